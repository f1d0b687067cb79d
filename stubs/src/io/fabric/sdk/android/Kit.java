// Stand-in for Fabric (io.fabric.sdk.android, the retired SDK that hosted Crashlytics, a crash-reporting
// service): the base of the features ("kits") Fabric.with starts; each kit is started once with the
// application context.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    /** Called once by Fabric.with. */
    protected abstract void onStart(Context context);
}
