/*
 * Tests the shop chooser built from the configuration's multi_shop list: its rows and which shop
 * is ticked. It also checks that choosing another shop logs out, stores that shop's language and
 * number, and restarts at the intro. The server is then queried to confirm the push settings it
 * holds for this device.
 */
package com.garnotra.ec.setting;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garnotra.ec.R;
import com.garnotra.ec.intro.IntroActivity;
import com.garnotra.ec.multishop.MultiShopActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

public class MultiShopActivityTest extends ScreenTest {

    /**
     * Rows bind after layout, so the helper waits until the list shows exactly the given count.
     */
    private RecyclerView shopList(MultiShopActivity screen, int rows) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == rows);
        return list;
    }

    @Test
    public void listsTheShopsOfTheAppConfiguration() throws Exception {
        JSONArray shops = server.config().getJSONArray("multi_shop");
        // A third shop is added by copying the second entry through its JSON text, so changing
        // shop_no, language and flag_code leaves the original entry untouched.
        shops.put(new JSONObject(shops.getJSONObject(1).toString()).put("shop_no", "3").put("language", "ja_JP").put("flag_code", "JP"));
        startApp();
        MultiShopActivity screen = open(MultiShopActivity.class);
        RecyclerView list = shopList(screen, 3);
        assertEquals("Korean\n", text(list.getChildAt(0).findViewById(R.id.txtMultiShopName)));
        assertEquals("English\n", text(list.getChildAt(1).findViewById(R.id.txtMultiShopName)));
        assertEquals("Japanese\n", text(list.getChildAt(2).findViewById(R.id.txtMultiShopName)));
        // The device's own shop (en_US) is ticked and can't be chosen again.
        assertFalse(list.getChildAt(0).findViewById(R.id.ivMultiShopSelect).getVisibility() == View.VISIBLE);
        assertTrue(list.getChildAt(1).findViewById(R.id.ivMultiShopSelect).getVisibility() == View.VISIBLE);
        click(list.getChildAt(1).findViewById(R.id.rlMultiShopItem));
        // No dialog means the tap on the current shop was ignored rather than asking to move.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void choosingAShopSendsItsNumberLogsOutAndRestartsAtTheIntro() throws Exception {
        startApp();
        loggedIn();
        MultiShopActivity screen = open(MultiShopActivity.class);
        // The first row is the Korean shop, which differs from the device's English one, so a move
        // is asked for.
        click(shopList(screen, 2).getChildAt(0).findViewById(R.id.rlMultiShopItem));
        assertTrue(answer(R.id.btnRight).contains(app.getString(R.string.move_selected_mall_Q)));
        // The restart happens after the confirmation, so the test waits for the intro to be
        // started.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent intro = shadowOf(app).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, intro.getFlags());
        assertTrue(screen.isFinishing());
        // Moving logs out and stores the first shop's language code and shop number.
        assertFalse(settings.isReady());
        assertEquals("ko", settings.getLanguageCode());
        assertEquals("1", settings.getShopNumber());

        // The server holds this device's push settings with the chosen shop's number.
        HttpURLConnection request = (HttpURLConnection) new URL("http://" + server.address() + "/openapi/app/v2/settinginfo").openConnection();
        request.setDoOutput(true);
        request.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The form sends the stored push token, or an empty value when none was issued.
        request.getOutputStream().write(("push_token=" + (settings.getPushToken() == null ? "" : settings.getPushToken())).getBytes(UTF_8));
        JSONObject pushSetting = new JSONObject(new String(request.getInputStream().readAllBytes(), UTF_8))
                .getJSONObject("response").getJSONObject("result").getJSONObject("push_setting");
        assertEquals("1", pushSetting.getString("shop_no"));
        // Shop 1 is stored with the auto-login flag F.
        assertEquals("F", pushSetting.getString("auto_login_flag"));
    }
}
