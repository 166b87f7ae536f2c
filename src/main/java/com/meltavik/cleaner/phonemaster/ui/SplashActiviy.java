/*
 * Launch screen that gates entry to MainActivity on a stored consent flag. onCreate reads the flag
 * from AppPrefs. If it is true, MainActivity opens after 1500 ms through the handler; otherwise
 * ServiceAgreementDialog is shown. Agreeing stores true and schedules the same delayed switch.
 * Disagreeing stores false and opens a non-cancelable exit dialog: one button closes the app
 * screen and the other brings the agreement dialog back. onDestroy clears pending handler posts so
 * the delayed switch cannot run after the activity is gone.
 */
package com.meltavik.cleaner.phonemaster.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import app.prefs.AppPrefs;

import com.gtdev5.geetolsdk.mylibrary.widget.CenterDialog;
import com.jaeger.library.StatusBarUtil;
import com.meltavik.cleaner.phonemaster.MyApplication;
import com.meltavik.cleaner.phonemaster.R;

public class SplashActiviy extends Activity {

    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on the
     * main looper.
     */
    public Handler handler = new Handler();
    /**
     * Non-null only while a consent dialog is open. Both button paths reset it to null so that
     * showAgreementDialog can build a new one later.
     */
    public ServiceAgreementDialog agreementDialog;

    private void onAgreementButtonClick(ServiceAgreementDialog dialog, View view) {
        switch (view.getId()) {
            case R.id.sa_agree:
                // apply() saves the flag asynchronously, so the 1500 ms delay does not wait on the
                // disk write.
                AppPrefs.Companion.getPrefs().edit().putBoolean(MyApplication.Companion.getUserAgreementKey(), true).apply();
                goToMainDelayed(1500L);
                agreementDialog = null;
                break;
            case R.id.sa_disagree:
                showExitDialog();
                AppPrefs.Companion.getPrefs().edit().putBoolean(MyApplication.Companion.getUserAgreementKey(), false).apply();
                agreementDialog = null;
                break;
        }
    }

    private void goToMain() {

        startActivityFade(MainActivity.class);
        // Finishing here means back from MainActivity does not return to the splash screen.
        this.finish();
    }

    //退出弹窗点击事件
    private void onExitDialogClick(CenterDialog dlg, CenterDialog dialog, View view) {
        switch (view.getId()) {
            case R.id.dialog_bt_no:
                // Dismisses only while the activity is not already finishing, and then closes the
                // splash screen.
                if (!this.isFinishing()) {
                    dlg.dismiss();
                }
                this.finish();
                break;
            case R.id.dialog_bt_ok:
                // Opens again only because agreementDialog was reset to null when disagree was
                // tapped.
                showAgreementDialog();
                if (!this.isFinishing()) {
                    dlg.dismiss();
                }
                break;
            default:
                    break ;
        }
    }

    public void startActivityWithBundle(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }


    /**
     * The fade transition here applies when the switch is scheduled; goToMain applies its own fade
     * when it actually starts MainActivity.
     */
    public final void goToMainDelayed(long delayMillis) {
        handler.postDelayed(this::goToMain, delayMillis);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void startActivityFade(Class<?> cls) {
        startActivityWithBundle(cls, null);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    public final void showAgreementDialog() {
        if (agreementDialog == null) {
            agreementDialog = new ServiceAgreementDialog(this);
            agreementDialog.show();
            // Attached after show(), which works because the dialog reads its listener only when a
            // button is tapped.
            agreementDialog.setOnCenterClickListener(this::onAgreementButtonClick);
        }
    }

    public final void showExitDialog() {
        int[] ids = {R.id.dialog_bt_ok, R.id.dialog_bt_no};
        final CenterDialog dlg = new CenterDialog(this, R.layout.dialog_xy_two, ids, false);
        dlg.setOnCenterClickListener((dialog, view) -> onExitDialogClick(dlg, dialog, view));

        // Shown only while the activity is not finishing. With cancel off, neither back nor an
        // outside touch can close the dialog, so the user must pick one of the two buttons.
        if (!this.isFinishing()) {
            dlg.show();
            dlg.setCanceledOnTouchOutside(false);
            dlg.setCancelable(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_splash);
        StatusBarUtil.setColor(this, Color.WHITE);

        // A missing key reads as false, so on first launch the consent dialog is shown.
        if (!AppPrefs.Companion.getPrefs().getBoolean(MyApplication.Companion.getUserAgreementKey(), false)) {
            showAgreementDialog();
        } else {
            goToMainDelayed(1500L);
        }



    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {

            // Passing null removes every pending post, including a scheduled goToMain.
            handler.removeCallbacksAndMessages(null);

        }
    }
}
