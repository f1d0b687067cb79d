/*
 * Tests the settings screen against the test server: what it shows for a guest and for a member,
 * and which screen and request code each row starts. It covers links arriving as scheme or push
 * extras, the update, cache, logout and customer-centre rows, and the round trip from the main
 * screen's settings tab through a child screen and back to the main WebView. Most tests run
 * startApp and korean first so the stored configuration and shop exist before the screen loads.
 */
package com.garnotra.ec.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garnotra.ec.R;
import com.garnotra.ec.coupon.CouponActivity;
import com.garnotra.ec.license.LicenseActivity;
import com.garnotra.ec.login.LoginActivity;
import com.garnotra.ec.multishop.MultiShopActivity;
import com.garnotra.ec.plusberryberry0622.MainActivity;
import com.garnotra.ec.pushbox.PushNotiBoxActivity;
import com.garnotra.ec.pushsetting.PushSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class SettingActivityTest extends ScreenTest {

    /** The settings screen opened with the intent, once it has shown what it loaded. */
    private SettingActivity settingsScreen(Intent intent) {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        // The push row turning visible is the sign used for that.
        waitFor(() -> shown(screen, R.id.rlPushArea));
        return screen;
    }

    private SettingActivity settingsScreen() {
        return settingsScreen(new Intent(app, SettingActivity.class));
    }

    @Test
    public void showsTheServersSettingsInfo() throws Exception {
        startApp();
        // Picks the configuration's first shop, as the multi-shop screen would, before the
        // settings screen reads it.
        korean();
        SettingActivity screen = settingsScreen();
        // As a guest, the id row shows the login label and the logout button is hidden.
        assertEquals(app.getString(R.string.login) + "\n", text(screen, R.id.txtLoginID));
        assertFalse(shown(screen, R.id.txtLogoutBtn));
        assertTrue(shown(screen, R.id.rlCouponArea));
        assertEquals("Favourites\n", text(screen, R.id.txtFavoriteTitle));
        assertEquals("Notice\nJoin\n", text(screen, R.id.llFavoriteListArea));
        assertEquals("1588-0000\n", text(screen, R.id.ivConsumerCenter));
        // The server version row stays hidden here; it shows when the configuration's current
        // version is raised, as in the update test.
        assertFalse(shown(screen, R.id.txtSerVerValue));
        // A favourite link opens in the browser.
        click(((LinearLayout) screen.findViewById(R.id.llFavoriteListArea)).getChildAt(0));
        // The first favourite, Notice, is opened as an ACTION_VIEW intent on the server's notice
        // page.
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://" + server.address() + "/board/notice/list.html", browser.getDataString());
    }

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        startApp();
        korean();
        SettingActivity screen = settingsScreen();
        // rows, screens and requests are parallel arrays: tapping rows[i] must start screens[i]
        // with request code requests[i].
        int[] rows = {R.id.rlLoginArea, R.id.rlPushSettingArea, R.id.rlPushNotiBox, R.id.rlCouponArea, R.id.rlMultiShopItem, R.id.rlOpenSourceLicenseArea};
        Class<?>[] screens = {LoginActivity.class, PushSettingActivity.class, PushNotiBoxActivity.class, CouponActivity.class,
                MultiShopActivity.class, LicenseActivity.class};
        // -1 is the request code Robolectric records for a plain startActivity, so the multi-shop
        // and licence rows expect no result.
        int[] requests = {1, 6, 4, 3, -1, -1};
        // next keeps the last start, the licence screen, for use after the loop.
        IntentForResult next = null;
        for (int i = 0; i < rows.length; i++) {
            click(screen.findViewById(rows[i]));
            next = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(screens[i].getName(), next.intent.getComponent().getClassName());
            assertEquals(requests[i], next.requestCode);
        }
        // The licences show from the app's assets.
        LicenseActivity licences = Robolectric.buildActivity(LicenseActivity.class, next.intent).setup().get();
        assertEquals("file:///android_asset/license.html", shadowOf((WebView) licences.findViewById(R.id.wvContentWebView)).getLastLoadedUrl());
        assertTrue(new String(app.getAssets().open("license.html").readAllBytes()).contains("<html"));
    }

    @Test
    public void couponAndPushBoxLinksOpenTheirBoxOnce() throws Exception {
        startApp();
        korean();
        // A scheme link in the extras makes the screen start the coupon box on its own while
        // loading.
        SettingActivity screen = settingsScreen(new Intent(app, SettingActivity.class)
                .putExtra("CALL_TO_FROM", "SCHEME").putExtra("URI", "garnotra://coupon"));
        IntentForResult coupons = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CouponActivity.class.getName(), coupons.intent.getComponent().getClassName());
        // Request code 3 is the one the coupon row uses, and the child is told it came from the
        // settings screen.
        assertEquals(3, coupons.requestCode);
        assertEquals("SettingActivity", coupons.intent.getStringExtra("CALL_TO_FROM"));
        // The same intent is also recorded on the application; taking it here leaves that queue
        // empty for the check below.
        assertEquals(coupons.intent, shadowOf(app).getNextStartedActivity());
        // Shown again after a login, the screen doesn't follow the link a second time.
        shadowOf(screen).receiveResult(coupons.intent, 1, new Intent().putExtra("login_update", true));
        assertNull(shadowOf(app).getNextStartedActivity());
        SettingActivity pushBox = settingsScreen(new Intent(app, SettingActivity.class)
                .putExtra("CALL_TO_FROM", "SCHEME").putExtra("URI", "garnotra://pushbox"));
        assertEquals(PushNotiBoxActivity.class.getName(), shadowOf(pushBox).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPushWithoutAddressOrALoginResultWithoutDataLeavesTheScreenOpen() throws Exception {
        startApp();
        // A push call with no URI extra starts nothing.
        SettingActivity screen = settingsScreen(new Intent(app, SettingActivity.class).putExtra("CALL_TO_FROM", "FCM"));
        assertNull(shadowOf(app).getNextStartedActivity());
        click(screen.findViewById(R.id.rlLoginArea));
        // A login result of code 1 with no data intent must not close the screen.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, 1, null);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void updateRowOpensTheStoreWhenTheServersVersionIsNewer() throws Exception {
        // The configuration's current version is raised before startApp, so the settings screen
        // sees a version newer than the app's.
        server.config().getJSONObject("app").put("current_version", "1.0.1");
        startApp();
        SettingActivity screen = settingsScreen();
        assertEquals("1.0.1\n", text(screen, R.id.txtSerVerValue));
        click(screen.findViewById(R.id.txtUpdateGo));
        // The update button opens the store page for this package and closes the settings screen.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void clearCacheDeletesTheCaches() throws Exception {
        startApp();
        SettingActivity screen = settingsScreen();
        // One file sits in a subfolder of the internal cache and one in the external cache, so
        // both roots must be emptied.
        File[] cached = {new File(app.getCacheDir(), "web/page.html"), new File(app.getExternalCacheDir(), "image.png")};
        for (File file : cached) {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[] {1});
        }
        click(screen.findViewById(R.id.txtCacheClearBtn));
        // btnRight confirms the question; the files are gone before the second dialog, which
        // reports the deletion, is dismissed.
        assertTrue(answer(R.id.btnRight).contains(app.getString(R.string.webview_cache_init_q)));
        assertFalse(cached[0].exists() || cached[1].exists());
        assertTrue(answer(R.id.btnLeft).contains(app.getString(R.string.cache_deleted)));
    }

    @Test
    public void logoutAsksAndLogsOut() throws Exception {
        startApp();
        korean();
        loggedIn();
        SettingActivity screen = settingsScreen();
        // Once logged in, the id row shows the member and the favourites become the member's list.
        assertEquals("alice@example.com\n", text(screen, R.id.txtLoginID));
        assertEquals("Notice\nOrder history\n", text(screen, R.id.llFavoriteListArea));

        click(screen.findViewById(R.id.txtLogoutBtn));
        assertTrue(answer(R.id.btnRight).contains(app.getString(R.string.logout_question)));
        assertTrue(answer(R.id.btnLeft).contains(app.getString(R.string.logout_success)));
        assertFalse(settings.isReady());
        // After logout, the id row falls back to the login label.
        assertEquals(app.getString(R.string.login) + "\n", text(screen, R.id.txtLoginID));
        // The main screen is told the login changed.
        screen.onBackPressed();
        // Result code 1000 matches the request code the main screen uses for settings, and the
        // result carries login_update.
        assertEquals(1000, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("login_update", false));
    }

    @Test
    public void customerCentreRowAsksForThePermissionAndDials() throws Exception {
        startApp();
        korean();
        SettingActivity screen = settingsScreen();
        // The device reports a line number for the first pass.
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("01012345678");
        String[] phoneState = {Manifest.permission.READ_PHONE_STATE};

        click(screen.findViewById(R.id.rlConsumerCenterArea));
        // Tapping the row asks for the phone-state permission before dialling.
        assertEquals(phoneState[0], shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 100 with -1, PERMISSION_DENIED, shows the toast explaining the phone-state
        // permission.
        screen.onRequestPermissionsResult(100, phoneState, new int[] {-1});
        assertEquals(app.getString(R.string.marshmallow_permission_read_phone_status), ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(phoneState);
        // Once the permission is granted, a result of 0, PERMISSION_GRANTED, opens the dialler on
        // the customer-centre number.
        screen.onRequestPermissionsResult(100, phoneState, new int[] {0});
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1588-0000", dial.getDataString());

        // A phone whose SIM doesn't report its own number dials too.
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(null);
        click(screen.findViewById(R.id.rlConsumerCenterArea));
        assertEquals("tel:1588-0000", shadowOf(app).getNextStartedActivity().getDataString());
    }

    /** Taps the main screen's settings tab, then the row; the child screen's answer goes back through settings. */
    private void fromMainScreen(MainActivity main, int row, java.util.function.Function<Intent, Activity> child) {
        click(main.getWebViewView().getCafe24ShopFrontBottomBar().findTab("SETTINGS"));
        // Both hops are captured as started-for-result intents so their answers can be handed back
        // by hand.
        IntentForResult toSettings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1000, toSettings.requestCode);
        SettingActivity screen = settingsScreen(toSettings.intent);
        click(screen.findViewById(row));
        IntentForResult toChild = shadowOf(screen).getNextStartedActivityForResult();
        // child builds and drives the child screen, then returns it so its result code and intent
        // can be read.
        Activity done = child.apply(toChild.intent);
        shadowOf(screen).receiveResult(toChild.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        // Given the child's answer, the settings screen closes, and its own result is passed to
        // the main screen.
        assertTrue(screen.isFinishing());
        shadowOf(main).receiveResult(toSettings.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void loginAndCouponsFromTheMainScreenComeBackToItsWebView() throws Exception {
        // The main screen is built from the intent that startApp returns, as the intro launches
        // it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, startApp()).setup().get();
        korean();
        WebView web = main.getWebViewView().getContentWebView();
        fromMainScreen(main, R.id.rlLoginArea, intent -> {
            LoginActivity login = logIn(intent, "alice@example.com", "alice1234");
            // The mileage dialog is confirmed so the login returns its page, which the main
            // WebView then loads.
            answer(R.id.btnLeft);
            return login;
        });
        assertEquals("http://" + server.address() + "/myshop/mileage/historyList.html", shadowOf(web).getLastLoadedUrl());

        fromMainScreen(main, R.id.rlCouponArea, intent -> {
            CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
            RecyclerView list = coupons.findViewById(R.id.recyclerView);
            waitFor(() -> list.getChildCount() > 0);
            // Tapping the first coupon returns its coupon page for the main WebView.
            click(list.getChildAt(0).findViewById(R.id.rlCouponArea1));
            return coupons;
        });
        assertEquals("http://" + server.address() + "/myshop/coupon/coupon.html?coupon_no=100001", shadowOf(web).getLastLoadedUrl());
    }
}
