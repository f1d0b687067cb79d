/*
 * Connects WebView browser events to the presenter's main view: load progress, JavaScript alert
 * and confirm dialogs, console output and popup windows. onCreateWindow builds a child MyWebView
 * through createPopupWebView. That child gets the main view's settings, a download listener and a
 * popup page client, and it uses this same instance as its chrome client, so its own popups and
 * close requests come back here. On Android M and later, downloads and file chooser requests first
 * go through the host activity's runtime permission flow. Downloads are then queued with
 * DownloadManager and the newest popup is closed; chooser callbacks are parked on the presenter's
 * filePathCallback until the activity answers.
 */
package com.garnotra.ec.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garnotra.ec.R;
import com.garnotra.ec.base.BaseActivity;
import com.garnotra.ec.webview.CafeWebViewClient;
import com.garnotra.ec.webview.MyWebView;

import java.io.File;

class ChromeClient extends WebChromeClient {

    /**
     * Supplies the context, the config and the main view that these callbacks act on.
     */
    private final MainPresenter presenter;

    ChromeClient(MainPresenter presenter) {
        super();
        this.presenter = presenter;
    }


    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        presenter.getMainView().updateProgress(newProgress);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        // Returning true tells WebView that the dialog is shown here. The main view then has to
        // confirm or cancel result, or the page's confirm() call stays blocked.
        presenter.getMainView().showJsConfirm(message, result);
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // The URL is passed along with the message so the main view can show where the alert came
        // from; result has to be completed there as well.
        presenter.getMainView().showJsAlert(url, message, result);
        return true;
    }

    @Override
    public void onCloseWindow(WebView w) {
        // The main view closes its newest popup whatever w is. Callers here also pass the content
        // WebView or a popup's inner view, and w only reaches the base class.
        presenter.getMainView().closeNewWebView();
        super.onCloseWindow(w);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Console lines are written to the on-screen text view only while the console log option
        // is on. shareApp sends that same text view's contents when the option is set.
        if (presenter.config.isConsoleLogView()) {
            presenter.getMainView().setConsoleTextview("console_msg : "
                    + consoleMessage.message() + " -- From line "
                    + consoleMessage.lineNumber() + " of "
                    + consoleMessage.sourceId());
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override
    public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Reports full progress on the opener before the popup takes over, so the main view's
        // progress display reads complete.
        onProgressChanged(view, 100);
        WebView newWebView = createPopupWebView(view);
        // The transport carried in resultMsg has to receive the new view and the message has to be
        // sent, or WebView has nowhere to load the popup; returning true confirms that a window
        // was created.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();
        return true;
    }

    /**
     * The settings, download handler and both clients are attached before the view is returned.
     * onCreateWindow then hands it to WebView, which starts loading into it after sendToTarget.
     */
    public MyWebView createPopupWebView(final WebView view) {
        final MyWebView newWebView = presenter.getMainView().createNewWebView();
        presenter.getMainView().configureWebSettings(newWebView);
        setDownloadHandler(newWebView);
        newWebView.setWebViewClient(createPopupClient(view));
        newWebView.setWebChromeClient(this);
        return newWebView;
    }

    private CafeWebViewClient createPopupClient(final WebView view) {
        return new CafeWebViewClient(view.getContext()) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (url.startsWith("intent://") || url.startsWith("market://")) {
                    view.stopLoading();
                    presenter.getMainView().getContentWebView().handleUrlLoading(view, url);
                } else {
                    super.onPageStarted(view, url, favicon);
                    // The title bar takes the starting URL only while it holds fewer than 5
                    // characters, for example when it is still empty. After that it is left alone
                    // until onPageFinished replaces it with the page title.
                    if (presenter.getMainView().getPopupTitleCurrentUrl().getText().length() < 5)
                        presenter.getMainView().getPopupTitleCurrentUrl().setText(url);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (url.startsWith("intent://") || url.startsWith("market://")) {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (url.startsWith("intent://") || url.startsWith("market://")) {

                } else {
                    super.onPageFinished(view, url);
                    // A finished page whose URL holds either result path makes onCloseWindow close
                    // the newest popup through the main view, even though the content WebView is
                    // the argument.
                    if (url.contains("/MauthResult/") || url.contains("/IpinResult/")) {
                        onCloseWindow(presenter.getMainView().getContentWebView());
                    }
                    presenter.getMainView().getPopupTitleCurrentUrl().setText(view.getTitle());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (presenter.handleUrl(view, url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
    }

    private void setDownloadHandler(MyWebView newWebView) {
        newWebView.setDownloadListener(new DownloadListener() {

            @SuppressLint("DefaultLocale")
            @Override
            public void onDownloadStart(final String url, String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
                // From Android M, storage access is requested at run time. The listener is
                // registered first; if requestPermission returns true, the download starts right
                // away, and otherwise the listener decides once the user answers.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ((BaseActivity) presenter.context).setPermissionListener(new BaseActivity.PermissionListener() {
                        @Override
                        public void onPermissionResult(Boolean permissionResult) {
                            if (permissionResult) {
                                downloadFile(url, contentDisposition);
                            } else {
                                // On refusal, the newest popup (if any) is closed and a toast asks
                                // the user to accept the permission.
                                if (presenter.getMainView().getWebViewContainer().getChildCount() > 0) {
                                    // the popup web view sits inside the last added container layout
                                    View lastView = (View) presenter.getMainView().getNewWebViewList().get(presenter.getMainView().getNewWebViewList().size() - 1);
                                    MyWebView newChildWebView = null;
                                    // The chain child 0, then child 1, then child 0 follows the
                                    // layout of each popup container; a change to that layout
                                    // makes these casts fail.
                                    RelativeLayout childLayout = (RelativeLayout) ((RelativeLayout) lastView).getChildAt(0);
                                    if (childLayout != null) {
                                        RelativeLayout webViewLayout = (RelativeLayout) childLayout.getChildAt(1);
                                        if (webViewLayout != null) {
                                            newChildWebView = (MyWebView) webViewLayout.getChildAt(0);
                                        }
                                    }
                                    if (newChildWebView != null)
                                        onCloseWindow(newChildWebView);
                                }
                                Toast.makeText(presenter.context, presenter.context.getString(R.string.marshmallow_permission_please_accept), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    String[] permissions = new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };

                    if (((BaseActivity) presenter.context).requestPermission(permissions)) {
                        downloadFile(url, contentDisposition);
                    }
                } else {
                    downloadFile(url, contentDisposition);
                }
            }
        });
    }

    /**
     * Resolves a file name, queues the download into the public Downloads folder, then closes the
     * newest popup. The name defaults to the URL's last path segment.
     */
    final void downloadFile(String url, String contentDisposition) {
        String fileName;
        int begin;
        DownloadManager.Request request;
        MimeTypeMap map = MimeTypeMap.getSingleton();
        DownloadManager downloadManager = (DownloadManager) presenter.context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(url);
        fileName = downloadUri.getLastPathSegment();
        // A filename= in Content-Disposition overrides the default and is cut at its last ';'.
        // Example: 'attachment; filename="a.pdf"; size=3' gives '"a.pdf"; size=3', then '"a.pdf"',
        // and quote stripping below leaves 'a.pdf'.
        begin = contentDisposition.toLowerCase().lastIndexOf("filename=");
        if (begin >= 0) {
            fileName = contentDisposition.substring(begin + "filename=".length());
            begin = fileName.lastIndexOf(";");
            if (begin > 0) {
                fileName = fileName.substring(0, begin);
            }
        }
        // a quoted name or one with folders keeps only its bare name, so the file stays in Downloads;
        // no name, or only dots, takes the platform's default name
        fileName = fileName == null ? "" : new File(fileName.replace("\"", "").trim()).getName();
        if (fileName.matches("\\.*")) {
            fileName = URLUtil.guessFileName(url, null, null);
        }
        // The extension is the text after the last dot, lower-cased, so 'Report.PDF' gives 'pdf'.
        // A name without a dot uses the whole name, and the MIME lookup then returns null for
        // unknown extensions.
        String ext = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        String type = map.getMimeTypeFromExtension(ext);

        request = new DownloadManager.Request(downloadUri);
        request.setTitle(fileName);
        request.setDescription(url);
        request.setMimeType(type);
        // The request names the Downloads folder as its destination; mkdirs creates that folder if
        // it is missing before the request is enqueued.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        path.mkdirs();
        downloadManager.enqueue(request);
        // Once the download is queued, the newest popup is closed using the same layout path as
        // the refusal branch above.
        if (presenter.getMainView().getWebViewContainer().getChildCount() > 0) {
            View lastView = (View) presenter.getMainView().getNewWebViewList().get(presenter.getMainView().getNewWebViewList().size() - 1);
            MyWebView newChildWebView = null;
            RelativeLayout childLayout = (RelativeLayout) ((RelativeLayout) lastView).getChildAt(0);
            if (childLayout != null) {
                RelativeLayout webViewLayout = (RelativeLayout) childLayout.getChildAt(1);
                if (webViewLayout != null) {
                    newChildWebView = (MyWebView) webViewLayout.getChildAt(0);
                }
            }
            if (newChildWebView != null)
                onCloseWindow(newChildWebView);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, final FileChooserParams fileChooserParams) {
        // The callback stays on the presenter until onFileChooserResult hands WebView the chosen
        // URIs or null. Every branch returns true, so the page waits for that answer.
        presenter.filePathCallback = filePathCallback;

        // Unlike downloads, this casts the context to MainActivity and registers through
        // setOnPermissionListener. On refusal the pending callback is answered as cancelled, so
        // the page is not left waiting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((MainActivity) presenter.context).setOnPermissionListener(new BaseActivity.PermissionListener() {
                @Override
                public void onPermissionResult(Boolean permissionResult) {
                    if (permissionResult) {
                        presenter.openFileChooser();
                    } else {
                        presenter.onFileChooserResult(Activity.RESULT_CANCELED, null);
                        Toast.makeText(presenter.context, presenter.context.getString(R.string.marshmallow_permission_please_accept), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            String[] permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            if (((MainActivity) presenter.context).requestPermission(permissions)) {
                presenter.openFileChooser();
                return true;
            } else {
                return true;
            }

        } else {
            presenter.openFileChooser();
        }
        return true;
    }


}
