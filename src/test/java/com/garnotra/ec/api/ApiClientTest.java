/*
 * Exercises the app's data layer end to end. Each test sends requests through an ApiClient that
 * ServiceFactory builds from the shared SettingsManager, which AppTest has pointed at a local
 * ShopServer, and then checks what the callbacks or the settings hold. Requests finish
 * asynchronously, so each callback's outcome is collected in a Result whose await spins the main
 * looper through AppTest.waitFor until data or an error arrives. Tests that need a member first
 * run the two-step login helper. The cache tests write to and read from the settings' API cache,
 * keyed by full request URL.
 */
package com.garnotra.ec.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garnotra.ec.AppTest;
import com.garnotra.ec.api.model.ParamMap;
import com.garnotra.ec.api.model.ResultMap;
import com.garnotra.ec.coupon.model.Coupon;
import com.garnotra.ec.provider.ServiceFactory;
import com.garnotra.ec.pushbox.list.PushBoxApi;
import com.garnotra.ec.pushbox.message.PushBoxItem;
import com.garnotra.ec.pushsetting.PushSettingContract.PushCategory;
import com.garnotra.ec.response.ApiResponse;
import com.garnotra.ec.utils.JsonParser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Map;

/** Each job of the data layer through ApiClient and its callers in the app, against the stand-in shop server. */
public class ApiClientTest extends AppTest {
    /**
     * Made fresh in client() before each test, from the settings that startShop has just pointed
     * at the server.
     */
    private ApiClient api;

    /** What a request's callback received. */
    static class Result extends ApiClient.ResultCallback {
        /**
         * Volatile because the callback may set these fields on another thread while await polls
         * them on the test thread.
         */
        volatile Object data;
        volatile ApiResponse error;

        @Override
        public void onSuccess(Object result) {
            data = result;
        }

        @Override
        public void onError(ApiResponse e) {
            error = e;
        }

        /**
         * Runs the main looper until either field is set, or fails with an AssertionError at
         * AppTest's 20-second limit; a request whose callback sets neither field makes its caller
         * time out.
         */
        Result await() {
            waitFor(() -> data != null || error != null);
            return this;
        }
    }

    @Before
    public void client() {
        api = ServiceFactory.createHelper(settings);
        // The intro step applies the default shop's locale before anything logs in.
        settings.setLocale("ko", "KR");
    }

    /** The two login steps as BaseActivity.login runs them: id/password for an authssl token, then SettingsManager.checkLogin. */
    private Result login(String id, String password) {
        // Stored first because the request parameters are read back from the settings, so what
        // gets sent is exactly what was stored.
        settings.setLoginId(id);
        settings.setLoginPw(password);
        ParamMap.ParamMapTwo params = new ParamMap.ParamMapTwo();
        params.put("email", settings.getLoginId());
        params.put("password", settings.getLoginPw());
        Result token = new Result();
        api.loginWithCredentials(params, token);
        // A failed first step returns its own Result with the error set, so
        // loginWithWrongPasswordFails reads the error without the second step ever running.
        if (token.await().error != null) {
            return token;
        }
        Result login = new Result();
        // The first step's data, cast to String, is the token passed on with the mode applogin;
        // the returned Result holds the ListResult that loginWithRightPasswordOpensMemberSession
        // checks.
        settings.checkLogin((String) token.data, "applogin", login);
        return login.await();
    }

