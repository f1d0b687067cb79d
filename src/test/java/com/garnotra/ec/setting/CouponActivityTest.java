/*
 * Checks the coupon box as a guest, as a logged-in member and after logout, using ScreenTest's app
 * start, login and dialog helpers. Each refusal is read from the dialog whose left button closes
 * it.
 */
package com.garnotra.ec.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garnotra.ec.R;
import com.garnotra.ec.api.ApiClient;
import com.garnotra.ec.coupon.CouponActivity;

import org.junit.Test;

import java.time.LocalDate;

public class CouponActivityTest extends ScreenTest {

    @Test
    public void listsTheServersCouponBoxOnceLoggedIn() throws Exception {
        startApp();
        // A guest is refused by the server: its message shows, and confirming closes the screen.
        CouponActivity guest = open(CouponActivity.class);
        assertTrue(answer(R.id.btnLeft).contains("Please log in."));
        assertTrue(guest.isFinishing());

        loggedIn();
        // The box is opened only after the install benefit is marked received, because two rows
        // are expected and the second is that benefit's coupon.
        waitFor(settings::isAppInstallBenefitsReceive);
        CouponActivity screen = open(CouponActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 2);
        String today = LocalDate.now().toString();
        // text joins each visible TextView with a newline, so a row starts with the name, the
        // value, then a period ending today plus 30 days.
        assertTrue(text(list.getChildAt(0)).startsWith("Welcome coupon\n10%\n" + today + " ~ " + LocalDate.now().plusDays(30) + "\n"));
        assertTrue(text(list.getChildAt(1)).startsWith("App install coupon\n2,000 KRW\n" + today + " ~ "));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, list.getChildAt(0).getLayoutParams().width);

        // Logged out, the box is refused again, not filled from the last member's copy.
        settings.logout(new ApiClient.ResultCallback() {
        });
        waitFor(() -> !settings.isReady());
        open(CouponActivity.class);
        assertTrue(answer(R.id.btnLeft).contains("Please log in."));
    }
}
