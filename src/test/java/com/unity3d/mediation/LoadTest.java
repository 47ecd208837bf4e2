/*
 * Robolectric tests of loading through the shared stub backend. The load helper starts a load with
 * a fresh Recorder and pumps the main looper until the first event arrives, so callers see only
 * the first outcome. The tests cover a fill reached after several tries in an interstitial
 * waterfall and a rewarded load. They also cover the failure paths: no fill, a failed
 * configuration request, and a configuration request made before initialization.
 */
package com.unity3d.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk.AdUnitConfigurationRequest;
import com.unity3d.mediation.unityadsadapter.UnityAdsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LoadTest {

    static Recorder load(AbstractAdUnit<?, ?, ?> ad) throws InterruptedException {
        Recorder recorder = new Recorder();
        ad.load(recorder);
        TestSdk.await(() -> !recorder.events.isEmpty());
        return recorder;
    }

    @Test
    public void anInterstitialLoadsThroughTheWaterfall() throws Exception {
        InterstitialAd ad = new InterstitialAd(TestSdk.start(), "interstitial");
        // The adapter's request log is shared across tests, so this count marks where this load's
        // entries begin.
        int before = UnityAdsAdapter.requested.size();
        assertEquals(List.of("loaded"), load(ad).events);
        assertEquals(AdState.LOADED, ad.getAdState());
        assertEquals("interstitial-line-item-2", ad.getImpressionData().lineItemId);
        assertEquals("admob", ad.getImpressionData().adSourceName);

        List<AdUnitConfigurationRequest> requests = TestSdk.backend.received("/api/v1/adunitconfiguration");
        // The latest configuration request belongs to this load; it must carry a bidding token
        // under each network's key.
        assertEquals(Set.of("UNITY", "ADMOB"), requests.get(requests.size() - 1).getHeaderBiddingTokensMap().keySet());
        List<Map<String, String>> tried = UnityAdsAdapter.requested.subList(before, UnityAdsAdapter.requested.size());
        // Four loader calls for this load, in waterfall order: the first two carry a token
        // parameter and the third a placement.
        assertEquals(4, tried.size());
        assertTrue(tried.get(0).containsKey("token") && tried.get(1).containsKey("token"));
        assertEquals("placement-1", tried.get(2).get("placement"));
    }

    @Test
    public void aRewardedAdLoads() throws Exception {
        RewardedAd ad = new RewardedAd(TestSdk.start(), "rewarded");
        assertEquals(List.of("loaded"), load(ad).events);
        assertEquals("REWARDED", ad.getImpressionData().adUnitFormat);
    }

    @Test
    public void failedLoadsLeaveTheAdUnloaded() throws Exception {
        Activity activity = TestSdk.start();
        InterstitialAd unfilled = new InterstitialAd(activity, "unfilled");
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        unfilled.load(first);
        // Called right after the first load; by the time the first load fails, this second call
        // has produced no event.
        unfilled.load(second);
        TestSdk.await(() -> !first.events.isEmpty());
        assertEquals(List.of("failedLoad NO_FILL"), first.events);
        assertTrue(second.events.isEmpty());
        assertEquals(AdState.UNLOADED, unfilled.getAdState());

        // This id is not registered in TestSdk's backend, so its configuration request fails,
        // ConfigService turns that into NETWORK_ERROR, and the unit stays UNLOADED.
        InterstitialAd unknown = new InterstitialAd(activity, "unknown");
        assertEquals(List.of("failedLoad NETWORK_ERROR"), load(unknown).events);
        assertEquals(AdState.UNLOADED, unknown.getAdState());

        // A ConfigurationStore that has never been updated yields no host names, so the null
        // sender and tracker are never reached.
        LoadException beforeInitialization = assertThrows(LoadException.class, () ->
                new ConfigService(new ConfigurationStore(), null, null).requestConfiguration(unknown, "request", Map.of(), null));
        assertEquals(LoadError.SDK_NOT_INITIALIZED, beforeInitialization.getLoadError());
    }
}
