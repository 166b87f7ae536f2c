/*
 * Consent dialog that asks the user to accept the user agreement and privacy policy. onCreate
 * builds a styled message in which two bracketed titles are clickable, tinted and enlarged, and
 * each one opens BrowserActivity with a url and a title extra. The agree and disagree buttons both
 * call the registered CenterClickListener with the tapped button and then dismiss the dialog. The
 * caller tells the two buttons apart by view id. The listener is read only at click time, so it
 * may be set after show().
 */
package com.meltavik.cleaner.phonemaster.ui;

import androidx.annotation.NonNull;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.meltavik.cleaner.phonemaster.R;

public class ServiceAgreementDialog extends Dialog {
    /**
     * Kept so that the clickable spans can start BrowserActivity from it.
     */
    public Context context;

    public ServiceAgreementDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_agreement);
        TextView serviceContent = findViewById(R.id.sa_content);
        TextView disagree = findViewById(R.id.sa_disagree);
        TextView agree = findViewById(R.id.sa_agree);

        // Only the disagree button is underlined; the agree button keeps its layout styling.
        disagree.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        // The span ranges below index into this exact text. The first three lines end at index 38,
        // so 《用户协议》 covers 39 to 45 and, after 和 at 45, 《隐私政策》 covers 46 to 52. Any edit to the
        // text shifts these offsets.
        spannableString.append("尊敬的用户，欢迎您使用本软件!!!\n为了保护您的个人信息和隐私，\n请认真阅读\n《用户协议》和《隐私政策》\n只有当您同意并接受所有条款后\n才可以使用本软件。");

        // Bound to the 46 to 52 range, the privacy policy title.
        ClickableSpan clickableSpanPrivate = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                Intent intent = new Intent(context, BrowserActivity.class);
                intent.putExtra("url","https://docs.example/privacy_policy.html");
                intent.putExtra("title","隐私政策");
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Turns off the default link underline, so the colour span alone marks the link.
                ds.setUnderlineText(false);
            }
        };

        // Bound to the 39 to 45 range, the user agreement title.
        ClickableSpan clickableSpanAgreement = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                Intent intent = new Intent(context, BrowserActivity.class);
                intent.putExtra("url","https://docs.example/user_agreemen.html");
                intent.putExtra("title","用户协议");
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // With exclusive/exclusive flags, text inserted at either edge of the range does not
        // extend the span.
        spannableString.setSpan(clickableSpanPrivate, 46, 52, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpanAgreement,39, 45, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // This first setText runs before the colour and size spans are added; the setText at the
        // end is the one that shows them.
        serviceContent.setText(spannableString);

        // 前景色
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#7588e9")), 46, 52, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#7588e9")), 39, 45, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 相对大小
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.2f);
        spannableString.setSpan(relativeSizeSpan, 46, 52, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        RelativeSizeSpan relativeSizeSpan1 = new RelativeSizeSpan(1.2f);
        spannableString.setSpan(relativeSizeSpan1, 39, 45, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // ClickableSpan reacts to taps only when a LinkMovementMethod is set on the TextView.
        serviceContent.setMovementMethod(LinkMovementMethod.getInstance());// 设置可滑动
        serviceContent.setHighlightColor(Color.parseColor("#00000000"));// 设置点击后的颜色为透明，否则点击后会出现高亮背景色
        // Sets the text again so that the colour and size spans added after the first setText are
        // displayed.
        serviceContent.setText(spannableString);

        // Each lambda passes its own button, so the listener receives the button view that carries
        // sa_disagree or sa_agree.
        disagree.setOnClickListener(v -> onDisagreeClicked(disagree,v));
        agree.setOnClickListener(v -> onAgreeClicked(agree,v));
    }

    /**
     * The listener runs before dismiss. With no listener set, the dialog is only dismissed.
     */
    private void onDisagreeClicked(TextView disagree, View v) {
        if (centerClickListener != null){
            centerClickListener.onCenterClick(this,disagree);
        }
        this.dismiss();
    }

    private void onAgreeClicked(TextView agree, View v) {
        if (centerClickListener != null){
            centerClickListener.onCenterClick(this,agree);
        }
        this.dismiss();
    }


    /**
     * Receives this dialog and the tapped button; the view id shows which button it was.
     */
    public interface CenterClickListener{
        void onCenterClick(ServiceAgreementDialog dialog, View view);
    }
    public static AlertDialog alertDialog;
    public CenterClickListener centerClickListener;
    public void setOnCenterClickListener(CenterClickListener centerClickListener){
        this.centerClickListener = centerClickListener;
    }

}
