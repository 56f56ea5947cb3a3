package com.pellalia.fresz;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.pellalia.fresz.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import stationserver.StationServer;

/**
 * The README's start, not part of the test run: plays the host's part. It starts the station
 * server stand-in on the sample data (or -Ddata), starts MainActivity as the launcher does, selects the tab
 * given by -Dtab (0 to 4), lets the calls answer, prints what the screen shows and, where
 * Robolectric has native graphics, saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        StationServer server = TestStation.start(Paths.get(System.getProperty("data", TestStation.SAMPLE_DATA.toString())));
        MainActivity activity = TestStation.launch().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        tabs.getTabAt(Integer.getInteger("tab", 0)).select();
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        System.out.println("Selected tab: " + tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
        printTexts(activity.getSupportFragmentManager().getFragments().get(tabs.getSelectedTabPosition()).getView());
        System.out.println("Last toast: " + ShadowToast.getTextOfLatestToast());
        if (ShadowView.useRealGraphics()) {
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved as target/screen.png");
        }
        server.stop();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
