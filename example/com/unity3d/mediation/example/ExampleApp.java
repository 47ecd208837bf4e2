// The example app: initializes the SDK, then loads and shows an interstitial and a rewarded ad, run under
// Robolectric (the Android host) against the stand-in backend and ad networks of stubs/.
package com.unity3d.mediation.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.mediation.ConsentStatus;
import com.unity3d.mediation.DataPrivacy;
import com.unity3d.mediation.DataPrivacyLaw;
import com.unity3d.mediation.DependencyProvider;
import com.unity3d.mediation.IInitializationListener;
import com.unity3d.mediation.IInterstitialAdShowListener;
import com.unity3d.mediation.IReward;
import com.unity3d.mediation.IRewardedAdShowListener;
import com.unity3d.mediation.ImpressionEventPublisher;
import com.unity3d.mediation.InitializationConfiguration;
import com.unity3d.mediation.InterstitialAd;
import com.unity3d.mediation.RewardedAd;
import com.unity3d.mediation.RewardedAdShowOptions;
import com.unity3d.mediation.ad.AdLoadListener;
import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.errors.SdkInitializationError;
import com.unity3d.mediation.errors.ShowError;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums.AdUnitFormat;
import com.unity3d.mediation.s2s.S2SRedeemData;
import com.unity3d.mediation.stubs.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Robolectric supplies the Android classes and the main looper, so the whole flow runs on a plain
 * JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    /**
     * A copy-on-write list lets callbacks add events while waitFor scans it, whatever thread they
     * run on.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Each event is echoed to stdout and recorded as the exact string that waitFor matches.
     */
    private void print(String event) {
        System.out.println("[example] " + event);
        events.add(event);
    }

    /**
     * Polls up to 1000 times, each time running the main looper's pending tasks and then sleeping
     * 10 ms, so it gives up after at least ten seconds; if the event never comes it returns
     * silently and the run goes on. Matching is on the whole string, so a failure message never
     * satisfies a wait for "loaded".
     */
    private void waitFor(String event) throws InterruptedException {
        for (int i = 0; !events.contains(event) && i < 1000; i++) {
            // Runs tasks posted to the main looper, such as callbacks the SDK delivers through a
            // main-thread Handler; without it they would not run while this thread sleeps.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * One listener shape for both formats, tagged with name so that "interstitial loaded" and
     * "rewarded loaded" are separate events to wait for.
     */
    private AdLoadListener loadListener(String name) {
        return new AdLoadListener() {
            public void onLoaded() { print(name + " loaded"); }
            public void onFailedLoad(LoadError loadError, String message) { print(name + " failed to load: " + loadError + " " + message); }
        };
    }

    @Test
    public void run() throws Exception {
        StubBackend backend = new StubBackend();
        backend.addAdUnit("example-interstitial", AdUnitFormat.AD_UNIT_FORMAT_INTERSTITIAL, true, false, true);
        backend.addAdUnit("example-rewarded", AdUnitFormat.AD_UNIT_FORMAT_REWARDED, true, true);
        // setup() takes the activity through creation to the resumed state; its application
        // context goes to the provider, and the activity itself is handed to the ads.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both values must be set before the first call to DependencyProvider.initializer(),
        // because the lazy services read them only once, when they are built.
        DependencyProvider.setContext(activity.getApplicationContext());
        DependencyProvider.setBaseUrl(backend.url);
        // Consent is stored in shared preferences before initialization starts.
        DataPrivacy.userGaveConsent(ConsentStatus.GAVE_CONSENT, DataPrivacyLaw.GDPR, activity);
        ImpressionEventPublisher.subscribe((adUnitId, data) -> print("impression of " + adUnitId + ": line item "
                + data.getLineItemId() + " from " + data.getAdSourceName() + ", " + data.getRevenue() + " " + data.getCurrency()));

        // The parameter map carries the installation id, and each listener method records one of
        // the two outcomes that the next line can wait for.
        DependencyProvider.initializer().initialize(new InitializationConfiguration("example-game",
                Map.of("installation_id", "example-installation"), new IInitializationListener() {
                    public void onInitializationComplete() { print("initialized"); }
                    public void onInitializationFailed(SdkInitializationError error, String message) { print("initialization failed: " + error + " " + message); }
                }));
        // Ads are created only after "initialized" is recorded.
        waitFor("initialized");

        InterstitialAd interstitial = new InterstitialAd(activity, "example-interstitial");
        interstitial.load(loadListener("interstitial"));
        waitFor("interstitial loaded");
        // show returns without waiting for its callbacks, so the rewarded load below overlaps the
        // interstitial's show events.
        interstitial.show(new IInterstitialAdShowListener() {
            public void onInterstitialShowed(InterstitialAd ad) { print("interstitial showed"); }
            public void onInterstitialClicked(InterstitialAd ad) { print("interstitial clicked"); }
            public void onInterstitialClosed(InterstitialAd ad) { print("interstitial closed"); }
            public void onInterstitialFailedShow(InterstitialAd ad, ShowError error, String message) { print("interstitial failed to show: " + error); }
        });

        RewardedAd rewarded = new RewardedAd(activity, "example-rewarded");
        rewarded.load(loadListener("rewarded"));
        waitFor("rewarded loaded");
        rewarded.show(new IRewardedAdShowListener() {
            public void onRewardedShowed(RewardedAd ad) { print("rewarded showed"); }
            public void onRewardedClicked(RewardedAd ad) { print("rewarded clicked"); }
            public void onRewardedClosed(RewardedAd ad) { print("rewarded closed"); }
            public void onUserRewarded(RewardedAd ad, IReward reward) { print("user rewarded: " + reward.getAmount() + " " + reward.getType()); }
            public void onRewardedFailedShow(RewardedAd ad, ShowError error, String message) { print("rewarded failed to show: " + error); }
        }, new RewardedAdShowOptions(new S2SRedeemData("example-user", "example-custom-data")));

        // A fixed one-second pause gives the asynchronous event posts time to reach the backend
        // before the counts are read.
        Thread.sleep(1000);
        // Prints how many requests the backend recorded at each endpoint path.
        for (String path : List.of("initialize", "adunitconfiguration", "initializationevent", "adunitevent",
                "waterfallevent", "lineitemevent", "diagnosticevent", "s2s/redeem")) {
            print("backend received " + backend.received("/api/v1/" + path).size() + " at /api/v1/" + path);
        }
    }
}
