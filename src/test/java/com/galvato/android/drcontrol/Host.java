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

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part that Robolectric does not do by itself: the Wi-Fi SSID, starting
 * NetMonitorService and connecting it to bindService, and idling the main looper while the app
 * waits for the recorder.
 */
public final class Host {
    private Host() {
    }

    /** Points the app at this machine alone: the connection and the launcher's discovery. */
    public static void reset() {
        NetConnection.mAddress = "127.0.0.1";
        NetConnection.mDiscoveryAddress = "127.0.0.1";
        NetConnection.mDRname = "";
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

    /**
     * Runs the main looper, its clock keeping pace with real time, until the condition holds;
     * false when the deadline passed first.
     */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMsec) {
        long start = System.currentTimeMillis();
        long deadline = start + timeoutMsec;
        long ran = 0;
        while (true) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - start - ran)));
            ran = now - start;
            if (condition.getAsBoolean()) {
                return true;
            }
            if (now >= deadline) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    public static void idleFor(long msec) {
        idleUntil(() -> false, msec);
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
