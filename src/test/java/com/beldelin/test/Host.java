/*
 * Prepares the shared platform for each test and lets tests wait for asynchronous results.
 * activity() starts BeldelinServer, resets static fields of BeldelinProxy, Beldelin and
 * BeldelinToastUtil by reflection, writes the given meta-data into the package's ApplicationInfo,
 * and only then starts a plain Activity, so code reading meta-data or statics at startup sees this
 * test's values. await() drives the main looper between checks, since work posted there runs only
 * when it is idled.
 */
package com.beldelin.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.server.BeldelinServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Shared test helper: the Beldelin server stand-in, an Activity with the meta-data a test gives on
 * a freshly reset platform, and waiting for background work.
 */
public class Host {

    /**
     * Starts the server stand-in, resets the platform's state, puts each key/value pair into the
     * app's meta-data (numbers and true/false typed as aapt types them), then starts an Activity.
     */
    public static Activity activity(String... keyValues) {
        try {
            // Called on every activity(); a BindException becomes a failure that explains how to
            // give the run its own loopback address.
            BeldelinServer.start();
        } catch (java.net.BindException e) {
            throw new AssertionError("port 443 is taken by another test run: give this run its own loopback address,"
                    + " mvn test -Dhosts.file=<a copy of stubs/hosts naming 127.0.0.N>", e);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Names and values must match the declared fields; a renamed or retyped field makes reset
        // fail with AssertionError.
        reset(BeldelinProxy.class, "instance", null);
        reset(BeldelinProxy.class, "goodsID", "");
        for (String name : new String[] { "user", "location", "lang", "purchaseDialogListener" }) {
            reset(Beldelin.class, name, null);
        }
        reset(Beldelin.class, "serverId", "");
        reset(Beldelin.class, "cpOrderId", "");
        reset(Beldelin.class, "indulgeTime", 0);
        reset(Beldelin.class, "payOrderExt", new ArrayList<String>());
        reset(BeldelinToastUtil.class, "progressDialog", null); // a dialog of an earlier test's window
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        Bundle metaData = info.metaData;
        app.getApplicationInfo().metaData = metaData;
        // Pairs go in order, a trailing key without value is ignored, and keys from an earlier
        // call stay unless overwritten; up to nine digits with optional minus become int, so
        // 123456789 is an int but 1234567890 stays a string.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            String value = keyValues[i + 1];
            if (value.matches("-?[0-9]{1,9}")) {
                metaData.putInt(keyValues[i], Integer.parseInt(value));
            } else if (value.equals("true") || value.equals("false")) {
                metaData.putBoolean(keyValues[i], Boolean.parseBoolean(value));
            } else {
                metaData.putString(keyValues[i], value);
            }
        }
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Sets a static field; a boxed 0 fits an int field because Field.set unwraps it.
     */
    private static void reset(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper until done, failing after 10 s. */
    public static void await(BooleanSupplier done) {
        // The deadline is wall clock, not looper time, and the 10 ms sleep gives background
        // threads time between checks.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not done after 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
