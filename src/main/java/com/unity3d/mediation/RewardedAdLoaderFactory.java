/*
 * Builds rewarded ad loaders for one network at a time, in the same way as the interstitial
 * factory: the network's rewarded adapter is looked up when createLoader runs, and each run of the
 * returned loader copies the ad unit parameters, adds the consent statuses read through the
 * activity, creates a new ad and loads it. Load results go to a RewardedAdLoadCallback that holds
 * the loader, the caller's callback and the ad.
 */
package com.unity3d.mediation;

import android.app.Activity;

import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration;
import com.unity3d.mediation.mediationadapter.MediationAdaptersManager;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedAd;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedAdapter;
import com.unity3d.mediation.waterfallservice.AdLoader;
import com.unity3d.mediation.waterfallservice.AdLoaderFactory;

import java.util.HashMap;
import java.util.Map;

public class RewardedAdLoaderFactory implements AdLoaderFactory<IMediationRewardedAd> {

    public final Activity activity;

    public RewardedAdLoaderFactory(Activity activity) {
        this.activity = activity;
    }

    @Override
    public AdLoader<IMediationRewardedAd> createLoader(AdNetwork adNetwork)
            throws IllegalArgumentException {

        // Resolved once here and reused by every load that this loader starts.
        final IMediationRewardedAdapter mediationAdapter =
                MediationAdaptersManager.INSTANCE.getRewardedAdAdapterForAdNetwork(adNetwork);
        return (callback, adUnitParameters) -> {
            // The copied map is the one the adapter configuration receives, so the caller's map is
            // left as it was.
            Map<String, String> updatedAdUnitParams = new HashMap<>(adUnitParameters);
            Map<DataPrivacyLaw, ConsentStatus> privacyConsentStatus =
                    DataPrivacy.getConsentStatuses(activity);
            MediationAdapterConfiguration adapterConfiguration =
                    new MediationAdapterConfiguration(
                            updatedAdUnitParams, privacyConsentStatus);
            IMediationRewardedAd mediationAd =
                    mediationAdapter.createAd(activity, adapterConfiguration);
            // Each call creates a fresh ad object; earlier ads are not reused.
            mediationAd.load(new RewardedAdLoadCallback(this, callback, mediationAd));
        };
    }
}
