package com.garnotra.ec.setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnotra.ec.R;
import com.garnotra.ec.AppTest;
import com.garnotra.ec.intro.IntroActivity;
import com.garnotra.ec.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The app started as its launcher does, and the steps the settings-area tests share. */
abstract class ScreenTest extends AppTest {

    /** Runs the intro (app configuration loaded and stored, shop chosen) and returns the main screen's intent. */
    protected Intent startApp() throws Exception {
        server.config().getJSONObject("splash").put("timeout", "0");
        settings.setFirstAction(false);
        Robolectric.buildActivity(IntroActivity.class, new Intent(app, IntroActivity.class)).setup();
        waitFor(() -> {
            if (asking()) {
                // An optional update is put off.
                ShadowDialog.getLatestDialog().findViewById(R.id.btnLeft).performClick();
            }
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        return shadowOf(app).getNextStartedActivity();
    }

    /** The Korean shop of the app configuration, as chosen in the multi-shop screen. */
    protected void korean() {
        settings.applyShop(settings.getShopList().get(0));
    }

    protected <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(app, type)).setup().get();
    }

    /** Taps a view a moment after the last tap (the app drops taps 300 ms apart or less). */
    protected static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a dialog with buttons (not a loading one) is on screen. */
    private static boolean asking() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.btnLeft);
        return button != null && button.getVisibility() == View.VISIBLE;
    }

    /** Waits for a dialog, presses its button (btnLeft / btnRight) and returns the dialog's text. */
    protected static String answer(int button) {
        waitFor(ScreenTest::asking);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = text(dialog.getWindow().getDecorView());
        click(dialog.findViewById(button));
        return shown;
    }

    /** The visible text of a view and its children, a line each. */
    protected static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    protected static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The login screen, once it has shown the server's SNS buttons. */
    protected LoginActivity loginScreen(Intent intent) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        waitFor(() -> shown(login, R.id.llsnsloginArea));
        return login;
    }

    /** Types the member's id and password on the login screen and taps login. */
    protected LoginActivity logIn(Intent intent, String id, String password) {
        LoginActivity login = loginScreen(intent);
        ((TextView) login.findViewById(R.id.etID)).setText(id);
        ((TextView) login.findViewById(R.id.etPassword)).setText(password);
        click(login.findViewById(R.id.btnLogin));
        return login;
    }

    /** Alice logged in; her first app login's mileage message confirmed. */
    protected void loggedIn() {
        logIn(new Intent(app, LoginActivity.class), "alice@example.com", "alice1234");
        answer(R.id.btnLeft);
    }
}
