package com.galvato.android.drcontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.function.BooleanSupplier;

/**
 * The host's part that Robolectric does not do by itself: the Wi-Fi SSID, starting
 * NetMonitorService and connecting it to bindService, and idling the main looper while the app
 * waits for the recorder.
 */
public final class Host {
    private Host() {
    }

    public static void setSsid(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** Creates and starts the service (its worker runs NetConnection) and registers it for bindService. */
    public static NetMonitorService startService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, NetMonitorService.class);
        NetMonitorService service = Robolectric.buildService(NetMonitorService.class, intent).create().get();
        service.onStartCommand(intent, 0, 1);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NetMonitorService.class),
                service.onBind(intent));
        return service;
    }

    /** Idles the main looper until the condition holds; false when the deadline passed first. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMsec) {
        long deadline = System.currentTimeMillis() + timeoutMsec;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    public static void idleFor(long msec) {
        idleUntil(() -> false, msec);
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
