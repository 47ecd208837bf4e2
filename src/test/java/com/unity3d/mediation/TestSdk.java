/*
 * Shared fixture for the Robolectric tests. One StubBackend with four ad units starts during class
 * initialization. start returns a fresh activity on every call but initializes the SDK only once.
 * That one time, it points DependencyProvider at the application context and the backend, records
 * GDPR consent, initializes with a fixed installation id, and waits for completion. await polls a
 * condition and idles the main looper between checks so that posted callbacks run.
 */
package com.unity3d.mediation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.mediation.instantiationservice.v1.proto.Enums.AdUnitFormat;
import com.unity3d.mediation.stubs.StubBackend;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

public final class TestSdk {

    public static final String GAME_ID = "game-1";
    public static final StubBackend backend = startBackend();
    /**
     * Set only after completion is seen, so a start whose wait times out leaves it false and the
     * next start initializes again.
     */
    private static boolean initialized;

    private static StubBackend startBackend() {
        try {
            StubBackend backend = new StubBackend();
            backend.addAdUnit("interstitial", AdUnitFormat.AD_UNIT_FORMAT_INTERSTITIAL, true, false, true);
            backend.addAdUnit("rewarded", AdUnitFormat.AD_UNIT_FORMAT_REWARDED, true, true);
            backend.addAdUnit("unfilled", AdUnitFormat.AD_UNIT_FORMAT_INTERSTITIAL, true, false, false);
            backend.addAdUnit("no-impressions", AdUnitFormat.AD_UNIT_FORMAT_INTERSTITIAL, false, true);
            return backend;
        } catch (IOException e) {
            // A failure to start the backend fails the class's static initialization.
            throw new UncheckedIOException(e);
        }
    }

    public static Activity start() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (!initialized) {
            DependencyProvider.setContext(activity.getApplicationContext());
            DependencyProvider.setBaseUrl(backend.url);
            // Recorded before initialize, so the initialize request and the adapter configurations
            // carry GAVE_CONSENT.
            DataPrivacy.userGaveConsent(ConsentStatus.GAVE_CONSENT, DataPrivacyLaw.GDPR, activity);
            Recorder recorder = new Recorder();
            DependencyProvider.initializer().initialize(
                    new InitializationConfiguration(GAME_ID, Map.of("installation_id", "installation-1"), recorder));
            await(() -> recorder.events.contains("complete"));
            initialized = true;
        }
        return activity;
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            // At most 1000 rounds of 10 ms sleep, about 10 s plus idling, before "timed out"; for
            // example, a condition met after 3 rounds returns after about 30 ms.
            assertTrue("timed out", i < 1000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
