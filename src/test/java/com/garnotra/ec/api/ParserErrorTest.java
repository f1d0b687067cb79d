/*
 * Feeds each response parser, and the network error handler, fixed bodies and Volley errors
 * directly, then checks the ApiResponse they report through a Got callback. The three JSON
 * constants are an error envelope and two success envelopes, one with an object result and one
 * with an array result, used as fallback cache bodies. Status 10000 is what the parsers report for
 * a body they cannot read in its expected shape, and 9999 is what they report for a code that is
 * not a number. Only httpErrorsBecomeMessages goes through ApiClient to a real server path.
 */
package com.garnotra.ec.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.garnotra.ec.AppTest;
import com.garnotra.ec.R;
import com.garnotra.ec.api.request.AppConfigLoader;
import com.garnotra.ec.api.request.CouponListHandler;
import com.garnotra.ec.api.request.LoginHandler;
import com.garnotra.ec.api.request.MileageHandler;
import com.garnotra.ec.api.request.PushListHandler;
import com.garnotra.ec.api.request.ResponseParser;
import com.garnotra.ec.api.request.SimpleResponseHandler;
import com.garnotra.ec.api.request.SnsListHandler;
import com.garnotra.ec.provider.ServiceFactory;
import com.garnotra.ec.response.ApiResponse;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Collections;

/** The parsers' error branches: error bodies, bad JSON, HTTP error codes. */
public class ParserErrorTest extends AppTest {
    /**
     * The 401 and its message are what the error-body checks expect back in the ApiResponse.
     */
    private static final String ERROR = "{\"response\":{\"code\":401,\"message\":\"Please log in.\"}}";
    private static final String OBJECT = "{\"response\":{\"code\":200,\"result\":{}}}";
    private static final String ARRAY = "{\"response\":{\"code\":200,\"result\":[]}}";

    /** What a parser reported. */
    static class Got extends ApiClient.JsonResultCallback {
        /**
         * parse reads these fields right after the parser returns, so the tests rely on each
         * parser calling back before it returns.
         */
        Object result;
        JSONObject json;
        ApiResponse error;

        @Override
        public void onResult(Object data, JSONObject response) {
            result = data;
            json = response;
        }

        @Override
        public void onError(ApiResponse e) {
            error = e;
        }
    }

    /**
     * Lets parsers with different method names and argument lists share one loop; the lambdas for
     * two-argument parsers ignore the cache.
     */
    interface Parser {
        void parse(String body, String cache, ApiClient.JsonResultCallback callback);
    }

    private static Got parse(Parser parser, String body, String cache) {
        Got got = new Got();
        parser.parse(body, cache, got);
        return got;
    }

    @Test
    public void wrappedParsersReportServerErrorsOrReadTheCache() {
        Parser[] parsers = {
                (b, c, cb) -> new AppConfigLoader().parseResponse(b, c, cb),
                (b, c, cb) -> new ResponseParser().parseResponse(b, c, cb),
                (b, c, cb) -> new CouponListHandler().handleCouponResponse(b, c, cb),
                (b, c, cb) -> new PushListHandler().handlePushListResponse(b, c, cb),
                (b, c, cb) -> new SnsListHandler().handleSnsResponse(b, c, cb)};
        // Each cache matches its parser: the push and SNS handlers read a list, so they get the
        // array form, and the others get the object form.
        String[] caches = {OBJECT, OBJECT, OBJECT, ARRAY, ARRAY};
        for (int i = 0; i < parsers.length; i++) {
            // With no cache, the error envelope's code and message come back unchanged as the
            // ApiResponse.
            ApiResponse error = parse(parsers[i], ERROR, null).error;
            assertEquals(401, error.getStatusCode());
            assertEquals("Please log in.", error.getErrorMessage());
            // An HTML page is not JSON, so every wrapped parser reports 10000.
            assertEquals(10000, parse(parsers[i], "<html>no response</html>", null).error.getStatusCode());
            // Given a cache body, the same error envelope is not reported; the parser answers from
            // the cache instead.
            Got cached = parse(parsers[i], ERROR, caches[i]);
            assertNull(cached.error);
            assertNotNull(cached.result);
        }
    }

