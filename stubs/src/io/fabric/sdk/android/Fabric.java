// Stand-in for Fabric (io.fabric.sdk.android, the retired SDK that hosted Crashlytics, a crash-reporting
// service): starts the given kits, each kit class once per process; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class Fabric {
    private static Fabric instance;

    private final Set<Class<?>> started = new HashSet<>();

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (instance == null) {
            instance = new Fabric();
        }
        for (Kit kit : kits) {
            if (instance.started.add(kit.getClass())) {
                kit.onStart(context.getApplicationContext());
            }
        }
        return instance;
    }
}
