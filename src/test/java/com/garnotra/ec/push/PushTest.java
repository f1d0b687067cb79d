/*
 * Tests of push handling on the Korean-locale shop. A push is delivered by building whatever
 * service the manifest registers for Firebase messaging events, and `running()` fakes whether the
 * app is in the foreground and which screen is on top. The tests check posted notifications, their
 * tap intents, the local push store read through `PushBoxApi`, badge broadcasts, and the inbox and
 * push settings screens, which they reach through the intro, main and settings screens. The test
 * server holds the shop config, push history and per-token push settings; `serverPushSetting`
 * reads these back to check what the app sent, and stopping the server checks failure handling.
 */
package com.garnotra.ec.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garnotra.ec.R;
import com.garnotra.ec.AppTest;
import com.garnotra.ec.api.ApiClient;
import com.garnotra.ec.base.BaseActivity;
import com.garnotra.ec.intro.IntroActivity;
import com.garnotra.ec.plusberryberry0622.MainActivity;
import com.garnotra.ec.pushbox.PushNotiBoxActivity;
import com.garnotra.ec.pushbox.list.PushBoxApi;
import com.garnotra.ec.pushsetting.PushSettingActivity;
import com.garnotra.ec.pushsetting.PushSettingContract.PushCategory;
import com.garnotra.ec.setting.SettingActivity;
import com.garnotra.ec.utils.AppUtils;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/** Push jobs on the Korean shop: receiving a push, its tap, token refresh, the inbox and push settings. */
@Config(qualifiers = "ko-rKR")
public class PushTest extends AppTest {
    static {
        // As on Android, URL.getContent() gives an image's stream (the JVM's own handlers would decode it).
        try {
            // The factory can be set only once per JVM and a second call throws `Error`, which is
            // ignored when another class has already set it.
            URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            });
        } catch (Error alreadySet) {
        }
    }

    /** Starts the app from its launcher screen with the given intent, up to the main screen. */
    private MainActivity openApp(Intent launch) throws Exception {
        // Both first-run flags are cleared, the splash wait is set to zero, and the launch popup
        // is removed. This way no popup dialog is shown, and `ShadowDialog.getLatestDialog()` only
        // sees dialogs the test causes.
        settings.setFirstPermissionPopup(false);
        settings.setFirstAction(false);
        server.config().getJSONObject("splash").put("timeout", "0");
        server.config().remove("popup");
        Robolectric.buildActivity(IntroActivity.class, launch).setup();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return startNext(MainActivity.class);
    }

    private void login(BaseActivity screen, String id, String password) {
        // The credentials are stored with auto-login on before `login` runs, and the test waits
        // until settings report ready after the login answer.
        settings.setLoginId(id);
        settings.setLoginPw(password);
        settings.setAutoLoginSet(true);
        screen.setLoginType("applogin");
        screen.login(new ApiClient.ResultCallback() {
        });
        waitFor(settings::isReady);
    }

    /** What the system tells of the app when a push comes: the screen on top, or (null) that it is in the background. */
    private void running(Class<? extends Activity> top) {
        ActivityManager manager = app.getSystemService(ActivityManager.class);
        // For the background, a single cached-importance process is reported; for the foreground,
        // a single task with the given screen on top.
        if (top == null) {
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
            process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
            shadowOf(manager).setProcesses(List.of(process));
        } else {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = new ComponentName(app, top);
            shadowOf(manager).setTasks(List.of(task));
        }
    }

    /** Hands a push to the service the manifest registers for Firebase messaging events, as FCM does. */
    private void deliver(Map<String, String> data) throws Exception {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // The service class is found through the manifest by its action, so the test follows
        // whatever class is registered there.
        String name = app.getPackageManager().resolveService(event, 0).serviceInfo.name;
        Bundle extras = new Bundle();
        data.forEach(extras::putString);
        // Every push value travels as a string extra, as FCM delivers them; the service is created
        // and then started once (flags 0, start id 1).
        Robolectric.buildService(Class.forName(name).asSubclass(Service.class), event.putExtras(extras)).create().startCommand(0, 1);
    }

    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private Notification notification(String title) {
        // `get()` throws when no notification has the title, which fails the test at once.
        return notifications().stream().filter(n -> title.equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().get();
    }

    private String url(String path) throws Exception {
        // Push data carries links URL-encoded, so an absolute link to the test server is encoded
        // the same way, like "app%3A%2F%2Fnormal".
        return URLEncoder.encode("http://" + server.address() + path, "UTF-8");
    }

    /** The settings screen, as the main screen's settings tab opens it, and the screen its given row opens. */
    private <T extends Activity> T openFromSettings(int row, Class<T> type) {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The settings screen loads its data asynchronously, so it settles before the row is
        // clicked.
        settle();
        screen.findViewById(row).performClick();
        return startNext(type);
    }

    /** The push settings the server holds for a device token, as its settings-info answer gives them. */
    private JSONObject serverPushSetting(String token) throws Exception {
        // This POSTs the device token as form data and returns `response.result.push_setting`, or
        // null when the server holds none for that token.
        HttpURLConnection http = (HttpURLConnection) new URL("http://" + server.address() + "/openapi/app/v2/settinginfo").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        http.getOutputStream().write(("push_token=" + URLEncoder.encode(token, "UTF-8")).getBytes());
        return new JSONObject(new String(http.getInputStream().readAllBytes(), "UTF-8")).getJSONObject("response")
                .getJSONObject("result").optJSONObject("push_setting");
    }

    /** Waits until the screen shows a dialog with the given message. */
    private static void waitForMessage(String message) {
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a dialog that is still showing counts, and its summary must match the message
            // exactly.
            TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tvSummary);
            return text != null && message.equals(text.getText().toString());
        });
    }

    private static RecyclerView rows(PushNotiBoxActivity box, String tab) {
        Fragment fragment = box.getSupportFragmentManager().findFragmentByTag(tab);
        // The result is null while the tab's fragment is missing or hidden, so waits on `rows()`
        // also wait for a tab switch.
        return fragment == null || fragment.isHidden() ? null : fragment.getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void pushIsShownOnItsChannelStoredWhenNormalAndBadged() throws Exception {
        running(null);

        // This is a background push with `pushsendtype` normal, `shop_no` 1, badge 3 and an image
        // URL.
        deliver(Map.of("shop_no", "1", "title", "Order shipped", "body", "On its way.", "pushsendtype", "normal", "badge", "3",
                "pushlinktype", "internal", "internal", "app%3A%2F%2Fnormal", "pushimageurl", url("/images/ship.png")));
        waitFor(() -> notifications().size() == 1);
        Notification shown = notification("Order shipped");
        assertEquals("normal", shown.getChannelId());
        // The image is fetched from the server and attached as the notification's big picture.
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE));
        PushBoxApi box = new PushBoxApi(app);
        // Storing runs asynchronously; the push is kept under type "normal" and shop "1".
        waitFor(() -> box.loadList("normal", "1").size() == 1);
        assertEquals("On its way.", box.loadList("normal", "1").get(0).getContent().getBody());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The latest broadcast carries the push's badge count of 3.
        assertEquals(3, broadcasts.get(broadcasts.size() - 1).getIntExtra("badge_count", -1));

        // A mall-news push goes to its own channel and is not stored (the inbox gets those from the server).
        deliver(Map.of("title", "Summer sale", "body", "50% off", "pushlinktype", "external", "external", url("/sale.html")));
        waitFor(() -> notifications().size() == 2);
        assertEquals("mall_news", notification("Summer sale").getChannelId());
        // Settling gives a store, if any, the time to finish before the count is checked again.
        settle();
        assertEquals(1, box.loadList("normal", "1").size());
    }

    @Test
    public void pushInForegroundClearsBadgeAndRefreshesSettingsScreen() throws Exception {
        openApp(new Intent(app, IntroActivity.class));
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settle();
        TextView newPushes = screen.findViewById(R.id.ivPushNotiBoxIcon);
        assertEquals(View.GONE, newPushes.getVisibility());
        // The settings screen is reported on top, so the push counts as arriving in the
        // foreground.
        running(SettingActivity.class);

        deliver(Map.of("shop_no", "1", "title", "Summer sale", "body", "50% off", "badge", "5"));
        waitFor(() -> newPushes.getVisibility() == View.VISIBLE);
        // The screen's new-push marker becomes visible with a count of 2.
        assertEquals("2", newPushes.getText().toString());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // In the foreground the badge broadcast carries 0, not the push's 5.
        assertEquals(0, broadcasts.get(broadcasts.size() - 1).getIntExtra("badge_count", -1));
    }

    @Test
    public void tappingNotificationOpensLinkedPageOrInbox() throws Exception {
        running(null);
        deliver(Map.of("shop_no", "1", "title", "Order shipped", "body", "On its way.", "pushsendtype", "normal",
                "pushlinktype", "internal", "internal", "app%3A%2F%2Fnormal"));
        waitFor(() -> notifications().size() == 1);
        Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(IntroActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("FCM", tap.getStringExtra("CALL_TO_FROM"));
        assertEquals("app://normal", tap.getStringExtra("ADDRESS"));
        openApp(tap);
        startNext(SettingActivity.class);
        PushNotiBoxActivity box = startNext(PushNotiBoxActivity.class);
        waitFor(() -> rows(box, "SECOND_FRAGMENT") != null);
        assertEquals(1, rows(box, "SECOND_FRAGMENT").getAdapter().getItemCount());

        deliver(Map.of("title", "Summer sale", "body", "50% off", "pushlinktype", "external",
                "external", url("/product/list.html?cate_no=24")));
        waitFor(() -> notifications().size() == 2);
        // An external push's tap goes through the intro to the main screen, which loads the
        // decoded link.
        MainActivity main = openApp(shadowOf(notification("Summer sale").contentIntent).getSavedIntent());
        String page = "http://" + server.address() + "/product/list.html?cate_no=24";
        waitFor(() -> page.equals(shadowOf(main.getWebViewView().getContentWebView()).getLastLoadedUrl()));
    }

    @Test
    public void newTokenIsBroadcastAndSentWithPushSettings() throws Exception {
        openApp(new Intent(app, IntroActivity.class));
        settle();
        // The current token already has push settings on the server before renewal.
        assertNotNull(serverPushSetting(settings.getPushToken()));
        // The token is renewed: the device makes a new one and hands it to the messaging service.
        app.getSharedPreferences("com.google.firebase.iid.standin", 0).edit().clear().commit();
        String renewed = FirebaseInstanceId.getInstance().getToken();
        // The manual category is accepted before the new token is handled, so the settings sent
        // for the new token carry `push_flag` "T".
        settings.setPushAccepted(PushCategory.manual, true);
        Intent newToken = null;
        // Started services are drained and the last one is kept, which is run here as the service
        // that takes the new token.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            newToken = started;
        }
        Robolectric.buildService(Class.forName(newToken.getComponent().getClassName()).asSubclass(Service.class), newToken)
                .create().startCommand(0, 2);
        // Handling the new token stores it in settings and then sends it with the push settings,
        // both asynchronously.
        waitFor(() -> renewed.equals(settings.getPushToken()));
        waitFor(() -> {
            try {
                JSONObject stored = serverPushSetting(renewed);
                return stored != null && stored.getString("push_flag").equals("T");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void inboxShowsServerHistoryForMemberGroupAndStoredPushesAndReturnsTappedLink() throws Exception {
        login(openApp(new Intent(app, IntroActivity.class)), "bob@example.com", "bob5678");
        running(MainActivity.class);
        deliver(Map.of("shop_no", "1", "title", "Order shipped", "body", "On its way.", "pushsendtype", "normal",
                "pushlinktype", "external", "external", url("/order/detail.html?order_id=7&push_code=9")));
        waitFor(() -> new PushBoxApi(app).loadList("normal", "1").size() == 1);
        SettingActivity opener = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settle();
        opener.findViewById(R.id.rlPushNotiBox).performClick();
        // The inbox request is peeked, not taken, before `startNext` consumes it, so the result
        // can later be delivered back to the settings screen with its request.
        Intent request = shadowOf(app).peekNextStartedActivity();
        PushNotiBoxActivity box = startNext(PushNotiBoxActivity.class);
        waitFor(() -> rows(box, "FIRST_FRAGMENT") != null);
        assertEquals(View.VISIBLE, box.findViewById(R.id.rlPushNotiTabArea).getVisibility());
        // For the logged-in member the server's history gives 3 rows in the first tab.
        assertEquals(3, rows(box, "FIRST_FRAGMENT").getAdapter().getItemCount());   // with bob's group-only push 1002
        box.findViewById(R.id.llPushNotiSecondTab).performClick();
        waitFor(() -> rows(box, "SECOND_FRAGMENT") != null && rows(box, "SECOND_FRAGMENT").findViewHolderForAdapterPosition(0) != null);
        RecyclerView stored = rows(box, "SECOND_FRAGMENT");
        // The second tab lists the one push stored on the device.
        assertEquals(1, stored.getAdapter().getItemCount());

        stored.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlItemArea).performClick();
        assertTrue(box.isFinishing());
        Intent result = shadowOf(box).getResultIntent();
        // Tapping a stored push finishes the inbox and returns its link with `push_code` dropped:
        // "...?order_id=7&push_code=9" becomes "...?order_id=7".
        assertEquals("http://" + server.address() + "/order/detail.html?order_id=7", result.getStringExtra("RETURN_URL"));
        shadowOf(opener).receiveResult(request, shadowOf(box).getResultCode(), result);
        // The settings screen passes the inbox's returned link on as its own result.
        assertEquals(result.getStringExtra("RETURN_URL"), shadowOf(opener).getResultIntent().getStringExtra("RETURN_URL"));
    }

    @Test
    public void storedPushWithRelativeLinkOpensTheMainPage() throws Exception {
        openApp(new Intent(app, IntroActivity.class));
        running(MainActivity.class);
        deliver(Map.of("shop_no", "1", "title", "Order shipped", "body", "On its way.", "pushsendtype", "normal",
                "pushlinktype", "external", "external", "%2Forder%2Flist.html"));
        waitFor(() -> new PushBoxApi(app).loadList("normal", "1").size() == 1);
        PushNotiBoxActivity box = openFromSettings(R.id.rlPushNotiBox, PushNotiBoxActivity.class);
        waitFor(() -> rows(box, "FIRST_FRAGMENT") != null);
        box.findViewById(R.id.llPushNotiSecondTab).performClick();
        waitFor(() -> rows(box, "SECOND_FRAGMENT") != null && rows(box, "SECOND_FRAGMENT").findViewHolderForAdapterPosition(0) != null);
        rows(box, "SECOND_FRAGMENT").findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlItemArea).performClick();
        // The relative link is not resolved; the main URL is returned instead.
        assertEquals(settings.getMainUrl(), shadowOf(box).getResultIntent().getStringExtra("RETURN_URL"));
    }

    @Test
    public void inboxRowReusedBeforeItsImageArrivesShowsNoImage() throws Exception {
        JSONArray history = server.pushHistory();
        for (int i = 0; i < 12; i++) {
            // Twelve copies of the first history entry get numbers "900" to "9011" and times 4 to
            // 15 days back, and none has an image.
            JSONObject item = new JSONObject(history.getJSONObject(0).toString()).put("push_no", "90" + i).put("ins_timestamp", "{now-" + (4 + i) + "d}");
            item.getJSONObject("message").remove("pushimageurl");
            history.put(item);
        }
        // Only the first entry keeps an image, a slow one, so it arrives after its row has been
        // reused.
        history.getJSONObject(0).getJSONObject("message").put("pushimageurl", "{base}/images/slow_sale.png");
        openApp(new Intent(app, IntroActivity.class));
        PushNotiBoxActivity box = openFromSettings(R.id.rlPushNotiBox, PushNotiBoxActivity.class);
        waitFor(() -> rows(box, "FIRST_FRAGMENT") != null && rows(box, "FIRST_FRAGMENT").getChildCount() > 0);
        RecyclerView list = rows(box, "FIRST_FRAGMENT");
        // Scrolled to the end at once, the rows are bound to items without an image; the first item's image comes late.
        list.scrollBy(0, 100000);
        // Real time is waited out (2.5 s) so the late image has surely arrived before the rows are
        // checked.
        long end = System.currentTimeMillis() + 2500;
        waitFor(() -> System.currentTimeMillis() > end);
        for (int i = 0; i < list.getChildCount(); i++) {
            // No visible row may show an image, so the late image must not land in the reused row.
            assertNull(((ImageView) list.getChildAt(i).findViewById(R.id.pushnotiImg)).getDrawable());
        }
    }

    @Test
    public void inboxSwitchTurnsPushOnOrTellsWhenServerFails() throws Exception {
        openApp(new Intent(app, IntroActivity.class));
        PushNotiBoxActivity box = openFromSettings(R.id.rlPushNotiBox, PushNotiBoxActivity.class);
        waitFor(() -> rows(box, "FIRST_FRAGMENT") != null);
        // The on/off area is shown in the inbox, so the switch can turn push on there.
        assertEquals(View.VISIBLE, box.findViewById(R.id.rlPushAlarmOnOffArea).getVisibility());
        Switch pushSwitch = box.findViewById(R.id.cbPushBox);
        pushSwitch.performClick();
        waitFor(() -> settings.isPushAccepted(PushCategory.all));
        // Turning push on there accepts every category and sends `push_auto_promotion_flag` "T" to
        // the server.
        assertEquals("T", serverPushSetting(settings.getPushToken()).getString("push_auto_promotion_flag"));
        assertEquals(box.getString(R.string.push_on_description, AppUtils.getInstance().formatCurrentDate(), settings.getShopName()),
                ((TextView) box.findViewById(R.id.txtPushDescription)).getText().toString());

        server.stop();
        // With the server stopped the request fails: the reconnect message shows and the setting
        // stays on.
        pushSwitch.performClick();
        waitForMessage(box.getString(R.string.please_reconnent));
        assertTrue(settings.isPushAccepted(PushCategory.all));
    }

    @Test
    public void pushSettingSwitchesSendAllFlagsStoreThemAndGrantCoupon() throws Exception {
        login(openApp(new Intent(app, IntroActivity.class)), "alice@example.com", "alice1234");
        PushSettingActivity screen = openFromSettings(R.id.rlPushSettingArea, PushSettingActivity.class);
        settle();
        Switch mallNews = screen.findViewById(R.id.cbMallNewsPushBox);
        Switch auto = screen.findViewById(R.id.cbNormalPushBox);
        mallNews.performClick();
        // The mall-news switch accepts the manual category and tells the user with the dated
        // message for the shop.
        waitFor(() -> settings.isPushAccepted(PushCategory.manual));
        waitForMessage(screen.getString(R.string.push_on_description, AppUtils.getInstance().formatCurrentDate(), settings.getShopName()));
        auto.performClick();
        waitFor(() -> settings.isPushAccepted(PushCategory.all));
        // The switch for all pushes also turns on the promotion switch.
        assertTrue(((Switch) screen.findViewById(R.id.cbPromotionPushBox)).isChecked());
        JSONObject stored = serverPushSetting(settings.getPushToken());
        assertEquals("T", stored.getString("push_flag"));
        assertEquals("T", stored.getString("push_auto_promotion_flag"));
        // With every push accepted for a logged-in member, the benefit (coupon) flag is set once
        // the server answers.
        waitFor(settings::isAppPushBenefitsReceive);

        // The server is gone: the switch goes back and the user is told.
        server.stop();
        mallNews.performClick();
        waitForMessage(screen.getString(R.string.please_reconnent));
        // The failed request leaves the switch and the stored setting on.
        assertTrue(mallNews.isChecked());
        assertTrue(settings.isPushAccepted(PushCategory.manual));
    }
}
