/*
 * Robolectric tests of the shop's main screen and of the separate page screen. Each main-screen
 * test starts the app through the intro with `launch()`, which marks the user as returning and
 * takes the main screen the intro queues. The tests then drive the content web view through its
 * shadow: they call the installed web view client's URL interception and the chrome client's
 * window, file chooser, JS dialog and error callbacks. They check loaded URLs, started intents,
 * dialogs and download requests. `settings` and `server.config()` are shared state that some tests
 * change before `launch()` so the screen reads the new values at start.
 */
package com.garnotra.ec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnotra.ec.R;
import com.garnotra.ec.AppTest;
import com.garnotra.ec.intro.IntroActivity;
import com.garnotra.ec.popup.FullscreenPopup;
import com.garnotra.ec.prefs.SettingsManager;
import com.garnotra.ec.setting.SettingActivity;
import com.garnotra.ec.webview.MyWebView;
import com.garnotra.ec.webview.newpage.NewPageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Base64;

public class MainScreenTest extends AppTest {

    /** Starts the app from its launcher (a returning user) and opens the main screen the intro asks for. */
    private MainActivity launch(Intent intent) {
        // Both first-run flags are cleared before the intro is built, because the intro reads them
        // during `setup()`.
        settings.setFirstAction(false);
        settings.setFirstPermissionPopup(false);
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class, intent).setup();
        // The intro asks for the main screen asynchronously, so this waits until a start is queued
        // before `startNext` tries to take it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        MainActivity main = startNext(com.garnotra.ec.plusberryberry0622.MainActivity.class);
        // The intro is torn down here because some tests call `launch()` several times, and each
        // call would otherwise leave another intro alive beside the new main screen.
        intro.pause().stop().destroy();
        settle();
        return main;
    }

    private MainActivity launch() {
        // The package's own launcher intent carries no push or scheme extras, so the screen takes
        // its plain start path and loads the main URL.
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private static MyWebView web(MainActivity main) {
        // Checks go to the screen's content web view, not to windows opened from it, which are
        // separate views added to the container.
        return main.getWebViewView().getContentWebView();
    }

    private static boolean intercept(MainActivity main, String url) {
        // Calls the installed client directly. A true result means the screen handled the URL
        // itself (started an intent, logged in, loaded another page); false leaves the load to the
        // web view.
        return shadowOf(web(main)).getWebViewClient().shouldOverrideUrlLoading(web(main), url);
    }

    private Intent nextStarted() {
        // Removes the head of the queue of started activities, so successive calls see successive
        // starts, and null means nothing more was started.
        return shadowOf(app).getNextStartedActivity();
    }

    /** A back key press as the window hands it to the screen (down, then up while tracked). */
    private static void back(MainActivity main) {
        // One `DispatcherState` is shared by both events so the down event starts tracking and the
        // up event arrives as a tracked press; with separate states the up would not be linked to
        // its down.
        KeyEvent.DispatcherState state = new KeyEvent.DispatcherState();
        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK).dispatch(main, state, main);
        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK).dispatch(main, state, main);
    }

    @Test
    public void opensOnShopMainUrlWithAppUserAgentAndKcpBridges() {
        MainActivity main = launch();
        // With no extras on the launch intent, the first load must be exactly the configured main
        // URL.
        assertEquals(settings.getMainUrl(), shadowOf(web(main)).getLastLoadedUrl());
        String ua = web(main).getSettings().getUserAgentString();
        // The app marker and three bracketed values are appended to the web view's own agent. For
        // mall id "m", shop 1 and version 2.0 the string must end with " Cafe24Plus [android]
        // [m][1][2.0]".
        assertTrue(ua, ua.endsWith(" Cafe24Plus [android] [" + settings.getMallId() + "][" + settings.getShopNumber() + "]["
                + settings.getAppVersion() + "]"));
        // The same string is kept in settings so other screens can apply it; the page screen test
        // checks this at its own web view.
        assertEquals(ua, settings.getUserAgent());
        // Each payment bridge must be registered under its exact JavaScript name, because page
        // scripts look it up by that name.
        assertTrue(shadowOf(web(main)).getJavascriptInterface("KCPPayApp") instanceof MyWebView.KcpPayAppBridge);
        assertTrue(shadowOf(web(main)).getJavascriptInterface("KCPPayPinInfo") instanceof MyWebView.KcpPayPinInfoBridge);
        assertTrue(shadowOf(web(main)).getJavascriptInterface("KCPPayPinRet") instanceof MyWebView.KcpPayPinRetBridge);
    }

    @Test
    public void backKeyGoesBackThenAsksBeforeClosing() {
        MainActivity main = launch();
        // Two history entries give the web view exactly one step back.
        shadowOf(web(main)).pushEntryToHistory(settings.getMainUrl());
        shadowOf(web(main)).pushEntryToHistory(settings.getMainUrl() + "/product/list.html");
        // The first press moves back in history instead of touching the screen.
        back(main);
        assertEquals(settings.getMainUrl(), web(main).getUrl());
        // With no history left, a press only warns with a toast and the screen stays open; only
        // the next press finishes it.
        back(main);
        assertEquals(main.getString(R.string.back_key_preesed_app_close), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginUrlOpensCustomTab() {
        // A browser package that handles `ACTION_VIEW` and also offers a Custom Tabs service
        // (bound to a plain `Binder`) is registered, so the screen finds a browser that supports
        // custom tabs.
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.chrome";
        browser.activityInfo.name = "Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(browse, browser);
        ComponentName tabs = new ComponentName("com.android.chrome", "Tabs");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(tabs);
        shadowOf(app.getPackageManager()).addIntentFilterForService(tabs, new IntentFilter("android.support.customtabs.action.CustomTabsService"));
        shadowOf(app).setComponentNameAndServiceForBindService(tabs, new Binder());
        MainActivity main = launch();

        // The login page travels percent-encoded in `login_url`; the screen must decode it before
        // opening it.
        assertTrue(intercept(main, "login://oauth_web?login_url=" + Uri.encode("https://accounts.example.com/oauth?client=shop")));
        // The tab is opened only after posted work runs, so pending work is let through before the
        // started intent is read.
        settle();
        Intent tab = nextStarted();
        assertEquals("https://accounts.example.com/oauth?client=shop", tab.getDataString());
        // The tab intent is pinned to the package that offers the Custom Tabs service.
        assertEquals("com.android.chrome", tab.getPackage());
    }

    @Test
    public void webLoginAndLogoutUrls() {
        MainActivity main = launch();
        // Credentials go as URL-safe Base64 without padding, encoding "id:password".
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        // A wrong password makes the login fail: an error dialog with the 401/403 text appears and
        // no login id is stored.
        assertTrue(intercept(main, "login://web?auth_string=" + base64.encodeToString("alice@example.com:wrong".getBytes())));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.error_response_message_401_403),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvSummary)).getText().toString());
        assertNull(settings.getLoginId());

        String account = settings.getMainUrl() + "/myshop/index.html";
        String auth = base64.encodeToString("alice@example.com:alice1234".getBytes());
        // With a good password and a `redirect_url`, the screen loads the decoded redirect once
        // login succeeds, which happens asynchronously, hence the wait.
        assertTrue(intercept(main, "login://web?auth_string=" + auth + "&redirect_url=" + Uri.encode(account)));
        waitFor(() -> account.equals(shadowOf(web(main)).getLastLoadedUrl()));
        assertEquals("alice@example.com", settings.getLoginId());

        // Logout loads its redirect at once (no wait is needed) and clears the stored login id.
        assertTrue(intercept(main, "logout://?redirect_url=" + Uri.encode(settings.getMainUrl() + "/index.html")));
        assertEquals(settings.getMainUrl() + "/index.html", shadowOf(web(main)).getLastLoadedUrl());
        assertNull(settings.getLoginId());
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void tabLinksLoadAndRecentProductUrlSetsTabImage() {
        MainActivity main = launch();
        // The main looper is advanced 400 ms so work delayed up to that time has run before the
        // tab is looked up and clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        main.getWebViewView().getCafe24ShopFrontBottomBar().findTab("LINK").performClick();
        // The LINK tab loads its link under the main URL, here "/product/list.html".
        assertEquals(settings.getMainUrl() + "/product/list.html", shadowOf(web(main)).getLastLoadedUrl());
        assertTrue(intercept(main, "recentproduct://setinfo?simg_src=" + Uri.encode("202406/shirt.png")));
        // The image path from `simg_src` is stored decoded and as given, still relative.
        assertEquals("202406/shirt.png", settings.getRecentProductImageUrl());
        View icon = main.getWebViewView().getCafe24ShopFrontBottomBar().findTab("RECENTLY_VIEWED_ITEMS").getChildAt(0);
        // The tab icon is updated asynchronously: it gets the framed background and 3-pixel
        // padding only once the image has been handled.
        waitFor(() -> icon.getBackground() != null && icon.getPaddingLeft() == 3);
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void darkRedTabBarGetsTheWhiteRecentProductFrame() throws Exception {
        // The tab bar colour is changed in the server config before launch, so the screen reads
        // the dark red at start.
        server.config().getJSONObject("tab_menu").put("background_color", "#8B1A1A");
        settings.setRecentProductImageUrl("202406/shirt.png");
        MainActivity main = launch();
        View icon = main.getWebViewView().getCafe24ShopFrontBottomBar().findTab("RECENTLY_VIEWED_ITEMS").getChildAt(0);
        // With a stored recent-product image, the dark red bar picks the white frame when the
        // screen starts.
        assertEquals(R.drawable.recentproduct_ractangle_white, shadowOf(icon.getBackground()).getCreatedFromResId());
        // The background is cleared so the next wait can pass only when the new `setinfo` link
        // sets it again.
        icon.setBackground(null);
        assertTrue(intercept(main, "recentproduct://setinfo?simg_src=" + Uri.encode("202406/shoes.png")));
        waitFor(() -> icon.getBackground() != null);
        assertEquals(R.drawable.recentproduct_ractangle_white, shadowOf(icon.getBackground()).getCreatedFromResId());
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void customTabBarWithoutSettingsTabOpens() throws Exception {
        // The fourth menu entry is removed before launch; the assertions show that this leaves no
        // SETTINGS tab, and the screen must still start on the main URL.
        server.config().getJSONObject("tab_menu").getJSONArray("menus").remove(3);
        MainActivity main = launch();
        assertNull(main.getWebViewView().getCafe24ShopFrontBottomBar().findTab("SETTINGS"));
        assertEquals(settings.getMainUrl(), shadowOf(web(main)).getLastLoadedUrl());
    }

    @Test
    public void otherSchemesGoToTheSystemAndWebUrlsStay() {
        MainActivity main = launch();
        assertTrue(intercept(main, "intent://pay#Intent;scheme=ispmobile;package=kvp.jjy.MispAndroid320;end"));
        assertEquals("market://details?id=kvp.jjy.MispAndroid320", nextStarted().getDataString());

        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        shadowOf(AccountManager.get(app)).addAccount(new Account("buyer@gmail.com", "com.google"));
        assertTrue(intercept(main, "market://details?id=kr.co.samsungcard.mpocket"));
        assertEquals("market://details?id=kr.co.samsungcard.mpocket", nextStarted().getDataString());

        // A phone link is started with `ACTION_VIEW`, not as a direct call.
        assertTrue(intercept(main, "tel:15880000"));
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:15880000", call.getDataString());

        // A normal shop page is left to the web view, and nothing is started.
        assertFalse(intercept(main, settings.getMainUrl() + "/product/list.html"));
        assertNull(nextStarted());
    }

    @Test
    public void intentLinkWithoutDataIsLeftToTheWebView() {
        MainActivity main = launch();
        // With activity checks on, an intent that no activity resolves cannot be started. This
        // link has no data to fall back on, so the screen must return false rather than crash.
        shadowOf(app).checkActivities(true);
        assertFalse(intercept(main, "intent:#Intent;action=com.example.pay.OPEN;end"));
    }

    @Test
    public void launchExtrasRouteToPageOrSettings() {
        Intent push = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .putExtra("CALL_TO_FROM", "FCM").putExtra("pushlinktype", "internal").putExtra("ADDRESS", "app://coupon");
        MainActivity main = launch(push);
        Intent coupon = nextStarted();
        assertEquals(SettingActivity.class.getName(), coupon.getComponent().getClassName());
        assertEquals("app://coupon", coupon.getStringExtra("ADDRESS"));

        main.onNewIntent(new Intent().putExtra("CALL_TO_FROM", "FCM").putExtra("pushlinktype", "internal")
                .putExtra("ADDRESS", "app://product?product_no=5"));
        assertEquals(settings.getMainUrl() + "?product_no=5", shadowOf(web(main)).getLastLoadedUrl());
        String sale = settings.getMainUrl() + "/product/list.html?cate_no=24";
        // An external push address is loaded as it stands.
        main.onNewIntent(new Intent().putExtra("CALL_TO_FROM", "FCM").putExtra("pushlinktype", "external").putExtra("ADDRESS", sale));
        assertEquals(sale, shadowOf(web(main)).getLastLoadedUrl());
        // A scheme link's `url` parameter is decoded, so the inner "&x=1" survives as part of the
        // loaded URL.
        main.onNewIntent(new Intent().putExtra("CALL_TO_FROM", "SCHEME").putExtra("URI", "garnotra://web?url=" + Uri.encode(sale + "&x=1")));
        assertEquals(sale + "&x=1", shadowOf(web(main)).getLastLoadedUrl());
        // The pushbox scheme link opens the settings screen, as the coupon push does.
        main.onNewIntent(new Intent().putExtra("CALL_TO_FROM", "SCHEME").putExtra("URI", "garnotra://pushbox"));
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void newWindowsOpenWithKcpBridgesAndClose() {
        MainActivity main = launch();
        WebChromeClient chrome = shadowOf(web(main)).getWebChromeClient();
        ViewGroup container = main.getWebViewView().getWebViewContainer();
        // The loop runs twice to close one window each way: first by the page's close call, then
        // by the back key.
        for (int i = 0; i < 2; i++) {
            WebView.WebViewTransport transport = web(main).new WebViewTransport();
            // The message carries a transport; the screen must put its new web view into it and
            // return true.
            assertTrue(chrome.onCreateWindow(web(main), false, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, transport)));
            MyWebView popup = (MyWebView) transport.getWebView();
            // The new window is added to the screen's container, so it shows over the content
            // view.
            assertEquals(1, container.getChildCount());
            assertTrue(shadowOf(popup).getJavascriptInterface("KCPPayApp") instanceof MyWebView.KcpPayAppBridge);
            assertTrue(shadowOf(popup).getJavascriptInterface("KCPPayPinRet") instanceof MyWebView.KcpPayPinRetBridge);
            // New windows get the same payment bridges and user agent as the content view.
            assertEquals(web(main).getSettings().getUserAgentString(), popup.getSettings().getUserAgentString());
            if (i == 0) {
                chrome.onCloseWindow(popup);
            } else {
                back(main);
            }
            // Either way of closing must remove the window from the container.
            assertEquals(0, container.getChildCount());
        }
    }

    @Test
    public void downloadsFromNewWindowsKeepTheBareFileName() {
        MainActivity main = launch();
        // Storage permissions are granted first, so the download is queued at once.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebView.WebViewTransport transport = web(main).new WebViewTransport();
        shadowOf(web(main)).getWebChromeClient().onCreateWindow(web(main), false, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
        DownloadListener downloads = shadowOf(transport.getWebView()).getDownloadListener();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        String base = settings.getMainUrl() + "/board/file/";
        // The file name comes from the Content-Disposition header: quotes are stripped and spaces
        // kept, giving "price list.pdf".
        downloads.onDownloadStart(base + "download.php?no=1", "", "attachment; filename=\"price list.pdf\"", "application/pdf", 10);
        // A path in the header keeps only its last segment: "files/2024/notice.txt" gives
        // "notice.txt".
        downloads.onDownloadStart(base + "download.php?no=2", "", "attachment; filename=files/2024/notice.txt", "text/plain", 10);
        // With no header and a URL ending in "/", there is no name to take, so the screen uses
        // "downloadfile.bin".
        downloads.onDownloadStart(settings.getMainUrl() + "/", "", "", "text/plain", 10);
        String[] names = {"price list.pdf", "notice.txt", "downloadfile.bin"};
        for (int i = 0; i < names.length; i++) {
            DownloadManager.Request request = shadowOf(manager).getRequest(i);
            assertEquals(names[i], shadowOf(request).getTitle().toString());
            // Each file lands in the public Downloads directory under its bare name.
            assertTrue(shadowOf(request).getDestination().toString(), shadowOf(request).getDestination().getPath()
                    .endsWith("/" + Environment.DIRECTORY_DOWNLOADS + "/" + names[i]));
        }
        assertEquals("application/pdf", shadowOf(shadowOf(manager).getRequest(0)).getMimeType());
    }

    @Test
    public void fileInputOpensChooserOnceStoragePermissionIsGranted() {
        MainActivity main = launch();
        Uri[][] picked = new Uri[1][];
        // The chooser call is accepted even without storage permission; the chooser itself waits
        // for the permission result.
        assertTrue(shadowOf(web(main)).getWebChromeClient().onShowFileChooser(web(main), uris -> picked[0] = uris, null));
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).grantPermissions(storage);
        // Request code 100 with both results 0 (`PERMISSION_GRANTED`) makes the screen go on and
        // open the chooser.
        main.onRequestPermissionsResult(100, storage, new int[]{0, 0});
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
        // A picked file comes back under request code 1, and its URI is handed to the page's
        // callback.
        main.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("content://media/external/images/media/7", picked[0][0].toString());
    }

    @Test
    public void fileChooserOffersCameraAndRecorderEachWithItsOwnOutput() {
        for (String action : new String[]{MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE}) {
            // Capture apps are registered for photo and video, so both capture intents resolve and
            // are offered in the chooser.
            ResolveInfo camera = new ResolveInfo();
            camera.activityInfo = new ActivityInfo();
            camera.activityInfo.packageName = "com.example.camera";
            camera.activityInfo.name = action;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action), camera);
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = launch();
        Uri[][] picked = new Uri[1][];
        shadowOf(web(main)).getWebChromeClient().onShowFileChooser(web(main), uris -> picked[0] = uris, null);
        // The initial intents are in order: photo capture first, video capture second.
        Parcelable[] offered = nextStarted().getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        Uri photo = ((Intent) offered[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Uri video = ((Intent) offered[1]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, ((Intent) offered[1]).getAction());
        // Each capture intent must get its own output URI, so a recorded video cannot overwrite
        // the photo file.
        assertTrue(String.valueOf(video), video != null && !video.equals(photo));
        // A null result intent means a capture app wrote to its output; the photo output URI is
        // handed back.
        main.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(photo, picked[0][0]);
    }

    @Test
    public void jsAlertAndConfirmUseAppDialog() {
        MainActivity main = launch();
        WebChromeClient chrome = shadowOf(web(main)).getWebChromeClient();
        boolean[] confirmed = new boolean[1];
        // The alert is shown in the app's own dialog, not the web view's, and its left button
        // confirms the result as true.
        chrome.onJsAlert(web(main), settings.getMainUrl(), "Added to cart", new JsResult(r -> confirmed[0] = r.getResult()));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Added to cart", ((TextView) alert.findViewById(R.id.tvSummary)).getText().toString());
        alert.findViewById(R.id.btnLeft).performClick();
        assertTrue(confirmed[0]);

        JsResult question = new JsResult(r -> { });
        chrome.onJsConfirm(web(main), settings.getMainUrl(), "Delete this item?", question);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Delete this item?", ((TextView) confirm.findViewById(R.id.tvSummary)).getText().toString());
        // In the confirm dialog the left button cancels the result and also dismisses the dialog.
        confirm.findViewById(R.id.btnLeft).performClick();
        assertTrue(shadowOf(question).wasCancelled());
        assertFalse(confirm.isShowing());
    }

    @Test
    public void errorOverlayShowsPerCodeAndRetries() {
        MainActivity main = launch();
        WebViewClient client = shadowOf(web(main)).getWebViewClient();
        View overlay = main.findViewById(R.id.flErrorViewContainer);
        TextView message = main.findViewById(R.id.txtErrorMessage1);
        // A host lookup failure shows the overlay with its own message.
        client.onReceivedError(web(main), WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", settings.getMainUrl());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(main.getString(R.string.web_error_host_lockup), message.getText().toString());
        // A second error reuses the same overlay, and only its message changes.
        client.onReceivedError(web(main), WebViewClient.ERROR_TIMEOUT, "net::ERR_TIMED_OUT", settings.getMainUrl());
        assertEquals(main.getString(R.string.web_error_timeout), message.getText().toString());

        int reloads = shadowOf(web(main)).getReloadInvocations();
        // Retry hides the overlay and reloads exactly once.
        main.findViewById(R.id.txtRetryBtn).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(reloads + 1, shadowOf(web(main)).getReloadInvocations());
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void launchPopupsShowWithinDatesAndKeepDontShowToday() throws Exception {
        launch();
        Dialog notice = ShadowDialog.getLatestDialog();
        // The server's default popup is a text notice, shown in the app dialog at start.
        assertEquals("Orders placed before 2 pm ship the same day.", ((TextView) notice.findViewById(R.id.tvSummary)).getText().toString());

        // The config object is changed in place, so every later `launch()` in this test reads the
        // image popup.
        JSONObject popup = server.config().getJSONObject("popup").put("popup_type", "IMAGE").put("popup_no", "8")
                .put("popup_image", "{base}/images/popup.png").put("close_option_type", "DAY");
        launch();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof FullscreenPopup && first.isShowing());
        ImageView picture = first.findViewById(R.id.rlContentImage);
        // The image loads asynchronously, so the test waits before closing the popup.
        waitFor(() -> picture.getDrawable() != null);
        // Closed for now, it shows again on the next start, its picture then from Glide's memory.
        first.findViewById(R.id.rlCloseArea).performClick();
        launch();
        Dialog image = ShadowDialog.getLatestDialog();
        // A popup closed by its close area shows again on the next start as a new dialog.
        assertTrue(image != first && image instanceof FullscreenPopup && image.isShowing());
        // The close option of type DAY hides popup 8 for the day, so the next start adds no
        // dialog.
        image.findViewById(R.id.llPopUpCloseOption).performClick();
        assertFalse(image.isShowing());
        // The number of shown dialogs is recorded so a start that shows nothing leaves it
        // unchanged.
        int shown = ShadowDialog.getShownDialogs().size();
        launch();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // Popup 9 is not covered by the day-hide on popup 8, so only its begin time a day ahead
        // keeps it hidden.
        popup.put("popup_no", "9").put("begin_datetime", "{now+1d}");
        launch();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void newPageActivityOpensPagesInTheirOwnScreen() {
        // This screen is built directly, with no intro, so the test sets the configured flag
        // itself.
        SettingsManager.setConfigured(true);
        String notice = settings.getMainUrl() + "/board/notice/list.html";
        NewPageActivity page = Robolectric.buildActivity(NewPageActivity.class,
                new Intent(app, NewPageActivity.class).setData(Uri.parse(notice))).setup().get();
        MyWebView view = page.findViewById(R.id.wvContentWebView);
        assertEquals(notice, shadowOf(view).getLastLoadedUrl());
        // The page screen applies the user agent kept in settings.
        assertEquals(settings.getUserAgent(), view.getSettings().getUserAgentString());

        WebView.WebViewTransport transport = view.new WebViewTransport();
        shadowOf(view).getWebChromeClient().onCreateWindow(view, false, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
        WebView window = transport.getWebView();
        String article = settings.getMainUrl() + "/board/notice/read.html?no=3";
        // A page starting in a new window is moved into a new page screen that loads that URL.
        shadowOf(window).getWebViewClient().onPageStarted(window, article, null);
        NewPageActivity next = startNext(NewPageActivity.class);
        assertEquals(article, shadowOf((WebView) next.findViewById(R.id.wvContentWebView)).getLastLoadedUrl());
    }

    @Test
    public void newPageActivityShowsDialogWindowsAndClosesThem() {
        SettingsManager.setConfigured(true);
        NewPageActivity page = Robolectric.buildActivity(NewPageActivity.class,
                new Intent(app, NewPageActivity.class).setData(Uri.parse(settings.getMainUrl() + "/order/basket.html"))).setup().get();
        MyWebView view = page.findViewById(R.id.wvContentWebView);
        WebView.WebViewTransport transport = view.new WebViewTransport();
        // A dialog-type window (the first boolean is true) is shown in a dialog rather than in a
        // new screen.
        shadowOf(view).getWebChromeClient().onCreateWindow(view, true, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
        WebView window = transport.getWebView();
        // Idling lets the dialog show and attach the window before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(window.isAttachedToWindow());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // The dialog's left image button closes it.
        popup.findViewById(R.id.ivLeftBtn).performClick();
        assertFalse(popup.isShowing());
    }
}
