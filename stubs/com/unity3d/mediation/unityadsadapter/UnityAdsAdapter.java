// Stand-in for the Unity Ads network's mediation adapter: initializes at once, gives a bidding token, fills or not
// per the line item's "fill" parameter, and on show reports shown, impression, (reward,) clicked and closed.
package com.unity3d.mediation.unityadsadapter;

import android.app.Activity;
import android.content.Context;

import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.errors.ShowError;
import com.unity3d.mediation.mediationadapter.IMediationInitializationAdapter;
import com.unity3d.mediation.mediationadapter.IMediationInitializationListener;
import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration;
import com.unity3d.mediation.mediationadapter.ad.IMediationAdLoadListener;
import com.unity3d.mediation.mediationadapter.ad.IMediationAdShowListener;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialAd;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialAdapter;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialShowListener;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationReward;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedAd;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedAdapter;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedShowListener;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike a real network adapter, nothing is fetched, every listener is called synchronously on the
 * caller's thread, and show reports a click without any user action. The static initialized and
 * requested collections record each initialization, keyed by the adapter class's simple name, and
 * each load's parameters across all instances; nothing here clears them.
 */
public class UnityAdsAdapter implements IMediationInitializationAdapter {

    public static final Map<String, MediationAdapterConfiguration> initialized = new ConcurrentHashMap<>();
    public static final List<Map<String, String>> requested = new CopyOnWriteArrayList<>();

    @Override
    public void initialize(Context context, MediationAdapterConfiguration configuration,
                           IMediationInitializationListener listener) {
        initialized.put(getClass().getSimpleName(), configuration);
        listener.onInitializationComplete();
    }

    @Override
    public String getBiddingToken(Context context) {
        return getClass().getSimpleName() + "-" + UUID.randomUUID();
    }

    public static class Interstitial implements IMediationInterstitialAdapter {
        @Override
        public IMediationInterstitialAd createAd(Activity activity, MediationAdapterConfiguration configuration) {
            return new InterstitialAd(configuration.getAdUnitParameters());
        }
    }

    public static class Rewarded implements IMediationRewardedAdapter {
        @Override
        public IMediationRewardedAd createAd(Activity activity, MediationAdapterConfiguration configuration) {
            return new RewardedAd(configuration.getAdUnitParameters());
        }
    }

    static class Ad<S extends IMediationAdShowListener> {
        final Map<String, String> parameters;

        Ad(Map<String, String> parameters) {
            this.parameters = parameters;
        }

        public void load(IMediationAdLoadListener listener) {
            requested.add(parameters);
            if (Boolean.parseBoolean(parameters.get("fill"))) {
                listener.onLoaded();
            } else {
                listener.onFailed(LoadError.NO_FILL, "No ad for placement " + parameters.get("placement"));
            }
        }

        public void show(Activity activity, S listener) {
            if (activity.isFinishing()) {
                listener.onFailed(ShowError.AD_NETWORK_ERROR, "The activity is finishing.");
                return;
            }
            listener.onShown();
            listener.onImpression();
            reward(listener);
            listener.onClicked();
            listener.onClosed();
        }

        void reward(S listener) {}

        public String getAdSourceInstance() {
            return parameters.get("placement");
        }
    }

    static class InterstitialAd extends Ad<IMediationInterstitialShowListener> implements IMediationInterstitialAd {
        InterstitialAd(Map<String, String> parameters) {
            super(parameters);
        }
    }

    static class RewardedAd extends Ad<IMediationRewardedShowListener> implements IMediationRewardedAd {
        RewardedAd(Map<String, String> parameters) {
            super(parameters);
        }

        @Override
        void reward(IMediationRewardedShowListener listener) {
            listener.onUserRewarded(new IMediationReward() {
                @Override
                public String getType() {
                    return "coins";
                }

                @Override
                public String getAmount() {
                    return "10";
                }
            });
        }
    }
}
