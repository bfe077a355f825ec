/*
 * Robolectric checks that the launcher picks the main screen from the Wi-Fi SSID set through Host:
 * a DR-44WL name opens MainDR44Activity and a DR-22WL name opens MainDR22Activity. A second test
 * checks that each screen inflates its layout. Host.reset runs before each test.
 */
package com.galvato.android.drcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        Host.reset();
    }

    @Test
    public void launcherOpensTheMainScreenOfTheRecordersWifi() {
        // The SSID carries its own quotes, the form Android's WifiInfo reports for a UTF-8 name.
        Host.setSsid("\"DR-44WL_1234\"");
        DisconnectedActivity launcher = Robolectric.buildActivity(DisconnectedActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainDR44Activity.class.getName(), next.getComponent().getClassName());

        Host.setSsid("\"DR-22WL_1234\"");
        launcher = Robolectric.buildActivity(DisconnectedActivity.class).setup().get();
        next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainDR22Activity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void screensInflateTheirLayouts() {
        Host.reset();
        // The service is started once before any screen is built, and the SSID is set again before
        // each main screen.
        Host.startService();
        Host.setSsid("\"DR-44WL_1234\"");
        assertNotNull(Robolectric.buildActivity(MainDR44Activity.class).setup().get().findViewById(R.id.layoutTrackButton));
        Host.setSsid("\"DR-22WL_1234\"");
        assertNotNull(Robolectric.buildActivity(MainDR22Activity.class).setup().get().findViewById(R.id.layoutSeekBar));
        assertNotNull(Robolectric.buildActivity(UploadActivity.class).setup().get().findViewById(R.id.listViewUpload));
    }
}