    private ResultMap.ShopResult loadConfig() {
        // A one-element array lets the anonymous callback hand its result out, since it can only
        // capture effectively final locals; only onSuccess is overridden, so waitFor ends only
        // once a ShopResult has arrived.
        ResultMap.ShopResult[] got = new ResultMap.ShopResult[1];
        api.requestAppConfig(new ApiClient.JsonResultCallback() {
            @Override
            public void onSuccess(ResultMap.ShopResult result, JSONObject response) {
                got[0] = result;
            }
        });
        waitFor(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void appConfigurationReachesShopResult() {
        ResultMap.ShopResult config = loadConfig();
        assertEquals("가르노트라 몰", config.get("mall_name"));
        assertEquals(4, config.getTabMenus().size());
        assertEquals(2, config.getMultiShops().size());
        assertTrue(config.getBenefitMileage().contains("app_first_login"));
        assertEquals("T", config.get("installation"));
    }

    @Test
    public void loginWithRightPasswordOpensMemberSession() {
        Result login = login("alice@example.com", "alice1234");
        ResultMap.ListResult result = (ResultMap.ListResult) login.data;
        assertEquals("Alice Kim", result.get("cafe_user_name"));
        assertTrue(settings.isReady());
        assertEquals("1", settings.getGroupNo());
        assertEquals(1, result.getItems().size());
    }

    @Test
    public void loginWithWrongPasswordFails() {
        Result login = login("alice@example.com", "wrong");
        // A wrong password still gets HTTP 200, so the error carries 200 and the failure shows
        // only in the body, while the settings stay not ready.
        assertEquals(200, login.error.getStatusCode());
        assertFalse(settings.isReady());
    }

    @Test
    public void webAuthStringLoginAnswersCredentials() {
        ParamMap.AuthParams params = new ParamMap.AuthParams();
        params.put("auth_string", Base64.getEncoder().encodeToString("hong@example.com:hong2024".getBytes()));
        Result login = new Result();
        api.loginWithAuthString(params, login);
        // MainPresenter.saveLoginInfo reads the answer so.
        Map<?, ?> credentials = (Map<?, ?>) new JsonParser((String) login.await().data).parseValue();
        assertEquals("hong@example.com", credentials.get("user_id").toString());
        assertEquals("hong2024", credentials.get("user_pw").toString());
    }

    @Test
    public void webAuthAnswerWithCharacterOutsideBasicPlaneIsRead() {
        // PHP counts a string's length in UTF-8 bytes: four for the emoji.
        Map<?, ?> credentials = (Map<?, ?>) new JsonParser("a:1:{s:7:\"user_pw\";s:8:\"hong\uD83D\uDE00\";}").parseValue();
        // So s:8 counts four bytes for hong plus four for the emoji, while the Java string holds
        // six chars (two of them surrogates); the parser has to count bytes to stop at the right
        // quote.
        assertEquals("hong\uD83D\uDE00", credentials.get("user_pw").toString());
    }

    @Test
    public void logoutEndsSession() {
        login("alice@example.com", "alice1234");
        Result logout = new Result();
        settings.logout(logout);
        assertNotNull(logout.await().data);
        assertFalse(settings.isReady());
        Result coupons = new Result();
        api.requestCouponBox(coupons);
        // After logout the coupon box answers 401, which shows the server ended the session too
        // and not only the local settings.
        assertEquals(401, coupons.await().error.getStatusCode());
    }

    @Test
    public void loginGrantsInstallAndPushCoupons() {
        // Both benefit flags and the push consent are set before login, because the grants are
        // made as part of logging in.
        settings.setAppInstallBenefitsReceiveFlag(true);
        settings.setAppPushBenefitsReceiveFlag(true);
        settings.setPushAccepted(PushCategory.all, true);
        login("bob@example.com", "bob5678");
        // The grants complete after login's callback, so the test waits for both received flags
        // before counting; two coupons come back, one per grant this test turns on.
        waitFor(() -> settings.isAppInstallBenefitsReceive() && settings.isAppPushBenefitsReceive());
        Result coupons = new Result();
        api.requestCouponBox(coupons);
        assertEquals(2, ((ResultMap.CouponResult) coupons.await().data).getCoupons().size());
    }

    @Test
    public void loginWithNoStoredLanguageGrantsPushCoupon() {
        // Null language and country stand for a user with no stored language; the push grant must
        // still go through.
        settings.setLocale(null, null);
        settings.setAppPushBenefitsReceiveFlag(true);
        settings.setPushAccepted(PushCategory.all, true);
        login("bob@example.com", "bob5678");
        waitFor(() -> settings.isAppPushBenefitsReceive());
    }

    @Test
    public void updateIsOfferedForNewerServerVersion() {
        settings.setAppVersion("1.2.10");
        settings.setServerVersion("1.3.0");
        assertTrue(settings.isUpdateAvailable());
        // Clearing the web cache drops the loaded version; the installed one is 1.0.0.
        settings.setAppVersion(null);
        settings.setServerVersion("1.0.0");
        assertFalse(settings.isUpdateAvailable());
    }

    @Test
    public void pushSettingsAreSaved() {
        ParamMap.ParamMapOne params = new ParamMap.ParamMapOne();
        // All four flags are on, and shop_no is whichever shop the settings hold at this point.
        for (String flag : new String[] {"push_flag", "push_auto_flag", "push_auto_promotion_flag", "auto_login_flag"}) {
            params.put(flag, "T");
        }
        params.put("shop_no", settings.getShopNumber());
        Result saved = new Result();
        api.setPushConfig(params, saved);
        assertNotNull(saved.await().data);
    }

    @Test
    public void pushHistoryIsStoredAndReadBack() {
        PushBoxApi box = new PushBoxApi(app);
        Result history = new Result();
        box.requestList(history, settings.getShopNumber());
        @SuppressWarnings("unchecked")
        ArrayList<PushBoxItem> items = (ArrayList<PushBoxItem>) history.await().data;
        assertEquals(2, items.size());
        // A non-zero counter under the request's path shows that the request was counted.
        assertTrue(settings.getCounter("/openapi/app/v2/pushhistory") != 0);
        // The save runs in the background, so loadList is polled until both items are there; item
        // 0 read back is uid 1003, and the second shop number finds none.
        box.saveInBackground(items);
        waitFor(() -> box.loadList("mall_news", "1").size() == 2);
        assertEquals("1003", box.loadList("mall_news", "1").get(0).getUid());
        assertTrue(box.loadList("mall_news", "2").isEmpty());
    }

    @Test
    public void settingInfoReachesMenuLinkResult() {
        Result info = new Result();
        api.requestSettingInfo(info);
        ResultMap.MenuLinkResult result = (ResultMap.MenuLinkResult) info.await().data;
        assertEquals("T", result.get("coupon_is_used"));
        assertEquals("1588-0000", result.get("cs_center"));
        // A guest sees the links for all and for guests.
        assertEquals(2, result.getMenuLinks().size());
    }

    @Test
    public void couponBoxListsMemberCoupons() {
        login("hong@example.com", "hong2024");
        Result coupons = new Result();
        api.requestCouponBox(coupons);
        Coupon coupon = ((ResultMap.CouponResult) coupons.await().data).getCoupons().get(0);
        assertEquals("VIP 무료배송", coupon.getTitle());
    }

    @Test
    public void snsListReachesMenuResults() {
        Result sns = new Result();
        api.requestSnsLoginList(sns);
        @SuppressWarnings("unchecked")
        ArrayList<ResultMap.MenuResult> buttons = (ArrayList<ResultMap.MenuResult>) sns.await().data;
        assertEquals(2, buttons.size());
        // LoginView shows getText() and LoginPresenter links to getUrl().
        assertEquals("네이버 로그인", buttons.get(0).getText());
        assertEquals("/Api/Member/Oauth2ClientCallback/naver/", buttons.get(0).getUrl());
    }

    @Test
    public void cacheClosedBeforeUseStillSavesAfterwards() {
        // The cache key is the full request URL, the same one the config request is cached under
        // in secondRequestIsAnsweredFromCacheWhenServerIsDown.
        String url = "http://" + server.address() + "/openapi/app/v2/config";
        // Closing first checks that a later save still lands rather than being lost; the read is
        // polled because the save completes asynchronously.
        settings.closeApiCache();
        settings.saveApiCache(url, "{}");
        waitFor(() -> "{}".equals(settings.loadApiCache(url)));
    }

    @Test
    public void secondRequestIsAnsweredFromCacheWhenServerIsDown() {
        // An empty callback, because this call is only there to fill the cache.
        api.requestAppConfig(new ApiClient.JsonResultCallback() {
        });
        String url = "http://" + server.address() + "/openapi/app/v2/config";
        waitFor(() -> settings.loadApiCache(url) != null);
        // With the server stopped, the second loadConfig can only succeed from the cached body,
        // and it must give the same values as a live load.
        server.stop();
        ResultMap.ShopResult config = loadConfig();
        assertEquals("가르노트라 몰", config.get("mall_name"));
        assertEquals(2, config.getMultiShops().size());
        assertEquals(4, config.getTabMenus().size());
    }
}
