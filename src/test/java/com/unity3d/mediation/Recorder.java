/*
 * Test listener for initialization, loading and both kinds of show. It turns each callback into a
 * short string in one list, so tests can compare whole sequences. Interstitial and rewarded show
 * callbacks record the same strings, so the list does not say which kind of ad sent them.
 */
package com.unity3d.mediation;

import android.os.Looper;

import com.unity3d.mediation.ad.AdLoadListener;
import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.errors.SdkInitializationError;
import com.unity3d.mediation.errors.ShowError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Recorder implements IInitializationListener, AdLoadListener, IInterstitialAdShowListener,
        IRewardedAdShowListener {

    /**
     * Copy-on-write because callbacks may add entries from other threads while the test thread
     * reads.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();
    public volatile boolean onMainThread = true;

    private void add(String event) {
        // The AND makes the flag sticky: callbacks on the main thread, then a worker, then the
        // main thread again leave it false.
        onMainThread &= Looper.myLooper() == Looper.getMainLooper();
        events.add(event);
    }

    public void onInitializationComplete() { add("complete"); }

    public void onInitializationFailed(SdkInitializationError error, String message) { add("failed " + error); }

    public void onLoaded() { add("loaded"); }

    public void onFailedLoad(LoadError loadError, String message) { add("failedLoad " + loadError); }

    public void onInterstitialShowed(InterstitialAd ad) { add("showed"); }

    public void onInterstitialClicked(InterstitialAd ad) { add("clicked"); }

    public void onInterstitialClosed(InterstitialAd ad) { add("closed"); }

    public void onInterstitialFailedShow(InterstitialAd ad, ShowError error, String message) { add("failedShow " + error); }

    public void onRewardedShowed(RewardedAd ad) { add("showed"); }

    public void onRewardedClicked(RewardedAd ad) { add("clicked"); }

    public void onRewardedClosed(RewardedAd ad) { add("closed"); }

    /**
     * For example, amount 10 of type coins records "rewarded 10 coins", as ShowTest expects.
     */
    public void onUserRewarded(RewardedAd ad, IReward reward) { add("rewarded " + reward.getAmount() + " " + reward.getType()); }

    public void onRewardedFailedShow(RewardedAd ad, ShowError error, String message) { add("failedShow " + error); }
}
