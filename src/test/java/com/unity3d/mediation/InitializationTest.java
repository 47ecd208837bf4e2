/*
 * Robolectric tests of SDK initialization against the shared stub backend. The first test checks
 * the initialization that TestSdk.start performed: the state, the installation id and GDPR consent
 * in the request, and consent in each started adapter's configuration. It then checks that calling
 * initialize again on the initialized SDK still notifies listeners. The second test builds its own
 * SdkInitializer and checks that a game id the backend refuses fails each of two callers with
 * NETWORK_ERROR and leaves the initializer uninitialized.
 */
package com.unity3d.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.unity3d.mediation.deviceinfo.DeviceInfoProvider;
import com.unity3d.mediation.instantiationservice.InitializationService;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk.InitializationRequest;
import com.unity3d.mediation.tracking.EventSender;
import com.unity3d.mediation.unityadsadapter.UnityAdsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class InitializationTest {

    @Test
    public void initializesWithConsentAndStartsEveryAdapter() throws Exception {
        TestSdk.start();
        Initializer initializer = DependencyProvider.initializer();
        assertEquals(InitializationState.INITIALIZED, initializer.getState());
        // Index 0 is the earliest request, the one sent by the one-time startup in TestSdk.start.
        InitializationRequest request = TestSdk.backend.<InitializationRequest>received("/api/v1/initialize").get(0);
        assertEquals("installation-1", request.getInstallationId());
        assertEquals("GAVE_CONSENT", request.getConsentMap().get("GDPR"));
        // UnityAdsAdapter.initialized is keyed by the started adapters' names; both must appear,
        // each with GDPR consent in its configuration.
        assertEquals(Set.of("UnityAdsAdapter", "AdMobAdapter"), UnityAdsAdapter.initialized.keySet());
        for (var configuration : UnityAdsAdapter.initialized.values()) {
            assertEquals(ConsentStatus.GAVE_CONSENT, configuration.getPrivacyConsentStatus().get(DataPrivacyLaw.GDPR));
        }

        Recorder recorder = new Recorder();
        // The recorder is both an added listener and the configuration's listener, so a repeated
        // initialize must notify it twice, and both times on the main thread.
        initializer.addInitializationListener(recorder);
        initializer.initialize(new InitializationConfiguration(
                TestSdk.GAME_ID, Map.of("installation_id", "installation-1"), recorder));
        TestSdk.await(() -> recorder.events.size() == 2);
        assertEquals(List.of("complete", "complete"), recorder.events);
        assertTrue(recorder.onMainThread);
    }

    @Test
    public void aRefusedGameIdFailsWithANetworkError() throws Exception {
        Context context = TestSdk.start().getApplicationContext();
        // A separate initializer with a fresh ConfigurationStore starts UNINITIALIZED, whatever
        // the shared SDK's state is.
        SdkInitializer initializer = new SdkInitializer(new ConfigurationStore(),
                new InitializationService(TestSdk.backend.url, new EventSender(new OkHttpClient()),
                        new DeviceInfoProvider(context)),
                new HeaderBiddingConfig(), DependencyProvider.initializationTracker(), DependencyProvider.errorTracker(),
                new DefaultAdapterFactory(context), new MainThreadHandler(), Executors.newSingleThreadExecutor(), context);
        Recorder recorder = new Recorder();
        Recorder second = new Recorder();
        initializer.initialize(new InitializationConfiguration("", Map.of(), recorder));
        // Two back-to-back calls: each listener must get exactly one failure of its own.
        initializer.initialize(new InitializationConfiguration("", Map.of(), second));
        TestSdk.await(() -> !recorder.events.isEmpty() && !second.events.isEmpty());
        assertEquals(List.of("failed NETWORK_ERROR"), recorder.events);
        assertEquals(List.of("failed NETWORK_ERROR"), second.events);
        assertEquals(InitializationState.UNINITIALIZED, initializer.getState());
    }
}
