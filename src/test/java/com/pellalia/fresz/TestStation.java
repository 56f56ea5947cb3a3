package com.pellalia.fresz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.pellalia.fresz.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import stationserver.StationServer;

/**
 * Test helpers: the station server stand-in on the app's port, and waiting for its answers.
 */
final class TestStation {

    static final Path SAMPLE_DATA = Paths.get("stubs/station/data/station.json");
    /** The port of the api_base_url setting. */
    private static final int APP_PORT = 8089;

    static StationServer start(Path dataFile) throws IOException {
        return StationServer.start(APP_PORT, dataFile);
    }

    /** The sample data under another key, so that every call is refused. */
    static Path otherKeyData() throws IOException {
        Path file = Files.createTempDirectory("station").resolve("station.json");
        Files.writeString(file, Files.readString(SAMPLE_DATA).replace("fresz-sample-key", "another-key"));
        return file;
    }

    /**
     * A station on the app's port that holds every call until letGo counts down. Then it answers
     * the on-air call and song requests with 200, as the stand-in does, and refuses the rest.
     */
    static HttpServer holdCalls(CountDownLatch letGo) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), APP_PORT), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                letGo.await();
                String path = exchange.getRequestURI().getPath();
                byte[] body = (path.equals("/onair") ? "{\"data\":{\"sourceStream\":\"radio.mp3\",\"img\":\"dj.png\"}}" : "{}").getBytes();
                exchange.sendResponseHeaders(path.equals("/onair") || path.equals("/songrequest") ? 200 : 401, body.length);
                exchange.getResponseBody().write(body);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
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

    /**
     * Plays the device's part: a decoder for the given type, as a device lists its codecs
     * (Robolectric lists none of its own). It hands its input on as its output.
     */
    static void addDecoder(String mimeType) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mimeType);
        String name = "test.decoder." + mimeType;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).build())
                .build());
        ShadowMediaCodec.CodecConfig config = new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> out.put(in));
        ShadowMediaCodec.addDecoder(name, config);
        ShadowMediaCodec.addDecoder(mimeType, config);
    }

    /** Runs the main looper, its clock on, until the condition holds, for at most ten seconds. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
