package com.pellalia.fresz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.pellalia.fresz.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stationserver.StationServer;

/**
 * Test helpers: the station server stand-in on the app's port, and waiting for its answers.
 */
final class TestStation {

    static final Path SAMPLE_DATA = Paths.get("stubs/station/data/station.json");

    static StationServer start(Path dataFile) throws IOException {
        return StationServer.start(8089, dataFile);
    }

    /** The sample data under another key, so that every call is refused. */
    static Path otherKeyData() throws IOException {
        Path file = Files.createTempDirectory("station").resolve("station.json");
        Files.writeString(file, Files.readString(SAMPLE_DATA).replace("fresz-sample-key", "another-key"));
        return file;
    }

    static ActivityController<MainActivity> launch() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static <T extends Fragment> T fragment(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment))
                return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
