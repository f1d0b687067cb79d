/*
 * Drives the login screen through ScreenTest's helpers against the test server. It covers the
 * local checks on id and password length, a two-step member login and its result intent, the
 * auto-login checkbox and its confirmation dialog, and SNS buttons built from the server's list.
 * Each test first runs startApp so the app configuration is stored before the screen opens.
 */
package com.garnotra.ec.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnotra.ec.R;
import com.garnotra.ec.login.LoginActivity;

import org.junit.Test;

import java.net.ServerSocket;

public class LoginActivityTest extends ScreenTest {

    private Intent login() {
        return new Intent(app, LoginActivity.class);
    }

    /**
     * Sends a real down/up touch pair 50 ms apart at (1,1), unlike click. It then runs the main
     * looper so any dialog or state change the tap posts is in place before the caller checks.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void refusesEmptyIdEmptyPasswordAndOutOfRangeLengths() throws Exception {
        startApp();
        // The cases are an empty id, an empty password, then passwords of 3 and 17 characters;
        // messages holds the expected refusal for each case at the same index.
        String[][] cases = {{"", "alice1234"}, {"alice@example.com", ""}, {"alice@example.com", "abc"}, {"alice@example.com", "abcdefghijklmnopq"}};
        int[] messages = {R.string.login_fail_because_no_id, R.string.login_fail_because_no_pw,
                R.string.login_fail_because_pw_wrong, R.string.login_fail_because_pw_wrong};
        for (int i = 0; i < cases.length; i++) {
            logIn(login(), cases[i][0], cases[i][1]);
            // The password is the assertion message, so a failure names the case that broke.
            assertTrue(cases[i][1], answer(R.id.btnLeft).contains(app.getString(messages[i])));
        }
        // Four characters pass the check; the server's refusal of the wrong password is shown.
        LoginActivity screen = logIn(login(), "alice@example.com", "abcd");
        assertTrue(answer(R.id.btnLeft).startsWith("Wrong id or password."));
        // A refused login leaves no member session and keeps the screen open for another try.
        assertFalse(settings.isReady());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void logsInInTwoStepsAndReportsTheLogin() throws Exception {
        startApp();
        LoginActivity screen = logIn(login(), "alice@example.com", "alice1234");
        // The first app login brings the server's mileage message, whose page is returned.
        assertTrue(answer(R.id.btnLeft).contains("1,000 points for your first app login have been added."));
        assertTrue(settings.isReady());
        assertEquals("1", settings.getGroupNo());
        // Result code 1 plus login_update tells the caller that the login changed.
        assertEquals(1, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("login_update", false));
        assertEquals("http://" + server.address() + "/myshop/mileage/historyList.html",
                shadowOf(screen).getResultIntent().getStringExtra("RETURN_URL"));

        // A later login brings no message and returns no page.
        LoginActivity again = logIn(login(), "alice@example.com", "alice1234");
        // With no message dialog to answer, the screen finishes on its own, so the test waits for
        // it.
        waitFor(again::isFinishing);
        assertEquals(1, shadowOf(again).getResultCode());
        assertNull(shadowOf(again).getResultIntent().getStringExtra("RETURN_URL"));
    }

    @Test
    public void autoLoginSwitchAsksBeforeTurningOff() throws Exception {
        startApp();
        LoginActivity screen = loginScreen(login());
        CheckBox autoLogin = screen.findViewById(R.id.cbAutoLogin);
        assertTrue(autoLogin.isChecked());
        assertTrue(settings.isAutoLoginSet());

        tap(autoLogin);
        // Unticking asks first; answering with btnRight leaves both the box and the stored setting
        // off.
        assertTrue(answer(R.id.btnRight).contains(app.getString(R.string.autologin_cancel_question)));
        assertFalse(autoLogin.isChecked());
        assertFalse(settings.isAutoLoginSet());

        // Ticking it back on asks nothing.
        tap(autoLogin);
        assertTrue(autoLogin.isChecked());
        assertTrue(settings.isAutoLoginSet());

        // Leaving without logging in turns it off.
        screen.onBackPressed();
        assertFalse(settings.isAutoLoginSet());
    }

    @Test
    public void snsButtonsComeFromTheServersListAndReturnTheirUrl() throws Exception {
        startApp();
        LoginActivity screen = loginScreen(login());
        LinearLayout area = screen.findViewById(R.id.llsnsloginArea);
        assertEquals(2, area.getChildCount());
        TextView naver = area.getChildAt(0).findViewById(R.id.btnSnsLogin);
        TextView kakao = area.getChildAt(1).findViewById(R.id.btnSnsLogin);
        assertEquals("네이버 로그인", naver.getText().toString());
        assertEquals("Kakao login", kakao.getText().toString());
        // The backgrounds are the server's 16-pixel images; the colours stay (a failed image turns them).
        for (TextView button : new TextView[] {naver, kakao}) {
            // Images load asynchronously; waiting for a bitmap 16 pixels wide tells the server's
            // image apart from any other background.
            waitFor(() -> button.getBackground() instanceof BitmapDrawable && ((BitmapDrawable) button.getBackground()).getBitmap().getWidth() == 16);
        }
        assertEquals(Color.parseColor("#FFFFFF"), naver.getCurrentTextColor());
        assertEquals(Color.parseColor("#3C1E1E"), kakao.getCurrentTextColor());

        click(kakao);
        // Result code 5 carries the tapped entry's callback URL, built on the main URL.
        assertEquals(5, shadowOf(screen).getResultCode());
        assertEquals(settings.getMainUrl() + "/Api/Member/Oauth2ClientCallback/kakao/",
                shadowOf(screen).getResultIntent().getStringExtra("RETURN_URL"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void snsButtonWhoseImageCannotBeFetchedTurnsToTheErrorLook() throws Exception {
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
        // so a fetch from that port fails.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The server's list is changed before startApp so that the login screen reads the
        // unreachable image URL for the second button.
        server.sns().getJSONObject(1).put("background_image", "http://127.0.0.1:" + closedPort + "/images/sns_kakao.png");
        startApp();
        LinearLayout area = loginScreen(login()).findViewById(R.id.llsnsloginArea);
        TextView kakao = area.getChildAt(1).findViewById(R.id.btnSnsLogin);
        // A failed image shows as the button's text turning to colorPrimary.
        waitFor(() -> kakao.getCurrentTextColor() == app.getColor(R.color.colorPrimary));
    }
}