    @Test
    public void snsListReadFromBackupPassesOnBackupJson() throws Exception {
        // %%2F and %%23 come out of String.format as %2F and %23, the URL-encoded / and #, and the
        // %s slot takes the sns name.
        String item = "{\"sns\":\"%s\",\"url\":\"%%2F\",\"text\":\"Naver\",\"text_color_hex\":\"%%23000000\","
                + "\"background_image_url\":{\"android\":\"%%2Fn.png\"}}";
        String list = "{\"response\":{\"code\":200,\"result\":[" + item + "]}}";
        // The live body gets an empty sns and the backup gets naver; the JSON passed on reads
        // naver, so it is the backup's.
        Got got = parse((b, c, cb) -> new SnsListHandler().handleSnsResponse(b, c, cb), String.format(list, ""), String.format(list, "naver"));
        assertEquals(1, ((java.util.List<?>) got.result).size());
        assertEquals("naver", got.json.getJSONObject("response").getJSONArray("result").getJSONObject(0).getString("sns"));
    }

    @Test
    public void loginSimpleAndMileageParsersReportErrors() {
        // LoginHandler puts rtn_code into the title as a string rather than into the status code,
        // and the message begins with rtn_msg.
        ApiResponse login = parse((b, c, cb) -> new LoginHandler().handleLogin(b, cb),
                "{\"rtn_code\":\"401\",\"rtn_msg\":\"Login token unknown.\"}", null).error;
        assertEquals("401", login.getTitle());
        assertTrue(login.getErrorMessage().startsWith("Login token unknown."));
        // ERR401 is not JSON, so it gets 10000 like the other unreadable bodies.
        assertEquals(10000, parse((b, c, cb) -> new LoginHandler().handleLogin(b, cb), "ERR401", null).error.getStatusCode());

        Parser simple = (b, c, cb) -> new SimpleResponseHandler().handleSimpleResponse(b, cb);
        assertEquals(400, parse(simple, "{\"code\":400,\"message\":\"Missing field\"}", null).error.getStatusCode());
        // A non-numeric code gives 9999, kept apart from the 10000 given for a body that is not
        // JSON at all.
        assertEquals(9999, parse(simple, "{\"code\":\"x\",\"message\":\"?\"}", null).error.getStatusCode());
        assertEquals(10000, parse(simple, "not json", null).error.getStatusCode());

        Parser mileage = (b, c, cb) -> new MileageHandler().handleMileageResponse(b, cb);
        // MileageHandler reads the code inside response even when it is the string "403"; a
        // top-level code with no response object counts as unreadable.
        assertEquals(403, parse(mileage, "{\"response\":{\"code\":\"403\",\"message\":\"Not provided\"}}", null).error.getStatusCode());
        assertEquals(10000, parse(mileage, "{\"code\":200}", null).error.getStatusCode());
    }

    @Test
    public void httpErrorsBecomeMessages() {
        // A path the server doesn't serve answers 404.
        settings.setApiAccessAddress(server.address() + "/none");
        ApiClientTest.Result sns = new ApiClientTest.Result();
        // A helper built after the address change, so its request goes to the /none path.
        ServiceFactory.createHelper(settings).requestSnsLoginList(sns);
        assertEquals(404, sns.await().error.getStatusCode());
        // The message is the app's own string resource for 404, not text from the server.
        assertEquals(app.getString(R.string.error_response_message_404), sns.error.getErrorMessage());

        ApiResponse timeout = new ApiResponse();
        // A true return means the error was turned into a response; a TimeoutError becomes 408.
        assertTrue(new NetworkErrorHandler().handleVolleyError(new TimeoutError(), timeout));
        assertEquals(408, timeout.getStatusCode());
        // A 302 is not handled, so the handler returns false and leaves the response unset.
        assertFalse(new NetworkErrorHandler().handleVolleyError(
                new VolleyError(new NetworkResponse(302, new byte[0], false, 0, Collections.emptyList())), new ApiResponse()));
    }
}
