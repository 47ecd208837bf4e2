/*
 * Robolectric tests of showing loaded ads. impressionsOf subscribes a listener on the global
 * ImpressionEventPublisher that keeps only one ad unit's impressions. Subscriptions are never
 * removed, so the filter keeps out other units' events. The tests show an interstitial and check
 * its callbacks and impression, and show a rewarded ad with S2S redeem data. They also cover
 * showing before a load, a unit whose impressions are published without data, and a show after the
 * activity has finished.
 */
package com.unity3d.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.unity3d.mediation.instantiationservice.v1.proto.Sdk.S2SRedeemRequest;
import com.unity3d.mediation.s2s.S2SRedeemData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ShowTest {

    static List<ImpressionData> impressionsOf(String adUnitId) {
        List<ImpressionData> impressions = new CopyOnWriteArrayList<>();
        ImpressionEventPublisher.subscribe((id, data) -> {
            if (id.equals(adUnitId)) {
                impressions.add(data);
            }
        });
        return impressions;
    }

    @Test
    public void anInterstitialShowsAndPublishesItsImpression() throws Exception {
        InterstitialAd ad = new InterstitialAd(TestSdk.start(), "interstitial");
        LoadTest.load(ad);
        // Subscribed after the load, so only impressions from the show below are collected.
        List<ImpressionData> impressions = impressionsOf("interstitial");
        Recorder recorder = new Recorder();
        ad.show(recorder);
        // Checked without awaiting, because these callbacks arrive before show returns.
        assertEquals(List.of("showed", "clicked", "closed"), recorder.events);
        ImpressionData data = impressions.get(0);
        assertEquals("interstitial-line-item-2", data.getLineItemId());
        assertEquals("admob", data.getAdSourceName());
        // A zero delta requires the revenue to be exactly 1.0.
        assertEquals(1.0, data.getRevenue(), 0);
        assertEquals("USD", data.getCurrency());
        // After closing, the unit is unloaded and loads again, so it can be reused.
        assertEquals(AdState.UNLOADED, ad.getAdState());
        assertEquals(List.of("loaded"), LoadTest.load(ad).events);
    }

    @Test
    public void aRewardedAdRewardsAndRedeems() throws Exception {
        RewardedAd ad = new RewardedAd(TestSdk.start(), "rewarded");
        LoadTest.load(ad);
        Recorder recorder = new Recorder();
        ad.show(recorder, new RewardedAdShowOptions(new S2SRedeemData("user-1", "custom-1")));
        // The reward arrives between showed and clicked.
        assertEquals(List.of("showed", "rewarded 10 coins", "clicked", "closed"), recorder.events);
        // The redeem request is sent in the background, so the test pumps the looper until the
        // backend has received it.
        TestSdk.await(() -> !TestSdk.backend.received("/api/v1/s2s/redeem").isEmpty());
        S2SRedeemRequest redeem = TestSdk.backend.<S2SRedeemRequest>received("/api/v1/s2s/redeem").get(0);
        assertEquals(List.of("user-1", "custom-1", "rewarded-line-item-1", TestSdk.GAME_ID),
                List.of(redeem.getUserId(), redeem.getCustomData(), redeem.getLineItemId(), redeem.getAppId()));
    }

    @Test
    public void showBranches() throws Exception {
        Activity activity = TestSdk.start();
        Recorder notLoaded = new Recorder();
        // Showing an ad that was never loaded produces no callback at all, not even a failed show.
        new InterstitialAd(activity, "interstitial").show(notLoaded);
        new RewardedAd(activity, "rewarded").show(notLoaded, null);
        assertTrue(notLoaded.events.isEmpty());

        InterstitialAd ad = new InterstitialAd(activity, "no-impressions");
        LoadTest.load(ad);
        List<ImpressionData> impressions = impressionsOf("no-impressions");
        ad.show(new Recorder());
        // This unit still publishes exactly one impression per show, but with null data.
        assertEquals(1, impressions.size());
        assertNull(impressions.get(0));

        LoadTest.load(ad);
        // With the activity finished, the show fails with AD_NETWORK_ERROR and the unit returns to
        // UNLOADED.
        activity.finish();
        Recorder failing = new Recorder();
        ad.show(failing);
        assertEquals(List.of("failedShow AD_NETWORK_ERROR"), failing.events);
        assertEquals(AdState.UNLOADED, ad.getAdState());
    }
}
