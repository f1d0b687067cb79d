package com.garnotra.ec.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Base web view client of the app's web views: remembers the page being shown and whether it is
 * still loading, and hands addresses that are not web pages (app schemes, intent:, market:, tel:
 * ...) on to MyWebView.handleUrlLoading. Screens subclass it to add their own URL handling.
 */
public class CafeWebViewClient extends WebViewClient {

    private String currentUrl;
    private boolean loading = false;

    public CafeWebViewClient(Context context) {
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        currentUrl = url;
        loading = true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        currentUrl = url;
        loading = false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://") || url.startsWith("about:")
                || url.startsWith("file:") || url.startsWith("javascript:") || url.startsWith("data:")) {
            return false;
        }
        if (view instanceof MyWebView) {
            return ((MyWebView) view).handleUrlLoading(view, url);
        }
        return false;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public boolean isLoading() {
        return loading;
    }
}
