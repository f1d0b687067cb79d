package com.garnotra.ec.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnotra.ec.R;
import com.garnotra.ec.AppTest;
import com.garnotra.ec.permission.PermissionView;
import com.garnotra.ec.plusberryberry0622.MainActivity;
import com.garnotra.ec.pushsetting.PushSettingContract.PushCategory;
import com.garnotra.ec.utils.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Locale;

import shopserver.ShopServer;

/** The app's start from the launcher activity: configuration, its gates and dialogs, the way into the main screen. */
public class IntroActivityTest extends AppTest {

    private IntroActivity launch(Intent intent) {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent != null) {
            launcher.putExtras(intent).setData(intent.getData());
        }
        return Robolectric.buildActivity(IntroActivity.class, launcher).setup().get();
    }

    /** Waits for the start's dialog with the given text to show. */
    private Dialog dialog(int text) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView summary = dialog.findViewById(R.id.tvSummary);
                if (dialog.isShowing() && summary != null && app.getString(text).contentEquals(summary.getText())) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void press(Dialog dialog, int button) {
        assertTrue(dialog.findViewById(button).performClick());
    }

    private MainActivity main() {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return startNext(MainActivity.class);
    }

    private String loadedUrl(MainActivity main) {
        return shadowOf((android.webkit.WebView) main.findViewById(R.id.wvContentWebView)).getLastLoadedUrl();
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void firstRunStoresConfigurationAndOpensMainWithTabMenus() {
        IntroActivity intro = launch(null);
        assertNotNull(((ImageView) intro.findViewById(R.id.ivIntroIcon)).getDrawable());
        // First Korean run: the access-rights notice covers the screen until tapped.
        waitFor(() -> settings.getServerVersion() != null);
        assertEquals("1.0.0", settings.getServerVersion());
        assertEquals(4, settings.getBottomMenuCustomDatas().size());
        View notice = intro.findViewById(R.id.ivPermissionView);
        while (!(notice instanceof PermissionView)) {
            notice = (View) notice.getParent();
        }
        notice.performClick();
        assertFalse(settings.isFirstPermissionPopup());
        // Push consent on first run.
        press(dialog(R.string.push_popup_description), R.id.btnRight);
        assertTrue(settings.isPushAccepted(PushCategory.manual));

        MainActivity main = main();
        assertTrue(intro.isFinishing());
        assertEquals("ko", settings.getLanguageCode());
        waitFor(() -> loadedUrl(main) != null);
        assertEquals("http://" + server.address(), loadedUrl(main));
        String[] tabs = {"HOME0", "LINK1", "RECENTLY_VIEWED_ITEMS2", "SETTINGS3"};
        int[] areas = {R.id.llIndex1Area, R.id.llIndex2Area, R.id.llIndex3Area, R.id.llIndex4Area};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(tabs[i], main.findViewById(areas[i]).getTag());
        }
        assertEquals(View.GONE, main.findViewById(R.id.llIndex5Area).getVisibility());
    }

    @Test
    public void configurationBranchesReachTheirDialogs() throws Exception {
        settings.setFirstAction(false);
        settings.setFirstPermissionPopup(false);
        JSONObject shop = server.config().getJSONObject("app");
        // Service stopped: message and exit.
        shop.put("service_status", "1");
        IntroActivity intro = launch(null);
        press(dialog(R.string.service_stopped), R.id.btnLeft);
        assertTrue(intro.isFinishing());
        // No shop for the device locale: the language dialog, then the default shop.
        shop.put("service_status", "4");
        Locale.setDefault(Locale.JAPAN);
        intro = launch(null);
        press(dialog(R.string.no_more_shop), R.id.btnLeft);
        assertEquals("ko", settings.getLanguageCode());
        main();
        // Optional update (type 2): cancel goes on with the start.
        shop.put("current_version", "9.0.0");
        intro = launch(null);
        press(dialog(R.string.now_is_not_lastest_version), R.id.btnLeft);
        assertFalse(intro.isFinishing());
        main();
        // Forced update: cancel closes the app.
        shop.put("update_type", "F");
        intro = launch(null);
        press(dialog(R.string.now_is_not_lastest_version), R.id.btnLeft);
        assertTrue(intro.isFinishing());
    }

    @Test
    public void unreachableServerOffersRetry() {
        settings.setFirstAction(false);
        server.stop();
        launch(null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog retry = ShadowDialog.getLatestDialog();
        // Its cancel logs in again and goes on to the main screen with what the app has.
        press(retry, R.id.btnLeft);
        main();

        // Its confirm tries again: still offline, the retry comes back; with the server back, the
        // configuration loads and the main screen opens.
        launch(null);
        waitFor(() -> ShadowDialog.getLatestDialog() != retry && ShadowDialog.getLatestDialog().isShowing());
        Dialog offline = ShadowDialog.getLatestDialog();
        press(offline, R.id.btnRight);
        waitFor(() -> ShadowDialog.getLatestDialog() != offline && ShadowDialog.getLatestDialog().isShowing());
        server = ShopServer.start(0);
        settings.setApiAccessAddress(server.address());
        press(ShadowDialog.getLatestDialog(), R.id.btnRight);
        waitFor(() -> settings.getServerVersion() != null);
        main();
    }

    @Test
    public void rootedDeviceAndUnknownSourcesStopTheStart() throws Exception {
        server.stop();
        File su = new File(AppUtils.externalStorageDir, "system/xbin/su");
        su.getParentFile().mkdirs();
        su.createNewFile();
        IntroActivity intro = launch(null);
        Dialog rooted = dialog(R.string.can_not_running_app_because_rooted_phone);
        // The failed configuration load must not put its retry (a way into the app) over it.
        waitFor(() -> intro.findViewById(R.id.rlIntroLoading).getVisibility() == View.GONE);
        assertTrue(rooted == ShadowDialog.getLatestDialog() && rooted.isShowing());
        press(rooted, R.id.btnLeft);
        assertTrue(intro.isFinishing());
        su.delete();

        int sdk = Build.VERSION.SDK_INT;
        // The unknown-sources setting is only read below Android 8.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        Settings.Global.putInt(app.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
        IntroActivity second = launch(null);
        press(dialog(R.string.can_not_running_app_because_checked_unknown_source_apps), R.id.btnLeft);
        // Back from the security settings with unknown sources still allowed: the app closes.
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(second).getNextStartedActivityForResult().intent.getAction());
        second.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertTrue(second.isFinishing());
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    @Test
    public void launchExtrasReachTheMainScreen() {
        settings.setFirstAction(false);
        // An English device gets the English shop, whose bar is its language's preset on every start.
        Locale.setDefault(Locale.US);
        String address = "http://" + server.address() + "/product/list.html";
        launch(new Intent().putExtra("CALL_TO_FROM", "FCM").putExtra("pushlinktype", "external").putExtra("ADDRESS", address));
        MainActivity main = main();
        waitFor(() -> address.equals(loadedUrl(main)));
        assertEquals("2", settings.getShopNumber());
        assertEquals("style", settings.getBottomMenuType());

        String event = "http://" + server.address() + "/event.html";
        launch(new Intent().setData(Uri.parse("garnotra://web?url=" + Uri.encode(event))));
        MainActivity second = main();
        waitFor(() -> event.equals(loadedUrl(second)));
        assertEquals("style", settings.getBottomMenuType());
    }
}
