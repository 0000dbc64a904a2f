package seldavio.lovecounter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import backend.BackendServer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import seldavio.lovecounter.love_h.App;

/** Starts the backend stand-in for a test and points the app at it (the app's own addresses are never read). */
public final class TestBackend {
    private TestBackend() { }

    public static BackendServer start() throws java.io.IOException {
        BackendServer server = BackendServer.start();
        App.primaryUrlEncoded = encode(server.primaryUrl());
        App.secondaryUrlEncoded = encode(server.secondaryUrl());
        App.tertiaryUrlEncoded = encode(server.tertiaryUrl());
        // a device has an ANDROID_ID (the app's "deviceid"); Robolectric starts without one
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        if (Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID) == null) Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "test-device");
        // Robolectric does not create the manifest's providers; Picasso (the images it serves) needs its own
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        return server;
    }

    private static String encode(String url) {
        return Base64.getEncoder().encodeToString(url.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper (advancing the clock 100 ms a round) until done holds; fails after 10 s. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the app");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        }
    }
}
