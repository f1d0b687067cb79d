/*
 * Shows the page whose URL arrives as the intent's data URI in a full-screen WebView, and finishes
 * at once when no URI is given. setupWebView configures the view and installs a page client that
 * plays a click sound on navigation and shows the page title. It also sets a chrome client that
 * drives the progress bar and handles windows opened by page scripts. Dialog-style windows open in
 * a full-screen Dialog with their own WebView. Other windows load into a hidden WebView whose URL
 * is forwarded to an outside app, this activity or a new NewPageActivity, while the back key steps
 * through WebView history before leaving.
 */
package com.garnotra.ec.webview.newpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garnotra.ec.R;
import com.garnotra.ec.base.BaseActivity;
import com.garnotra.ec.webview.CafeWebViewClient;
import com.garnotra.ec.webview.MyWebView;
import com.garnotra.ec.webview.WebViewActivity;

import java.io.File;

public class NewPageActivity extends WebViewActivity implements View.OnClickListener {

	private MyWebView			webView;			// 웹뷰    
	private TextView		urlText;
	
	private ProgressBar progressBar;
	
	private AudioManager audioManager;
	/**
	 * Shared by the main WebView and every dialog popup, so page events from both pass through the
	 * overrides set in setupWebView.
	 */
	protected CafeWebViewClient pageClient;
	
	//WebView 캐시 사용여부
    protected boolean keepCache = true;
    
    /**
     * Set by a back press or back-key navigation and cleared by the next onPageStarted, so exactly
     * one page load skips the click sound.
     */
    private boolean backPressed = false;
    
    /**
     * Matched as substrings of the query only, e.g. ?type=facebook&x=1 matches, while
     * type=facebook appearing only in the path does not.
     */
    private final String facebookParam = "type=facebook";
    private final String twitterParam = "type=twitter";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        //html 소스 보여질 레이아웃
		setContentView(R.layout.new_page_view);

		progressBar = (ProgressBar) findViewById(R.id.new_page_progressBar);

