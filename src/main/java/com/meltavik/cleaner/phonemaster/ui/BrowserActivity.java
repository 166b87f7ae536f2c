/*
 * Shows a web page in a WebView, with the title and address taken from the launching Intent's
 * "title" and "url" extras. onCreate finds the views, sets up JavaScript and a wide viewport,
 * loads the address and attaches ProgressChromeClient, which feeds load progress into the bar and
 * hides it at 100. Tapped links load inside the same WebView. The hardware back key steps back
 * through the WebView history before leaving, while the title-bar back icon closes the activity at
 * once.
 */
package com.meltavik.cleaner.phonemaster.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.meltavik.cleaner.phonemaster.R;

public class BrowserActivity extends AppCompatActivity {

    public WebView webView;
    public TextView titleView;
    public ProgressBar progressBar ;

    /**
     * Ignores WebView history and always closes, unlike the back key handling below.
     */
    private void onBackClicked(View v) {

        finish();
    }

    @Override
    public void onBackPressed() {

        // Only leaves the screen once there is no earlier page in this WebView.
        if (webView.canGoBack()){
            webView.goBack();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browcer);
        webView = findViewById(R.id.wv_help);
        titleView = findViewById(R.id.tv_title_tetxt);
        progressBar = findViewById(R.id.progressBar);
       findViewById(R.id.iv_title_left).setOnClickListener(v -> onBackClicked(v));
        // Any exception during setup, such as a missing view, is caught and shows a short
        // network-failure toast instead of crashing.
        try {
            String title = getIntent().getStringExtra("title");
            String url = getIntent().getStringExtra("url");
            titleView.setText(title);
            // WebChromeClient reports progress from 0 to 100, so a max of 100 lets the value be
            // passed through unchanged.
            progressBar.setMax(100);
            WebSettings webSettings = webView.getSettings();
            webSettings.setUseWideViewPort(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(false);
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
            webView.loadUrl(url);
            // The bar follows the first page too, not only the links opened below.
            webView.setWebChromeClient(new ProgressChromeClient());
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // The link is loaded in this view, and returning true tells the WebView that
                    // the app has handled the navigation itself.
                    view.loadUrl(url);
                    // Replaces the current progress client with a new one for the newly loaded
                    // page.
                    view.setWebChromeClient(new ProgressChromeClient());
                    return true;
                }
            });
        }catch (Exception e){
            Toast.makeText(this,"网络异常，加载失败，请重试",Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        //点击返回上一页面而不是退出浏览器

        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {

            webView.goBack();

            return true;

        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 有关进度条刷新逻辑
     *
     */
    public class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress){
            // At 100 the bar is set to GONE, and no code here makes it visible again.
            if (progressBar != null){
                progressBar.setProgress(newProgress);
                if (newProgress == 100){
                    progressBar.setVisibility(View.GONE);
                }
            }
            super.onProgressChanged(view,newProgress);
        }
    }

}
