/*
 * Opens a dialog in the dialog style from a layout id. onCreate inflates the layout and then gives
 * each id in clickIds the same click handler. That handler dismisses first when dismissOnClick is
 * set, then passes the dialog and the clicked view to the listener. The listener is read at click
 * time, so it can be set at any point before the click, even after show().
 */
package com.gtdev5.geetolsdk.mylibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.meltavik.cleaner.phonemaster.R;

/**
 * A centred dialog: shows a layout and reports a click on each of the given view ids to its
 * listener; dismissOnClick closes it on such a click.
 */
public class CenterDialog extends Dialog {

    public interface OnCenterClickListener {
        void onCenterClick(CenterDialog dialog, View view);
    }

    private final int layoutId;
    private final int[] clickIds;
    private final boolean dismissOnClick;
    private OnCenterClickListener listener;

    public CenterDialog(Context context, int layoutId, int[] clickIds, boolean dismissOnClick) {
        super(context, R.style.dialog);
        this.layoutId = layoutId;
        this.clickIds = clickIds;
        this.dismissOnClick = dismissOnClick;
    }

    public void setOnCenterClickListener(OnCenterClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        // Every id must exist in the layout: findViewById returns null for a missing one, and the
        // setOnClickListener call on it then throws NullPointerException.
        for (int id : clickIds) {
            findViewById(id).setOnClickListener(view -> {
                // dismiss() runs before the callback, so the listener is called on a dialog
                // already being closed.
                if (dismissOnClick) {
                    dismiss();
                }
                // With no listener, a click only dismisses when dismissOnClick is set, and
                // otherwise does nothing.
                if (listener != null) {
                    listener.onCenterClick(this, view);
                }
            });
        }
    }
}
