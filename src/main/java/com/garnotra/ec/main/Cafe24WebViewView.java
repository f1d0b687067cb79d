/*
 * Hosts the shop's main web view in a RelativeLayout, along with a stack of pop-up sub pages, a
 * bottom toolbar, an error panel, dialogs and a floating debug console, and acts as the view side
 * of a presenter contract. The presenter is injected through setPresenter and is asked for the
 * cache policy, the loading state and the base URL, so it must be set before setWebClients,
 * configureWebSettings or the refresh touch handler run. createNewWebView pushes each sub page
 * onto both webViewContainer and newWebViewList, and back handling, progress routing and closing
 * treat the last entry as the top page. Scrolling the main web view tints the status bar, and
 * lifting the finger hides or shows the toolbar through paired animators that will not start while
 * either one is running. Several methods cast the context to Activity or MainActivity, so the view
 * must live inside such an activity.
 */
package com.garnotra.ec.main;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.IntEvaluator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garnotra.ec.R;
import com.garnotra.ec.bottombar.BottomToolbar;
import com.garnotra.ec.bottombar.TabMenus;
import com.garnotra.ec.dialog.ShopFrontDialog;
import com.garnotra.ec.popup.FullscreenPopup;
import com.garnotra.ec.popup.PopupInfo;
import com.garnotra.ec.provider.ServiceFactory;
import com.garnotra.ec.response.ApiResponse;
import com.garnotra.ec.setting.SettingActivity;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.MyGlideModule;
import com.garnotra.ec.utils.OnSingleClickListener;
import com.garnotra.ec.webview.CafeWebViewClient;
import com.garnotra.ec.webview.MyWebView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * Acts as its own touch listener so the refresh tab of an unstyled toolbar can react to finger
 * lift, and as the view half of MainContract, receiving calls that load pages, show dialogs and
 * update toolbar state.
 */
public class Cafe24WebViewView extends RelativeLayout implements View.OnTouchListener, MainContract.View {

    private static final String TAG = Cafe24WebViewView.class.getSimpleName();

    /**
     * The check is progress < 95, so the bar hides before the page reports 100: progress 40 shows
     * the bar filled to 40, while 95 or 100 sets it to GONE.
     */
    private final int progressThreshold = 95;      //progress 95일때 진행바 사라지게 처리
    /**
     * Length in milliseconds of the toolbar show and hide animators and of the status bar colour
     * fade; the web view top-margin animation uses its own 200 ms.
     */
    private final int animationDuration = 300;

    private MainContract.Presenter presenter;

    private OnSingleClickListener singleClickListener;

    private int bottomMenuThemeIndex = 0;

    private FrameLayout bottomToolbarContainer;
    private BottomToolbar bottomToolbar;

    private LinearLayout refreshButton;
    private LinearLayout previousButton;
    private LinearLayout nextButton;

    private ImageView refreshIcon;
    private ImageView previousIcon;
    private ImageView nextIcon;

    private ImageView recentlyViewedIcon;

    private FrameLayout webViewContainer;
    private FrameLayout webViewErrorContainer;

    /**
     * Sub pages in the order they were opened, mirroring the children of webViewContainer; the
     * last element is the page on top, and every add or remove here must be matched on the
     * container, because several methods test the container's child count and then index this
     * list.
     */
    private ArrayList<View> newWebViewList;
    /**
     * Resolved from the inflated layout in initView; its back and forward history decides the
     * state of the previous and next toolbar tabs.
     */
    private MyWebView contentWebView;       // main webview

    private ProgressBar progressBar;
    private final int hiddenState = 0;
    private final int visibleState = 1;

    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;

    private FullscreenPopup noticeDialog;
    private ShopFrontDialog alertDialog, confirmDialog;

    private TextView retryButton;
    private TextView finishButton;
    private TextView popupTitleCurrentUrl;

    /**
     * Set by the scroll callback to 1 when the last scroll moved down the page (t grew) and to 0
     * otherwise; read on finger lift to choose between hiding and showing the toolbar.
     */
    private int scrollDirection;
    /**
     * Measured height of the toolbar container, captured when a hide starts and reused as the end
     * height of the next show animation.
     */
    private int bottomToolbarHeight;
    private TextView consoleTextview;
    private View consoleLogView;
    /**
     * Holds every console line received since the buffer was last cleared; it outlives the
     * overlay, so reopening the console redisplays earlier lines.
     */
    private StringBuffer consoleLogBuffer = new StringBuffer();
    /**
     * Progress bar of the most recently created sub page, replaced on each createNewWebView call.
     */
    private ProgressBar newPageProgressBar;
    /**
     * True while the status bar carries the page colour and the web view sits below it; keeps
     * updateStatusBarTint from restarting its animations on every scroll step.
     */
    private boolean statusBarTinted = false;

    /**
     * A single Toast is kept so repeated exit prompts update and reshow one message instead of
     * queueing several.
     */
    private Toast toast;

    @Override
    public void setPresenter(Object presenter) {
        // Bridges the untyped contract setter to the typed one; an argument that is not a
        // MainContract.Presenter throws ClassCastException.
        setPresenter((MainContract.Presenter) presenter);
    }

    public Cafe24WebViewView(Context context) {
        super(context);

        // Both constructors build the same child views, so the fields set in initView are ready as
        // soon as construction ends.
        initView();
    }

