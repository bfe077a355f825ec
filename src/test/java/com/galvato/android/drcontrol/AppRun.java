package com.galvato.android.drcontrol;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: the app in its host against the recorder stand-in serving a folder
 * (-Drecorder.folder, -Drecorder.name), through the launcher's list to the connected main screen,
 * whose content it prints and draws to -Dscreenshot. Left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
    @Test
    public void run() throws Exception {
        File folder = new File(System.getProperty("recorder.folder", "target/recorder-card"));
        if (!folder.isDirectory()) {
            Session.wav(folder, "SAMPLE.wav", 44100, 2, 3, 0.5);
        }
        try (Session s = Session.start(System.getProperty("recorder.name", "DR-44WL_RUN"), folder)) {
            DRControlBaseActivity m = s.main;
            System.out.println("model:     " + m.getDeviceTypeString(m.mDeviceType));
            System.out.println("title:     " + s.text(R.id.textViewMusicTitle));
            System.out.println("counter:   " + s.counter() + " " + s.text(R.id.textViewRemainTime));
            System.out.println("transport: " + m.msMechaStatus);
            System.out.println("format:    " + s.text(R.id.textViewFormat));
            View root = m.getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            File out = new File(System.getProperty("screenshot", "target/main-screen.png"));
            try (FileOutputStream o = new FileOutputStream(out)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            System.out.println("screenshot: " + out.getAbsolutePath());
        }
    }
}