		// onCreate already runs on the UI thread, so runOnUiThread applies the transition
		// immediately.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
			}
		});

		//전달받은 URL이 있으면 WebView를 세팅하고, 없으면 Activity를 종료시킨다.
		if(getIntent() != null){
			// Without a data URI the activity finishes before setupWebView runs, so webView is
			// never assigned.
			Uri intentData = getIntent().getData();

			if(intentData != null){
				String url = intentData.toString();
				setupWebView(url);
			}else{
				finish();
			}
		}
	}

    @SuppressWarnings("deprecation")
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void setupWebView(String intentURL) {
		
		// USAGE: 웹뷰 세팅
		webView = (MyWebView) findViewById(R.id.wvContentWebView);
		urlText = (TextView) findViewById(R.id.txtCurrentPageUrl);
		urlText.setText(intentURL);
		
		long navigationTime = System.currentTimeMillis();
		
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		if( keepCache == false ) {
			//클린하게 밀어버리기
		    webView.clearHistory();
		    webView.clearCache(true);
		}
		
		WebSettings settings = webView.getSettings();
		
		// 자바스크립트 사용 여부 설정
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true); 

        // 플러그인 사용 설정
        settings.setPluginState(PluginState.ON_DEMAND);
        
        // Together with setJavaScriptCanOpenWindowsAutomatically, this routes window.open calls to
        // onCreateWindow below instead of loading them in place.
        settings.setSupportMultipleWindows(true);
        
        // 줌 컨트롤 사용 여부 설정
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays active while the on-screen zoom buttons stay hidden.
        settings.setDisplayZoomControls(false);
        
        // 이미지 자동 로딩 설정
        settings.setLoadsImagesAutomatically(true);
      
        //본문 너비에 맞게 화면 표시
        settings.setUseWideViewPort(true);
        // With the wide viewport, pages are first shown zoomed out to fit the screen width.
        settings.setLoadWithOverviewMode(true);
        
        // 우선 순위 설정
        settings.setRenderPriority(RenderPriority.HIGH);
        
        // UserAgent 값 변경
        settings.setUserAgentString(getSession().getUserAgent());

        // The same flag selects storage: false disables DOM storage and bypasses the cache, while
        // true serves cached content whenever it exists, even if stale.
        if( keepCache == false ) {
			//캐시 모드 설정
			settings.setDomStorageEnabled(false);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
			settings.setDomStorageEnabled(true);
			
			// USAGE : 웹뷰 고속화 소스 시작 - 캐시 사용
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	         
            File cacheDirectory = getCacheDir();
            
            if( cacheDirectory.exists() == false ) {
            	cacheDirectory.mkdirs();
            }
            
        }

		pageClient = new CafeWebViewClient(NewPageActivity.this) {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				// e.g. tapping a link plays the click; pressing back sets backPressed, so the next
				// page starts silently and the flag resets for the load after it.
				if (!backPressed) {
					audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
				}
				backPressed = false;
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				CookieSyncManager.getInstance().sync();
				// urlText first shows the requested URL and switches to the main WebView's title
				// each time a page finishes.
				urlText.setText(webView.getTitle());
				super.onPageFinished(view, url);
			};

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
		};

		webView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the page dismisses any showing dialog, and returning false lets the
				// WebView still handle the touch.
				if (getDialog() != null && getDialog().isShowing() == true) {
					getDialog().dismiss();
				}
				return false;
			}
		});

		webView.setWebViewClient(pageClient);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				return super.onConsoleMessage(consoleMessage);
			}

			@Override
			public void onCloseWindow(WebView window) {
				super.onCloseWindow(window);

				// A page script closing its window ends this activity.
				finish();
			}

			// 로딩 상태 표시
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// e.g. 40 shows the bar at 40; reaching 100 hides it until the next load reports
				// less.
				if (progress < 100) {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(progress);
				} else {
					progressBar.setVisibility(View.GONE);
				}
			}

			// 새 창 요청 시 새 WebView를 만들어 전달
			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
				// Returning true tells the WebView the window was created; the new view must be
				// put into resultMsg's WebViewTransport and the message sent, or the new window
				// never loads.
				MyWebView newWebView = null;

				if (isDialog) { // 뉴 팝업 다이얼로그
					View v = null;
					// Inflating the activity's own layout yields a second, separate WebView plus
					// its header views.
					v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.new_page_view, null);
					newWebView = (MyWebView) v.findViewById(R.id.wvContentWebView);
					final Dialog popup = new Dialog(NewPageActivity.this, android.R.style.Theme_NoTitleBar);

					ImageView leftBtn = (ImageView) v.findViewById(R.id.ivLeftBtn);

					leftBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popup.dismiss();
						}
					});

					// Mirrors the main view's settings, except that the cache is always bypassed
					// and DOM storage is left at its default.
					newWebView.getSettings().setJavaScriptEnabled(true);
					newWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
					newWebView.getSettings().setPluginState(PluginState.ON_DEMAND);
					newWebView.getSettings().setSupportMultipleWindows(true);

					newWebView.getSettings().setSupportZoom(true);
					newWebView.getSettings().setBuiltInZoomControls(true);
					newWebView.getSettings().setDisplayZoomControls(false);

					newWebView.getSettings().setLoadsImagesAutomatically(true);

					//본문 너비에 맞게 화면 표시
					newWebView.getSettings().setUseWideViewPort(true);
					newWebView.getSettings().setLoadWithOverviewMode(true);

					// 우선 순위 설정
					newWebView.getSettings().setRenderPriority(RenderPriority.HIGH);

					//캐시 모드 설정

					newWebView.getSettings().setUserAgentString(getSession().getUserAgent());
					newWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
					// The three empty bridge objects are registered only on dialog popups, not on
					// the main view.
					newWebView.addJavascriptInterface(newWebView. new KcpPayAppBridge(), "KCPPayApp");
					newWebView.addJavascriptInterface(newWebView. new KcpPayPinInfoBridge(), "KCPPayPinInfo");
					newWebView.addJavascriptInterface(newWebView. new KcpPayPinRetBridge(), "KCPPayPinRet");

					((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
					resultMsg.sendToTarget();

					// Uses the shared pageClient, so popup loads also play the click sound and
					// update urlText.
					newWebView.setWebViewClient(pageClient);
					popup.setContentView(v);
					popup.show();

				} else { // 뉴 팝업 윈도우
					// Never added to a layout; it only receives the window's URL, and with
					// multiple windows off its own window.open calls load in place.
					newWebView = new MyWebView(getApplicationContext());
					newWebView.getSettings().setSupportMultipleWindows(false);
					newWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
					newWebView.getSettings().setJavaScriptEnabled(true);

					((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
					resultMsg.sendToTarget();

					newWebView.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							// Returning false keeps every navigation inside this hidden view, so
							// each URL reaches onPageStarted.
							return false;
						}

						@Override
						public void onPageStarted(WebView view, String url, Bitmap bitmap) {
							Uri uri = Uri.parse(url);

							// 페이스북과 트위터 오픈을 위한 로직
							if (uri.getQuery() != null && (uri.getQuery().contains(facebookParam) || uri.getQuery().contains(twitterParam))) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								startActivity(intent);
								view.stopLoading();
							}  else { // 페이스북과 트위터가 아닌 경우
								// With more than five stack entries, the entry at size minus five
								// is checked, e.g. size 7 checks index 2. If it is a
								// NewPageActivity, the URL replaces the main page here; otherwise,
								// and whenever there are five or fewer entries, a new
								// NewPageActivity opens it.
								if (BaseActivity.getActivityStack().size() > 5) {
									if (((Activity) BaseActivity.getActivityStack().get(BaseActivity.getActivityStack().size()-5)).getLocalClassName().contains("newpage.NewPageActivity")) {
										// The hidden view is not stopped on this path, so it keeps
										// loading the same URL.
										webView.loadUrl(url);
									} else {
										Intent intent = new Intent(NewPageActivity.this, NewPageActivity.class);
										intent.setData(Uri.parse(url));
										startActivity(intent);

										view.stopLoading();
									}

								} else {
									Intent intent = new Intent(NewPageActivity.this, NewPageActivity.class);
									intent.setData(Uri.parse(url));
									startActivity(intent);

									view.stopLoading();
								}

								super.onPageStarted(view, url, bitmap);
							}
						}
					});
				}

				return true;
			}
		});

		// Loads only after both clients are set, so the first page's events reach them.
		webView.loadUrl(intentURL);
	}

	@Override
	public void onBackPressed() {
		backPressed = true;
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history and consumes the key; with no history it falls
		// through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			backPressed = true;
			webView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void mallFinish(View v) {
		// destroy runs before finish, so webView must not be used after this call.
		webView.destroy();
		finish();
	}

	// New Page Animation 용
	@Override
	public void finish() {
		// Every finish, including those from onCloseWindow and mallFinish, gets the same
		// transition that onCreate applies.
		super.finish();
		overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onClick(View v) {

		int clickID = v.getId();
		// Only a default branch exists, so clicks have no effect.
		switch (clickID) {

		default:
			break;
		}
	}
}