    public Cafe24WebViewView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();

    }

    public void setPresenter(MainContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setOnSingClickListener(final OnSingleClickListener onSingleClickListener) {
        singleClickListener = onSingleClickListener;
    }

    public void initView() {
        // Passing this as the root attaches the layout's children straight to this RelativeLayout,
        // which is why the findViewById calls below can reach them.
        inflate(getContext(), R.layout.main_webview, this);

        webViewContainer = (FrameLayout) findViewById(R.id.webview_container);
        webViewErrorContainer = (FrameLayout) findViewById(R.id.flErrorViewContainer);
        // The error panel starts hidden and is made visible only by showWebError.
        webViewErrorContainer.setVisibility(GONE);
        contentWebView = (MyWebView) findViewById(R.id.wvContentWebView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        newWebViewList = new ArrayList<View>();

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent so showDebugConsole can later hand it to the WindowManager as
        // a separate overlay window.
        consoleLogView = inflater.inflate(R.layout.webview_console_log_view, null);
    }


    /**
     * Builds the bottom toolbar into its container and wires its tabs. It must run after
     * setOnSingClickListener, because the error panel's finish and retry buttons receive whatever
     * singleClickListener holds at this moment. A flag of "style" selects a theme by the name in
     * style; any other flag, null included, uses theme 0.
     */
    public void setupBottomToolbar(String flag, final String style) {

        bottomToolbarContainer = (FrameLayout) findViewById(R.id.rlBottomToolbarContainer);
        try {
            if (flag != null && flag.equals("style")) {
                String tabMenuItem = style;
                // valueOf throws IllegalArgumentException for a name that is not a TapMenu
                // constant, and the catch below turns that into theme 0; bottomMenuThemeIndex then
                // keeps its previous value, 0 unless it was set earlier.
                bottomMenuThemeIndex = TabMenus.TabIds.TapMenu.valueOf(tabMenuItem).getIndex();
                bottomToolbar = new BottomToolbar(getContext(), bottomMenuThemeIndex);
            } else {
                bottomToolbar = new BottomToolbar(getContext(), 0);
            }
        } catch (IllegalArgumentException e) {
            bottomToolbar = new BottomToolbar(getContext(), 0);
        }
        bottomToolbarContainer.addView(bottomToolbar);

        // findTab returns null when the chosen theme has no such tab, so each button and icon
        // below is null-checked before use and may stay null for the rest of the view's life.
        refreshButton = bottomToolbar.findTab("REFRESH");
        previousButton = bottomToolbar.findTab("PREVIOUS");
        nextButton = bottomToolbar.findTab("NEXT");

        if (refreshButton != null) {
            refreshIcon = (ImageView) refreshButton.getChildAt(0);
        }

        if (previousButton != null) {
            previousIcon = (ImageView) previousButton.getChildAt(0);
            if (previousIcon != null) {
                // Both history icons start in the pressed state, which this code uses as the look
                // of an unavailable tab, until updateNavigationButtons reflects the real history.
                previousIcon.setPressed(true);
            }
        }
        if (nextButton != null) {
            nextIcon = (ImageView) nextButton.getChildAt(0);
            if (nextIcon != null) {
                nextIcon.setPressed(true);
            }
        }

        if (refreshButton != null) {

            // Styled toolbars get no touch handler here; for the default toolbar the click
            // listener is cleared and this class's onTouch takes over the refresh tab.
            if (flag != null && flag.equals("style")) {
                refreshButton.setOnTouchListener(null);
            } else {
                refreshButton.setOnClickListener(null);
                refreshButton.setOnTouchListener(this);
            }
        }

        finishButton = (TextView) findViewById(R.id.txtFinishBtn);
        // Both error buttons share singleClickListener and differ only by these tags;
        // configureWebSettings sets the same tags and listener again.
        finishButton.setTag("errFinish");
        finishButton.setOnClickListener(singleClickListener);

        retryButton = (TextView) findViewById(R.id.txtRetryBtn);
        retryButton.setTag("errRetry");
        retryButton.setOnClickListener(singleClickListener);
    }


    /**
     * Replaces the recently-viewed tab icon with a bitmap loaded from imageUrl, optionally framed
     * by a white or grey border. The icon view is looked up once and cached; if the toolbar has no
     * such tab, the method does nothing.
     */
    public void showRecentlyViewedImage(String imageUrl, final String borderStyle) {

        if (recentlyViewedIcon == null) {
            try {
                // findTab can return null, and the resulting exception is swallowed, so the icon
                // stays null and the next check returns.
                ImageView recentlyViewedSymbol = (ImageView) bottomToolbar.findTab("RECENTLY_VIEWED_ITEMS").getChildAt(0);
                recentlyViewedIcon = recentlyViewedSymbol;
            } catch (Exception e) {

            }
        }

        if (recentlyViewedIcon == null) {
            return;
        }

        // The bitmap arrives asynchronously through the CustomTarget callback, so the icon may
        // change well after this method has returned.
        MyGlideModule.loadBitmap(getContext(), imageUrl, null, null, new CustomTarget<Bitmap>() {
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // this is called when imageView is cleared on lifecycle call or
                // for some reason glide wants to clear imageView
            }

            @Override
            public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> glideAnimation) {
                // we get the loaded bitmap here, do whatever you want...
                if (resource != null) {

                    StateListDrawable stateListDrawable = new StateListDrawable();
                    // StateListDrawable uses the first entry whose state set matches, so the idle
                    // entry requires neither pressed nor focused; all three entries hold the same
                    // bitmap, so the icon looks the same when pressed or focused.
                    stateListDrawable.addState(new int[]{ -android.R.attr.state_pressed, -android.R.attr.state_focused },
                            new BitmapDrawable(getResources(),resource));
                    stateListDrawable.addState(new int[]{android.R.attr.state_pressed },
                            new BitmapDrawable(getResources(), resource));
                    stateListDrawable.addState(new int[]{ android.R.attr.state_focused },
                            new BitmapDrawable(getResources(), resource));

                    // Any non-null style other than "white" (case-insensitive) gets the grey
                    // frame, and the 3-pixel padding leaves that frame visible around the image; a
                    // null style clears both background and padding.
                    if (borderStyle != null) {

                        Drawable backgroundDrawable = null;
                        if (borderStyle.equalsIgnoreCase("white")) {
                            backgroundDrawable = getResources().getDrawable(R.drawable.recentproduct_ractangle_white);
                        } else { // 회색
                            backgroundDrawable = getResources().getDrawable(R.drawable.recentproduct_ractangle_gray);
                        }
                        recentlyViewedIcon.setBackground(backgroundDrawable);

                        //여백처리
                        recentlyViewedIcon.setPadding(3, 3, 3, 3);

                    } else {
                        recentlyViewedIcon.setBackground(null);
                        recentlyViewedIcon.setPadding(0, 0, 0, 0);
                    }

                    // The context must be an Activity; once it is finishing, the loaded bitmap is
                    // not applied.
                    if (!((Activity) getContext()).isFinishing()) {
                        recentlyViewedIcon.setImageDrawable(stateListDrawable);
                    }
                }
            }
        });

    }


    /**
     * Returns true when the back key was consumed. With a sub page open, it goes back inside that
     * page if the page has history and closes it otherwise; with none open, the main web view goes
     * back if it can. A return of false leaves the default back action to the caller.
     */
    public boolean handleBackKey() {
        // SubWebView가 열려있는 상태에서 Back 키 누르면 화면 닫기.
        if (webViewContainer.getChildCount() > 0) {
            View lastPage = newWebViewList.get(newWebViewList.size() - 1);
            // The web view is found by position, not by id: child 0 of the page, then that view's
            // child 1, then its child 0. The new_page_view layout must keep this nesting, or the
            // casts fail, or webView stays null and the page closes instead of going back.
            RelativeLayout webViewTopArea = (RelativeLayout) ((RelativeLayout) lastPage).getChildAt(0);
            MyWebView webView = null;
            if (webViewTopArea != null) {
                webViewTopArea = (RelativeLayout) webViewTopArea.getChildAt(1);
                if (webViewTopArea != null) {
                    webView = (MyWebView) webViewTopArea.getChildAt(0);
                }
            }

            if (webView != null && webView.canGoBack()) {

                webView.goBack();
            } else {
                // The page is removed from both the container and the list so they stay aligned
                // for the next back press.
                webViewContainer.removeView(lastPage);
                newWebViewList.remove(lastPage);
            }

            return true;
        } else if (contentWebView.canGoBack()) {
            contentWebView.goBack();
            return true;
        }

        // 디폴트 동작..
        return false;
    }


    /**
     * Switches the refresh tab between its active and idle look. Styled toolbars swap the icon
     * image and store its resource id in the tag; the default toolbar uses the pressed state
     * instead. flag must be non-null because equals is called on it, and the theme index selects
     * the icon pair from the TabMenus styles.
     */
    public void setRefreshIconState(boolean isRefresh, String flag) {
        if (refreshIcon == null) {
            return;
        }

        if (isRefresh) {
            if (flag.equals("style")) {
                refreshIcon.setImageResource(TabMenus.getInstance().getStyles()[bottomMenuThemeIndex].getIconLarge());
                refreshIcon.setTag(TabMenus.getInstance().getStyles()[bottomMenuThemeIndex].getIconLarge());
            } else {
                refreshIcon.setPressed(true);
            }
        } else {
            if (flag.equals("style")) {
                refreshIcon.setImageResource(TabMenus.getInstance().getStyles()[bottomMenuThemeIndex].getIconDisabled());
                refreshIcon.setTag(TabMenus.getInstance().getStyles()[bottomMenuThemeIndex].getIconDisabled());
            } else {
                refreshIcon.setPressed(false);
            }
        }
    }

    /**
     * Reads the main web view's history and marks previous and next as enabled or disabled; sub
     * pages do not affect these tabs. flag must be non-null. Styled toolbars show a disabled tab
     * through the pressed state and the default toolbar through a translucent dark colour filter;
     * in both cases the button stops taking clicks.
     */
    public void updateNavigationButtons(String flag) {
        // 이전, 다음 히스토리의 상태에따라서 백버튼과 다음 버튼의 이미지를 바꾸는 처리 
        if (previousButton != null && previousIcon != null) {
            if (!contentWebView.canGoBack()) {
                if (flag.equals("style")) {
                    previousIcon.setPressed(true);
                } else {
                    previousIcon.setColorFilter(getResources().getColor(R.color.color_88000000));
                }

                // Disabling the button and making it unclickable together means a tap on an
                // unavailable tab produces no click.
                previousButton.setEnabled(false);
                previousButton.setClickable(false);
            } else {
                if (flag.equals("style")) {
                    previousIcon.setPressed(false);
                } else {
                    previousIcon.clearColorFilter();
                }
                previousButton.setEnabled(true);
                previousButton.setClickable(true);
            }
        }

        if (nextButton != null && nextIcon != null) {
            if (!contentWebView.canGoForward()) {
                if (flag.equals("style")) {
                    nextIcon.setPressed(true);
                } else {
                    nextIcon.setColorFilter(getResources().getColor(R.color.color_88000000));
                }
                nextButton.setEnabled(false);
                nextButton.setClickable(false);
            } else {
                if (flag.equals("style")) {
                    nextIcon.setPressed(false);
                } else {
                    nextIcon.clearColorFilter();
                }

                nextButton.setEnabled(true);
                nextButton.setClickable(true);
            }
        }
    }

    /**
     * Closes the top sub page, if there is one, by removing it from both the container and the
     * list; its web view is taken out of the layout but is not destroyed here.
     */
    public void closeNewWebView() {
        if (webViewContainer.getChildCount() > 0) {
            View lastPage = newWebViewList.get(newWebViewList.size() - 1);
            webViewContainer.removeView(lastPage);
            newWebViewList.remove(lastPage);
        }
    }

    public MyWebView getContentWebView() {
        return contentWebView;
    }

    /**
     * Title label of the newest sub page; null until createNewWebView has run.
     */
    public TextView getPopupTitleCurrentUrl() {
        return popupTitleCurrentUrl;
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it must make the same change to
     * webViewContainer.
     */
    public ArrayList<View> getNewWebViewList() {
        return newWebViewList;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public View getConsoleLogView() {
        return consoleLogView;
    }


    /**
     * Null until showDebugConsole has run; setConsoleTextview relies on this to detect a console
     * that was never opened.
     */
    public TextView getConsoleTextview() {
        return consoleTextview;
    }

    public StringBuffer getConsolelogbuffer() {
        return consoleLogBuffer;
    }

    public ImageView getIvRefrash() {
        return refreshIcon;
    }

    public int getBottomMenuThemeIndex() {
        return bottomMenuThemeIndex;
    }

    public FrameLayout getWebViewContainer() {
        return webViewContainer;
    }


    public FrameLayout getWebViewErrorContainer() {
        return webViewErrorContainer;
    }


    /**
     * Collapses the toolbar container from its measured height to 0 while fading it out, then sets
     * it GONE. It returns early when the toolbar or the container is missing or already gone, and
     * while either animator is running, so hide and show never overlap.
     */
    public void hideBottomToolbar() {

        if (bottomToolbar == null || bottomToolbar.getVisibility() == GONE) {
            return;
        }

        if (bottomToolbarContainer == null || bottomToolbarContainer.getVisibility() == GONE) {
            return;
        }



        // The animator and its listeners are built on the first call and reused; only the value
        // holders are replaced before each start.
        if (hideAnimator == null) {

             hideAnimator = new ValueAnimator();
             hideAnimator.setDuration(animationDuration);
             hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                 @Override
                 public void onAnimationUpdate(ValueAnimator animation) {
                     // Dropping the web view's bottom margin to 0 on every frame lets the page
                     // extend into the space the shrinking toolbar gives up.
                     RelativeLayout.LayoutParams coveredParams = (RelativeLayout.LayoutParams) contentWebView.getLayoutParams();
                     coveredParams.bottomMargin = 0;
                     contentWebView.setLayoutParams(coveredParams);

                     ViewGroup.LayoutParams params = bottomToolbarContainer.getLayoutParams();
                     // Values are read by the property names given to the PropertyValuesHolders
                     // below, "height" as Integer and "alpha" as Float; names and types must
                     // match, or the casts fail.
                     Object objHeight = animation.getAnimatedValue("height");
                     params.height = (Integer) objHeight;
                     bottomToolbarContainer.requestLayout();

                     Object objAlpha = animation.getAnimatedValue("alpha");
                     bottomToolbarContainer.setAlpha((Float) objAlpha);
                 }
             });
             hideAnimator.addListener(new Animator.AnimatorListener() {
                 @Override
                 public void onAnimationStart(Animator animation) {
                     bottomToolbarContainer.setVisibility(VISIBLE);
                 }

                 @Override
                 public void onAnimationEnd(Animator animation) {
                     RelativeLayout.LayoutParams coveredParams = (RelativeLayout.LayoutParams) contentWebView.getLayoutParams();
                     coveredParams.bottomMargin = 0;
                     contentWebView.setLayoutParams(coveredParams);
                     // GONE at the end takes the container out of layout, and showBottomToolbar's
                     // VISIBLE check relies on this before it allows a show.
                     bottomToolbarContainer.setVisibility(GONE);
                 }

                 @Override
                 public void onAnimationCancel(Animator animation) {
                 }

                 @Override
                 public void onAnimationRepeat(Animator animation) {
                 }
             });
        }

        // A running hide is left to finish, and a running show blocks the hide, so the two
        // animations never write the same layout params at once.
        if (hideAnimator.isRunning() && hideAnimator.isStarted()) {
            return;
        }

        if (showAnimator != null && showAnimator.isRunning() && showAnimator.isStarted()) {
            return;
        }

        // The height is taken before the collapse starts so showBottomToolbar can grow back to it;
        // for example, a measured 168 px animates from 168 to 0 here and from 0 to 168 on the next
        // show.
        bottomToolbarHeight = bottomToolbarContainer.getMeasuredHeight();
        PropertyValuesHolder hideHoldersHeight = PropertyValuesHolder.ofInt("height", bottomToolbarHeight, 0);

        // 0 ~ 1 alpha 조절..
        PropertyValuesHolder hideHoldersAlpha = PropertyValuesHolder.ofFloat("alpha", 1, 0);

        hideAnimator.setValues(hideHoldersHeight, hideHoldersAlpha);
        hideAnimator.start();
    }


    /**
     * 새 웹뷰 추가
     * @return
     */
    public MyWebView createNewWebView() {
        // Builds a sub page from new_page_view with a fresh web view, pushes it on top of the
        // container and the list, and returns the web view for the caller to set up and load. The
        // new web view copies the main web view's current user agent, so anything appendUserAgent
        // added earlier is carried over. popupTitleCurrentUrl and newPageProgressBar are repointed
        // to this page.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.new_page_view, null);

        MyWebView webView = new MyWebView(contentWebView.getContext());

        // container에 layout설정 주입하기
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(param);

        // setting 정하기
        RelativeLayout rlNewPageWebViewArea = (RelativeLayout) view.findViewById(R.id.rlNewPageWebViewArea);
        // Setting 정의
        webView.getSettings().setUserAgentString(getContentWebView().getSettings().getUserAgentString());

        // 리스트뷰(container)에 웹뷰 추가
        rlNewPageWebViewArea.addView(webView);

        ImageView ivLeftBtn = (ImageView) view.findViewById(R.id.ivLeftBtn);
        popupTitleCurrentUrl = (TextView) view.findViewById(R.id.txtCurrentPageUrl);

        // The back arrow closes whatever page is on top, which is this page as long as no newer
        // page was opened after it.
        ivLeftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove current view
                closeNewWebView();
            }
        });

        // Container and list are appended together so the list's last index matches the top child
        // that handleBackKey and closeNewWebView work on.
        webViewContainer.addView(view);
        newWebViewList.add(view);

        newPageProgressBar = (ProgressBar) view.findViewById(R.id.new_page_progressBar);

        // 정의된 정책에 대해 프로그레스바의 동작 위치를 설정함
        if (ServiceFactory.obtainSession(getContext()).isStatusBarScrollTransparent()) {
            // With a transparent status bar, the page header is padded down by the status bar
            // height, and the progress bar is aligned to the bottom edge of its parent.
            View topDecoration = view.findViewById(R.id.rlToplbarArea);
            topDecoration.setPadding(0, AppUtils.getInstance().getStatusBarHeight(getContext()), 0, 0);
            alignProgressBarRule(newPageProgressBar, RelativeLayout.ALIGN_PARENT_BOTTOM);
        }


        return webView;
    }


    /**
     * Only ever sets the pressed state to true where there is no history; clearing it is left to
     * updateNavigationButtons.
     */
    public void updateNavigationPressed() {
        if (previousIcon != null) {
            if (contentWebView != null && !contentWebView.canGoBack()) {
                previousIcon.setPressed(true);
            }
        }

        if (nextIcon != null) {
            if (contentWebView != null && !contentWebView.canGoForward()) {
                nextIcon.setPressed(true);
            }
        }
    }


    /**
     * 하단 툴바의 새로고침 버튼 터치 처리
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only finger lift acts, and only for a view whose tag is a String containing "REFRESH"; a
        // tag that is not a String throws ClassCastException. Any other action returns false so
        // the view keeps handling it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (((String) v.getTag()).contains("REFRESH")) {
                // The context must be MainActivity. While the debug console is enabled, the
                // refresh tab clears the console buffer and text instead of touching the page.
                if (((MainActivity) getContext()).getSession().isConsoleLogView()) {
                    // 디버그 모드에서는 콘솔 로그를 비움
                    getConsolelogbuffer().setLength(0);
                    setConsoleTextview("");
                    return true;
                }
                // The same tab toggles: a page that is still loading is stopped, and an idle page
                // is reloaded with the refresh icon shown pressed.
                if (presenter.getWebViewController().isLoading()) {
                    contentWebView.stopLoading();
                } else {
                    if (refreshIcon != null) {
                        refreshIcon.setPressed(true);
                    }
                    contentWebView.reload();
                }
                // Returning true consumes the lift, so no click is delivered for it as well.
                return true;
            }
            return false;
        }
        return false;
    }


    /**
     * Scroll 동작을 감지해서 상태/툴바 영역 처리
     */
    public void setupScrollAndTouchListeners() {
        // Both listeners read the session on every event, so changes to the auto-hide or
        // transparent status bar settings take effect without registering the listeners again.
        contentWebView.setOnScrollChangedCallback(new MyWebView.OnScrollChangedCallback() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (ServiceFactory.obtainSession(getContext()).isBottomMenuAutoHidden()) {
                    // 스크롤 방향 기억
                    if (t > oldt) {
                        // For example, t 300 after oldt 250 records 1 (moving down); t 250 after
                        // oldt 300, or an equal value, records 0.
                        scrollDirection = 1;
                    } else {
                        scrollDirection = 0;
                    }

                    Log.d(TAG, "We Scrolled etc...");
                }

                // apply color..
                if (ServiceFactory.obtainSession(getContext()).isStatusBarScrollTransparent()) {
                    // t and oldt are the main page's vertical scroll offsets, passed on to decide
                    // when the status bar switches colour.
                    updateStatusBarTint(t, oldt, ServiceFactory.obtainSession(getContext()).getStatusBarBackgroundColor());
                }
            }
        });


        contentWebView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (ServiceFactory.obtainSession(getContext()).isBottomMenuAutoHidden()) {
                        // The decision waits for finger lift rather than each scroll step, so the
                        // toolbar changes at most once per gesture; direction 1 hides it and
                        // anything else shows it.
                        if (scrollDirection == 1) {
                            hideBottomToolbar();
                        } else {
                            showBottomToolbar();
                        }
                    }
                }
                // Returning false leaves the event to the web view, so scrolling and taps keep
                // working.
                return false;
            }
        });
    }


    /**
     * Tints the status bar with the page colour once the page leaves the top, and clears the tint
     * on return. bgColor is parsed as a colour string; an unparsable or null value falls back to
     * black. For example, scrolling from oldt 0 to t 12 starts the tint and pushes the page down
     * by the status bar height; later moves between 12 and 400 change nothing; reaching t 0 fades
     * back to transparent and removes the top margin.
     */
    public void updateStatusBarTint(int t, int oldt, String bgColor) {
        int webPageBackgroundColor;
        try {
            webPageBackgroundColor = Color.parseColor(bgColor);
        } catch (Exception e) {
            webPageBackgroundColor = Color.parseColor("#000000");
        }

        if ((t > oldt) && (t >= 1)) {
            // 스크롤.

            if (!statusBarTinted) {
                // The flag is set before the animations start, so scroll events that arrive during
                // them do not start a second pair.
                statusBarTinted = true;

                animateWebViewTopMargin(0, AppUtils.getInstance().getStatusBarHeight(getContext()));
                // 상태바 색상 변경!
                animateStatusBarColor(getContext().getResources().getColor(android.R.color.transparent), webPageBackgroundColor);

            }

        } else if (t < 1) {
            // 스크롤의 제일 상위 끝!

            if (statusBarTinted) {
                // Cleared first for the same reason; the colour and margin animations then run in
                // reverse of the tint.
                statusBarTinted = false;
                // 초기상태 처음상태 색상.
                animateStatusBarColor(webPageBackgroundColor, getContext().getResources().getColor(android.R.color.transparent));
                animateWebViewTopMargin(AppUtils.getInstance().getStatusBarHeight(getContext()), 0);
            }
        }
    }


    /**
     * Fades the status bar over animationDuration, with the first argument as the start colour and
     * the second as the end colour. The context must be an Activity, and its window is recoloured
     * on every frame.
     */
    public void animateStatusBarColor(int statusBarColor, int contentColor) {
        ValueAnimator animator = new ValueAnimator();
        animator.setIntValues(statusBarColor, contentColor);
        // ArgbEvaluator blends alpha, red, green and blue separately, which a plain integer
        // interpolation of packed colour values would not do.
        animator.setEvaluator(new ArgbEvaluator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ((Activity) getContext()).getWindow().setStatusBarColor((Integer) valueAnimator.getAnimatedValue());
            }
        });
        animator.setDuration(animationDuration);
        animator.start();
    }


    /**
     * Animates the main web view's top margin over 200 ms; every frame also resets the bottom
     * margin to the toolbar height dimension and the side margins to 0.
     */
    public void animateWebViewTopMargin(int fromTopMargin, int toTopMargin) {
        ValueAnimator animator = new ValueAnimator();
        animator.setIntValues(fromTopMargin, toTopMargin);
        animator.setEvaluator(new IntEvaluator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                RelativeLayout.LayoutParams coveredParams = (RelativeLayout.LayoutParams)contentWebView.getLayoutParams();
                coveredParams.setMargins(0, (Integer)valueAnimator.getAnimatedValue(),0, (int) getResources().getDimension(R.dimen.bottom_toolbar_height));
                contentWebView.setLayoutParams(coveredParams);
            }
        });
        animator.setDuration(200);
        animator.start();
    }


    /**
     * Shows or hides a badge on the settings tab: a count above 0 shows it and 0 or less hides it,
     * so 3 shows the badge and 0 hides it. The badge layout is inflated and attached the first
     * time and reused after that.
     */
    public void setSettingNewPushIcon(int settingNewPush) {
        // 셋팅에 푸시가 발생했을때 마크를 표시합니다.
        // a custom tab bar without a settings tab has no place for the mark
        if (bottomToolbar.findTab("SETTINGS") == null) {
            return;
        }
        // The badge is searched for by id across this view's whole tree, so finding it means it
        // was already added and must not be added again.
        if (findViewById(R.id.ivSettingNewPushIcon) == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View iconView = inflater.inflate(R.layout.setting_badge_item, null);
            // 40 dp converted to pixels for the current screen density.
            iconView.setMinimumHeight((int) AppUtils.getInstance().dpToPx(40.0f, getContext()));
            bottomToolbar.findTab("SETTINGS").addView(iconView);
        }

        if (settingNewPush > 0) {
            findViewById(R.id.ivSettingNewPushIcon).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.ivSettingNewPushIcon).setVisibility(GONE);
        }
    }

    /**
     * 툴바 + Quick 메뉴바 영역 보여주기, Alpha
     */

    public void showBottomToolbar() {
        // Mirror of hideBottomToolbar: grows the container from 0 to bottomToolbarHeight while
        // fading it in, then returns it to WRAP_CONTENT. A container that is already VISIBLE is
        // left alone, so a show needs the container to have been hidden first, as
        // hideBottomToolbar does at the end of its animation.
        if (bottomToolbar == null || bottomToolbar.getVisibility() == GONE) {
            return;
        }

        if (bottomToolbarContainer == null || bottomToolbarContainer.getVisibility() == VISIBLE) {
            return;
        }

        if (showAnimator == null) {
            showAnimator = new ValueAnimator();
            showAnimator.setDuration(animationDuration);

            showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.LayoutParams params = bottomToolbarContainer.getLayoutParams();
                    Object objHeight = animation.getAnimatedValue("height");
                    params.height = (Integer) objHeight;
                    bottomToolbarContainer.requestLayout();

                    Object objAlpha = animation.getAnimatedValue("alpha");
                    bottomToolbarContainer.setAlpha((Float) objAlpha);
                }
            });


            showAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    bottomToolbarContainer.setVisibility(VISIBLE);

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    bottomToolbarContainer.setVisibility(VISIBLE);
                    ViewGroup.LayoutParams params = bottomToolbarContainer.getLayoutParams();
                    // WRAP_CONTENT replaces the fixed animated height so the toolbar can size
                    // itself to its content after the animation.
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    bottomToolbarContainer.requestLayout();

                    RelativeLayout.LayoutParams coveredParams = (RelativeLayout.LayoutParams)contentWebView.getLayoutParams();
                    // The web view's bottom margin is set back to the toolbar height so the
                    // toolbar does not cover page content.
                    coveredParams.bottomMargin = (int) getResources().getDimension(R.dimen.bottom_toolbar_height);
                    contentWebView.setLayoutParams(coveredParams);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

        }

        // A running show is left to finish; the check after this one also keeps a show from
        // starting while a hide is still running.
        if (showAnimator.isRunning() && showAnimator.isStarted()) {
            return;
        }

        // 역방향으로 동작중일때에도 기다림.
        if (hideAnimator != null && hideAnimator.isRunning() && hideAnimator.isStarted()) {
            return;
        }


        // PropertyValuesHolder 단위별로 표시해줄수도 있음 즉 __ 또는 _|_  이런식으로 가능
        PropertyValuesHolder showHoldersHeight = PropertyValuesHolder.ofInt("height", 0, bottomToolbarHeight);

        // 0 ~ 1 alpha 조절..
        PropertyValuesHolder showHodersAlpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);

        // If no hide has run yet, bottomToolbarHeight is still 0, so the animation ends at height
        // 0 before the end listener restores WRAP_CONTENT.
        showAnimator.setValues(showHoldersHeight, showHodersAlpha);
        showAnimator.start();
    }

    /**
     * Puts the message for a WebViewClient error code into the error panel and shows the panel;
     * codes not listed leave the panel untouched. description is read only for ERROR_UNKNOWN and
     * must then be non-null.
     */
    public void showWebError(int errorCode,  String description){
        switch (errorCode) {
            // Error Code 정의: WebViewClient.ERROR_*
            case WebViewClient.ERROR_HOST_LOOKUP:
                if (webViewErrorContainer != null) {
                    // Every case writes to the same text view, so the panel shows the message for
                    // the most recent error.
                    TextView errorMessage = (TextView) (webViewErrorContainer.findViewById(R.id.txtErrorMessage1));
                    errorMessage.setText(R.string.web_error_host_lockup);
                    webViewErrorContainer.setVisibility(VISIBLE);
                }
                break;

            case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
                if (webViewErrorContainer != null) {
                    TextView errorMessage = (TextView) (webViewErrorContainer.findViewById(R.id.txtErrorMessage1));
                    errorMessage.setText(R.string.web_error_unsupport_auth_shceme);
                    webViewErrorContainer.setVisibility(VISIBLE);
                }
                break;

            case WebViewClient.ERROR_AUTHENTICATION:
                if (webViewErrorContainer != null) {
                    TextView errorMessage = (TextView) (webViewErrorContainer.findViewById(R.id.txtErrorMessage1));
                    errorMessage.setText(R.string.web_error_authentication);
                    webViewErrorContainer.setVisibility(VISIBLE);
                }
                break;

            case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                if (webViewErrorContainer != null) {
                    TextView errorMessage = (TextView) (webViewErrorContainer.findViewById(R.id.txtErrorMessage1));
                    errorMessage.setText(R.string.web_error_proxy_authentication);
                    webViewErrorContainer.setVisibility(VISIBLE);
                }
                break;

            case WebViewClient.ERROR_CONNECT:
                if (webViewErrorContainer != null) {
                    TextView errorMessage = (TextView) (webViewErrorContainer.findViewById(R.id.txtErrorMessage1));
                    errorMessage.setText(R.string.web_error_connect);
                    webViewErrorContainer.setVisibility(VISIBLE);
                }
                break;

            case WebViewClient.ERROR_IO:
                if (webViewErrorContainer != null) {
                    TextView errorMessage = (TextView) (webViewErrorContainer.findViewById(R.id.txtErrorMessage1));
                    errorMessage.setText(R.string.web_error_io);
                    webViewErrorContainer.setVisibility(VISIBLE);
                }
                break;
            case WebViewClient.ERROR_TIMEOUT:
                if (webViewErrorContainer != null) {
                    TextView errorMessage = (TextView) (webViewErrorContainer.findViewById(R.id.txtErrorMessage1));
                    errorMessage.setText(R.string.web_error_timeout);
                    webViewErrorContainer.setVisibility(VISIBLE);
                }
                break;
            case WebViewClient.ERROR_REDIRECT_LOOP:
                if (webViewErrorContainer != null) {
                    TextView errorMessage = (TextView) (webViewErrorContainer.findViewById(R.id.txtErrorMessage1));
                    errorMessage.setText(R.string.web_error_redirect_loop);
                    webViewErrorContainer.setVisibility(VISIBLE);
                }
                break;
            case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                if (webViewErrorContainer != null) {
                    TextView errorMessage = (TextView) (webViewErrorContainer.findViewById(R.id.txtErrorMessage1));
                    errorMessage.setText(R.string.web_error_unsupport_scheme);
                    webViewErrorContainer.setVisibility(VISIBLE);
                }
                break;
            case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
                if (webViewErrorContainer != null) {
                    TextView errorMessage = (TextView) (webViewErrorContainer.findViewById(R.id.txtErrorMessage1));
                    errorMessage.setText(R.string.web_error_failed_ssl_handshake);
                    webViewErrorContainer.setVisibility(VISIBLE);
                }
                break;
            case WebViewClient.ERROR_BAD_URL:
                if (webViewErrorContainer != null) {
                    TextView errorMessage = (TextView) (webViewErrorContainer.findViewById(R.id.txtErrorMessage1));
                    errorMessage.setText(R.string.web_error_bad_url);
                    webViewErrorContainer.setVisibility(VISIBLE);
                }
                break;
            case WebViewClient.ERROR_FILE:
                if (webViewErrorContainer != null) {
                    TextView errorMessage = (TextView) (webViewErrorContainer.findViewById(R.id.txtErrorMessage1));
                    errorMessage.setText(R.string.web_error_file);
                    webViewErrorContainer.setVisibility(VISIBLE);
                }
                break;
            case WebViewClient.ERROR_FILE_NOT_FOUND:
                if (webViewErrorContainer != null) {
                    TextView errorMessage = (TextView) (webViewErrorContainer.findViewById(R.id.txtErrorMessage1));
                    errorMessage.setText(R.string.web_error_file_not_found);
                    webViewErrorContainer.setVisibility(VISIBLE);
                }
                break;
            case WebViewClient.ERROR_TOO_MANY_REQUESTS:
                if (webViewErrorContainer != null) {
                    TextView errorMessage = (TextView) (webViewErrorContainer.findViewById(R.id.txtErrorMessage1));
                    errorMessage.setText(R.string.web_error_too_many_requests);
                    webViewErrorContainer.setVisibility(VISIBLE);
                }
                break;

            case WebViewClient.ERROR_UNKNOWN:
                // When the description mentions ERR_CACHE_MISS and the main page has history, the
                // code goes back instead of showing the panel; without history, the generic
                // unknown-error message is shown.
                if (description.contains("ERR_CACHE_MISS") && contentWebView.canGoBack()) {
                    contentWebView.goBack();
                } else {
                    if (webViewErrorContainer != null) {
                        TextView errorMessage = (TextView) (webViewErrorContainer.findViewById(R.id.txtErrorMessage1));
                        errorMessage.setText(R.string.web_error_unknown);
                        webViewErrorContainer.setVisibility(VISIBLE);
                    }

                }
                break;

            default:
                break;
        }
    }


    /**
     * Shows a full-screen notice popup with three handlers: one dismisses it and reports the popup
     * id to the presenter, one dismisses it and asks the presenter to show the push box if
     * allowed, and one reacts to a tap on the image. Each call replaces noticeDialog.
     */
    public void showNoticePopup(final PopupInfo popupInfo, final String defaultUrl) {
        noticeDialog = new FullscreenPopup(getContext(), false);

        noticeDialog.setupPopup(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noticeDialog.dismiss();
                        presenter.onPopupCloseOption(popupInfo.getId());
                    }
                },
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noticeDialog.dismiss();
                        presenter.showPushBoxIfAllowed();
                    }
                },
                //이미지 클릭시 처리
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap does nothing unless useLink is exactly "T"; useLink and linkType
                        // must be non-null because equals is called on them.
                        if (popupInfo.getUseLink().equals("T")) {
                            noticeDialog.dismiss();
                            String targetUrl = null;
                            // For example, linkType WEB_LINK loads its link URL; APP_COUPON_BOX
                            // opens SettingActivity and leaves targetUrl null, so defaultUrl is
                            // also loaded in the main page; any other type uses the link URL.
                            if (popupInfo.getLinkType().equals("WEB_LINK")) {
                                targetUrl = popupInfo.getLinkUrl();
                            } else if (popupInfo.getLinkType().equals("APP_COUPON_BOX")) {
                                // The extras tell SettingActivity that this launch came from a
                                // popup and which link type was chosen; request code 1000 marks
                                // the result when it returns to MainActivity.
                                Intent settingIntent = new Intent(getContext(), SettingActivity.class);
                                settingIntent.putExtra("CALL_TO_FROM", "POPUP");
                                settingIntent.putExtra("LINK_TYPE", popupInfo.getLinkType());
                                ((MainActivity) getContext()).startActivityForResult(settingIntent, 1000);
                            } else {
                                targetUrl = popupInfo.getLinkUrl();
                            }

                            // A null link URL also falls back to defaultUrl.
                            if (targetUrl != null) {
                                loadPageUrl(targetUrl);
                            } else {
                                loadPageUrl(defaultUrl);
                            }
                        }
                    }
                });


        noticeDialog.show();
    }




    /**
     * Shows a page's JavaScript confirm as a two-button dialog: one button cancels the JsResult
     * and the other confirms it, and each dismisses the dialog first. Nothing is shown once the
     * activity is finishing.
     */
    public void showJsConfirm(String message, final JsResult result) {
        if (!((MainActivity) getContext()).isFinishing()) {

            // alertDialog is shared with the other alert-style popups, so any of them still open
            // is dismissed before it is replaced.
            AppUtils.getInstance().dismissDialog(alertDialog);

            alertDialog = AppUtils.getInstance().createWarningDialog(getContext(), message,
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            result.cancel();
                        }
                    }, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            result.confirm();
                        }
                    });
            alertDialog.show();
        }
    }


    public void showSessionErrorPopup(ApiResponse apiResponse) {
        if (!((MainActivity) getContext()).isFinishing()) {

            AppUtils.getInstance().dismissDialog(alertDialog);

            // For the logincheck and autologin login types, any status code other than 200 brings
            // up a two-button question; every other case shows the server's error message.
            // getLoginType must not return null.
            if ((((MainActivity) getContext()).getLoginType().equals("logincheck") || ((MainActivity) getContext()).getLoginType().equals("autologin")) && apiResponse.getStatusCode() != 200) {
                alertDialog = AppUtils.getInstance().createTwoButtonDialog(getContext(), getContext().getString(R.string.autologin_fail_retry_question),
                        null, getContext().getString(R.string.cancel), getContext().getString(R.string.confirm), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                                loadPageUrl(presenter.getBaseUrl());
                            }
                        }, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                                // Both buttons return to the base URL; this one also switches auto
                                // login off in the session first.
                                ServiceFactory.obtainSession(getContext()).setAutoLoginSet(false);
                                loadPageUrl(presenter.getBaseUrl());
                            }
                        });
            } else {
                alertDialog = AppUtils.getInstance().createMessageDialog(getContext(), apiResponse.getErrorMessage(), getContext().getString(R.string.confirm),
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The session is reset before navigating: the two login types go
                                // to the base URL, and other cases reload the current page.
                                presenter.resetSession();
                                alertDialog.dismiss();
                                if (((MainActivity) getContext()).getLoginType().equals("logincheck") || ((MainActivity) getContext()).getLoginType().equals("autologin")) {
                                    loadPageUrl(presenter.getBaseUrl());
                                } else {
                                    contentWebView.reload();
                                }
                            }
                        });
            }
            alertDialog.show();
        }
    }

    /**
     * Shows the back-key exit message, reusing one Toast so rapid presses update it instead of
     * stacking.
     */
    public void exitToast() {
        if (toast == null) {
            toast = Toast.makeText(getContext(), R.string.back_key_preesed_app_close, Toast.LENGTH_SHORT);
        } else {
            toast.setText(R.string.back_key_preesed_app_close);
        }
        toast.show();
    }


    public void showPushPopup(final PopupInfo popupInfo) {
        if (!((MainActivity) getContext()).isFinishing()) {
            // Push popups use confirmDialog, a field separate from alertDialog, so showing one
            // does not dismiss a JavaScript or error dialog.
            AppUtils.getInstance().dismissDialog(confirmDialog);
            confirmDialog = AppUtils.getInstance().createTitledDialog(getContext(), popupInfo.getTitle(), popupInfo.getContent(),
                    getContext().getString(R.string.confirm), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            presenter.showPushBoxIfAllowed();
                        }
                    });
            confirmDialog.show();
        }
    }

    /**
     * Shows a page's JavaScript alert with a single button that confirms the JsResult; url is the
     * address of the page that raised the alert.
     */
    public void showJsAlert(final String url, String message, final JsResult result) {
        if (!((MainActivity) getContext()).isFinishing()) {
            AppUtils.getInstance().dismissDialog(alertDialog);

            alertDialog = AppUtils.getInstance().createWarningMessageDialog(getContext(), message, getContext().getString(R.string.confirm), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    result.confirm();

                    // After an alert from an order form page, the top sub page is removed from
                    // both the container and the list; if no sub page is open, nothing more
                    // happens.
                    if (url.contains("/order/orderform.html")) {
                        if (newWebViewList.size() > 0) {
                            webViewContainer.removeView(newWebViewList.get(newWebViewList.size() - 1));
                            newWebViewList.remove(newWebViewList.size() - 1);
                        }
                    }
                }
            });
            alertDialog.show();
        }
    }


    /**
     * Shows the API error message in a centred dialog whose button asks the presenter to reset the
     * login.
     */
    public void showErrorPopup(ApiResponse apiResponse) {
        if (!((MainActivity) getContext()).isFinishing()) {

            AppUtils.getInstance().dismissDialog(alertDialog);

            alertDialog = AppUtils.getInstance().createStyledDialog(getContext(), apiResponse.getErrorMessage(), Gravity.CENTER,
                    getContext().getString(R.string.confirm), new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                            presenter.resetLogin();
                        }
                    });

            alertDialog.show();
        }
    }

    /**
     * 진행바 변경하기
     * @param progress
     */
    public void updateProgress(int progress) {
        // 새 윈도우가 동작중일때에는 새 윈도우 진행바가 돌아가게끔 하다가
        // 닫힌후에는 메인 윈도우 진행바가 돌아가게끔 하기

        if (webViewContainer.getChildCount() > 0) {

            // Progress goes to the newest sub page's bar while any sub page is open, and to the
            // main bar otherwise; for example, with one sub page open, 50 shows its bar at 50 and
            // 97 hides it, leaving the main bar unchanged.
            if (progress < progressThreshold) {
                newPageProgressBar.setVisibility(VISIBLE);
                newPageProgressBar.setProgress(progress);
            } else {
                newPageProgressBar.setVisibility(GONE);
            }

        } else {
            if (progress < progressThreshold) {
                progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(progress);
            } else {
                progressBar.setVisibility(GONE);
            }
        }
    }

    /**
     * Applies configureWebSettings to the main web view and then attaches the given clients. The
     * presenter must already be set because the settings read its cache flag, and
     * singleClickListener should be set because the error buttons are rebound there.
     */
    @SuppressLint("JavascriptInterface")
    public void setWebClients(CafeWebViewClient webViewClient, WebChromeClient webChromeClient) {
        configureWebSettings(contentWebView);
        contentWebView.setWebViewClient(webViewClient);
        contentWebView.setWebChromeClient(webChromeClient);
    }


    /**
     * User Agent 에 추가 정보 붙이기
     * @param mallId
     * @param shopNo
     * @param appVersion
     */
    public void appendUserAgent(String mallId, String shopNo, String appVersion) {
        // user agent 정의
        final WebSettings webSettings = contentWebView.getSettings();
        // 몰 ID, 샵 번호, 앱 버전 추가
        String userAgent = webSettings.getUserAgentString();
        // Appends a fixed tag with the mall id, shop number and app version in brackets; for
        // example, mallId "demo", shopNo "1" and appVersion "2.3" add "... [android]
        // [demo][1][2.3]". Each call appends again, so calling it twice repeats the suffix. Sub
        // pages created afterwards copy the result.
        userAgent = userAgent + " Cafe24Plus [android] [" + mallId + "][" + shopNo + "][" + appVersion + "]";
        webSettings.setUserAgentString(userAgent);
    }

    /**
     * 설정값 정의하기!!!
     * @param webView
     */

    @SuppressLint("JavascriptInterface")
    public void configureWebSettings(final MyWebView webView) {
        // The presenter must be set before this runs because the cache branch reads it. Most
        // settings apply to the web view passed in, while the cookie manager and the error-button
        // bindings further down act on shared objects.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);                                         // JavaScript 실행 설정
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);                     // JavaScript 으로 새창 오픈 설정
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);                  // 플러그인, 플래쉬 설정
        webSettings.setSupportMultipleWindows(true);                                    // 멀티 윈도우 사용 설정
        // Zoom support must be on for pinch zoom to work; the built-in controls enable the pinch
        // gesture, and turning off the display controls removes the on-screen zoom buttons.
        webSettings.setSupportZoom(true);                                     // 기본 줌 부터 조절하는 동작 제거 을 위해서는 일단 사용하는 걸로...
        webSettings.setBuiltInZoomControls(true);                                 // 1. 핀치줌을 사용 설정
        webSettings.setDisplayZoomControls(false);                                //    줌 컨트롤바 표시 설정



        webSettings.setLoadsImagesAutomatically(true);                                  // 리소스 자동 로딩 설정
        // Wide viewport honours the page's viewport meta tag, and overview mode zooms out until
        // the page's width fits the screen.
        webSettings.setUseWideViewPort(true);                                           // html viewport를 따라갈것인지 설정
        webSettings.setLoadWithOverviewMode(true);                                      // 스크린사이즈에 맞게 줌 설정
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webSettings.setAllowFileAccess(true);                                           // file 에 대한 접속 허용유무

        // 어플리케이션 캐시 여부 처리
        if (!presenter.isCacheEnabled()) {
            // 캐시비활성화.
            webSettings.setDomStorageEnabled(false);
            // With caching off, DOM storage is disabled too and loads skip the HTTP cache;
            // clearWebDataIfPrivate and destroyWebView clear history and cache under the same
            // condition.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            // 캐시활성화.

            webSettings.setDomStorageEnabled(true);
            // With caching on, the normal cache mode applies, and the app cache directory is
            // created if it does not exist yet.
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

            File cacheDirectory = getContext().getCacheDir();
            if (!cacheDirectory.exists()) {
                cacheDirectory.mkdirs();
            }
        }

        // webview 스타일 정의
        // 확대 축소 시키지 않도록 하는거
        webSettings.setTextZoom(100);

        // 혼합컨텐츠문제 해결
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Cookie
        ServiceFactory.obtainSession(getContext()).getCookieManager().setAcceptCookie(true);
        // Third-party cookie acceptance is set per web view, so a web view not passed through this
        // method keeps its own setting.
        ServiceFactory.obtainSession(getContext()).getCookieManager().setAcceptThirdPartyCookies(webView,true);


        //KCP에서 사용하는 자바스크립트 인터페이스
        webView.addJavascriptInterface(webView.new KcpPayAppBridge(),"KCPPayApp");
        // Each bridge is an inner-class instance bound to this web view and is exposed to page
        // JavaScript under the given global name.
        webView.addJavascriptInterface(webView.new KcpPayPinInfoBridge(),"KCPPayPinInfo");
        webView.addJavascriptInterface(webView.new KcpPayPinRetBridge(),"KCPPayPinRet");


        // The error buttons are rebound here with the current singleClickListener, the same way
        // setupBottomToolbar binds them.
        finishButton = (TextView) findViewById(R.id.txtFinishBtn);
        finishButton.setTag("errFinish");
        finishButton.setOnClickListener(singleClickListener);

        retryButton = (TextView) findViewById(R.id.txtRetryBtn);
        retryButton.setTag("errRetry");
        retryButton.setOnClickListener(singleClickListener);
    }

    public void loadPageUrl(String urlString) {

        // isShopProtocol returning true means https; false means http.
        boolean isHttps = ServiceFactory.obtainSession(getContext()).isShopProtocol();
        String mainPageScheme = null;
        if (isHttps) {
            mainPageScheme = "https";
        } else {
            mainPageScheme = "http";
        }

        URL targetUrl = null;
        try {
            // A MalformedURLException is printed and leaves targetUrl null, which falls through to
            // loading the raw string.
            targetUrl = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (targetUrl != null) {
            // Only http and https are rewritten; a parsable URL with any other scheme keeps it.
            if (targetUrl.getProtocol().equals("http") || targetUrl.getProtocol().equals("https")) {
                // 스키마를 대상페이지의 스키마에 바꿔주기
                if (!mainPageScheme.equals(targetUrl.getProtocol())) {
                    urlString = AppUtils.getInstance().replaceUrlProtocol(urlString, mainPageScheme);
                    contentWebView.loadUrl(urlString);
                } else {
                    contentWebView.loadUrl(urlString); // 원본 로딩
                }
            } else {
                // 그렇지 않은경우에는 그 처리에 맞게.. 그냥 처리
                contentWebView.loadUrl(urlString); // 원본 로딩
            }
        } else {
            // 그렇지 않은경우에도.. 그냥
            contentWebView.loadUrl(urlString);
        }
    }

    public void stopWebLoading(){
        contentWebView.stopLoading();
    }


    public void reloadPage() {
        contentWebView.reload();
    }

    public void goBackPage() {
        contentWebView.goBack();
    }

    public void goForwardPage() {
        contentWebView.goForward();
    }

    /**
     * Clears the main web view's history and its whole cache, disk files included, but only when
     * the presenter reports caching as disabled.
     */
    public void clearWebDataIfPrivate() {
        if (contentWebView != null) {
            if (!presenter.isCacheEnabled()) {
                contentWebView.clearHistory();
                contentWebView.clearCache(true);
            }
        }
    }


    /**
     * Clears data under the same rule and then destroys the main web view; after this the web view
     * must not be used, although the field still refers to it.
     */
    public void destroyWebView() {
        if (contentWebView != null) {
            if (!presenter.isCacheEnabled()) {
                contentWebView.clearHistory();
                contentWebView.clearCache(true);
            }
            contentWebView.destroy();
        }
    }

    /**
     * 콘솔 로깅창 보여주기
     */

    public void showDebugConsole() {

        // Adds the console layout as a full-screen translucent overlay window and shows the
        // buffered log. The window type depends on the platform level: TYPE_SYSTEM_ERROR below API
        // 26 and TYPE_APPLICATION_OVERLAY from 26 on, which requires the SYSTEM_ALERT_WINDOW
        // permission.
        Toast.makeText(getContext(), "webview debug mode on", Toast.LENGTH_SHORT).show();

        // 콘솔 로깅창 보여주기
        int mLayoutFlag;
        if (Build.VERSION.SDK_INT < 26) {
            mLayoutFlag = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        } else {

            mLayoutFlag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                mLayoutFlag,
                2045,
                PixelFormat.TRANSLUCENT);
        WindowManager mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        // consoleTextview is assigned here, and that is what lets setConsoleTextview append lines
        // later.
        consoleTextview = (TextView) getConsoleLogView().findViewById(R.id.txtConsoleLog);
        consoleTextview.setMovementMethod(new ScrollingMovementMethod());

        final ScrollView scrollView = (ScrollView) consoleLogView.findViewById(R.id.consolelog_scroller);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        // Posting the scroll defers it until after layout, so it reaches the bottom of the
        // content.
        scrollView.post(new Runnable() {

            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

        // consoleLogView is inflated once in initView, so every opening adds that same view;
        // hideDebugConsole removes it.
        mWindowManager.addView(consoleLogView, mParams);

        // A null argument appends nothing and just repaints the text view from the buffer,
        // restoring earlier lines.
        if (consoleLogBuffer.toString().length() > 0) {
            setConsoleTextview(null);
        }
    }

    /**
     * 콘솔로깅뷰에 아이템 추가하기
     *
     * @param logData
     */
    public void setConsoleTextview(String logData) {

        // Appends one log line and refreshes the console. If the console was never opened, the
        // line is dropped, the session's console flag is switched off and the overlay is hidden
        // instead.
        if (consoleTextview == null) {
            ((MainActivity) getContext()).getSession().setConsoleLogView(false);
            hideDebugConsole();
            return;
        }

        try {
            if (logData != null) {
                // Lines arrive URL-encoded and are decoded as UTF-8; for example, "a%20b+c"
                // becomes "a b c", since '+' also decodes to a space. A newline follows each
                // decoded line in the buffer.
                logData = URLDecoder.decode(logData, "utf-8");
                consoleLogBuffer.append(logData).append("\n");
            }
            // The whole buffer is set on every call, so the text view shows every line kept since
            // the last clear.
            consoleTextview.setText(consoleLogBuffer.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * 콘솔 로깅창 숨기기
     */

    public void hideDebugConsole() {
        // Removes the overlay and shows a toast; the toast appears even when no overlay was
        // attached.
        Toast.makeText(getContext(), "webview debug mode off", Toast.LENGTH_SHORT).show();
        WindowManager mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (getConsoleLogView() != null) {
            try {
                // removeView throws when the view is not attached to the window manager; the
                // exception is swallowed, so hiding twice, or hiding a console that was never
                // shown, has no further effect.
                mWindowManager.removeView(getConsoleLogView());
            } catch (Exception ex) {
            }
        }
    }


    /**
     * Adds a RelativeLayout rule, given as a verb constant such as ALIGN_PARENT_BOTTOM, to the
     * progress bar's layout params; a null bar is ignored. The bar's parent must be a
     * RelativeLayout for the cast to hold.
     */
    public void alignProgressBarRule(ProgressBar progressBar,int rule){
        if(progressBar == null){
            return;
        }
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();

        rp.getRules();
        // alignWithParent makes a rule that anchors to a sibling fall back to the parent when that
        // sibling is GONE.
        rp.alignWithParent = true;
        rp.addRule(rule, RelativeLayout.TRUE);

        // Setting the params again triggers a new layout pass that applies the added rule.
        progressBar.setLayoutParams(rp);
    }

    /**
     * Null until setupBottomToolbar has run.
     */
    public BottomToolbar getCafe24ShopFrontBottomBar(){
        return bottomToolbar;
    }

}
