/*
 * Shows the license page bundled in the app assets inside a WebView, under a top bar whose left
 * button goes back. onCreate sets the layout, status bar color, slide-in transition and top bar,
 * then loadPage wires the web and chrome clients and starts loading the asset URL. Going back runs
 * through onSingleClick to onBackPressed, which adds the slide-out transition.
 */
package com.garnotra.ec.license;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.garnotra.ec.R;
import com.garnotra.ec.webview.CafeWebViewClient;
import com.garnotra.ec.webview.MyWebView;
import com.garnotra.ec.webview.WebViewActivity;

public class LicenseActivity extends WebViewActivity {
    private WebView webView;
    protected AudioManager audioManager;
    protected CafeWebViewClient webClient;
    /**
     * Set on the first onPageStarted and never reset, so the click sound plays once per activity
     * instance.
     */
    private boolean pageLoaded = false;

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before setupTopbar and loadPage, since both look up views in it
        // by id.
        setContentView(R.layout.license_view);
        setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        setupTopbar(getString(R.string.opensource_liencse), true, false, singleClickListener);
        loadPage("file:///android_asset/license.html");

        initListeners();
        initData();
    }

    @SuppressLint("JavascriptInterface")
    private void loadPage(String url) {
        // The view with this id must be a MyWebView, or the cast throws ClassCastException.
        webView = (MyWebView) findViewById(R.id.wvContentWebView);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        WebSettings settings = webView.getSettings();
        // Pages see the session's user agent rather than the WebView default.
        settings.setUserAgentString(getSession().getUserAgent());

        webClient = new CafeWebViewClient(this) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The click sound plays only at the start of the first page load.
                if (!pageLoaded) {
                    audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
                    pageLoaded = true;
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Flushes cookies from memory to storage each time a page finishes.
                CookieSyncManager.getInstance().sync();
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        };

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A dialog from getDialog that is showing is closed on touch; returning false
                // leaves the event to the WebView, so scrolling and links still work.
                if (getDialog() != null && getDialog().isShowing()) {
                    getDialog().dismiss();
                }
                return false;
            }
        });
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                finish();
            }
        });

        webView.loadUrl(url);
    }

    @Override
    protected void onSingleClick(View view) {
        // Only the top bar's left button is handled; clicks on other views do nothing.
        switch (view.getId()) {
            case R.id.ivLeftBtn:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The slide-right transition is applied after super.onBackPressed has begun finishing the
        // activity, mirroring the slide-left one set in onCreate.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
    }
}
