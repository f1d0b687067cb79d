package com.garnotra.ec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.garnotra.ec.base.BaseActivity;
import com.garnotra.ec.prefs.SettingsManager;
import com.garnotra.ec.provider.ServiceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * Base of the app's tests: the stand-in shop server on 127.0.0.1 and the app's settings pointed at it,
 * as the start runner does; the app's process-wide singletons are dropped after each test, as a new
 * process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ShopServer server;
    protected Application app;
    protected SettingsManager settings;

    @Before
    public void startShop() {
        server = ShopServer.start(0);
        app = RuntimeEnvironment.getApplication();
        settings = ServiceFactory.obtainSession(app);
        settings.setApiAccessAddress(server.address());
        settings.setMainUrl("http://" + server.address());
    }

    @After
    public void stopShop() throws Exception {
        server.stop();
        BaseActivity.ACTIVITY_STACK.clear();
        for (String name : new String[] {"com.garnotra.ec.prefs.SettingsManager", "com.garnotra.ec.api.ApiClient",
                "com.garnotra.ec.utils.AppUtils", "com.garnotra.ec.localdb.DatabaseHelper",
                "com.google.firebase.iid.FirebaseInstanceId"}) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType().getName().equals(name)) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Runs the main looper while the app's background work (requests, database tasks) finishes. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The app's clock goes on with the real one, so its delayed work comes due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and background work settle for a moment. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Starts, as the host would, the next activity the app asks for; it must be of the given class. */
    protected <T extends Activity> T startNext(Class<T> type) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        Intent intent = next[0];
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
