/*
 * Builds interstitial ad loaders for one network at a time: createLoader looks up that network's
 * interstitial adapter, and the returned loader, each time it runs, copies the ad unit parameters,
 * pairs them with the consent statuses read through the stored activity, asks the adapter for a
 * new ad and starts loading it. Load results go to an InterstitialAdLoadCallback that holds the
 * loader, the caller's callback and the created ad.
 */
package com.unity3d.mediation;

import android.app.Activity;

import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration;
import com.unity3d.mediation.mediationadapter.MediationAdaptersManager;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialAd;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialAdapter;
import com.unity3d.mediation.waterfallservice.AdLoader;
import com.unity3d.mediation.waterfallservice.AdLoaderFactory;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAdLoaderFactory implements AdLoaderFactory<IMediationInterstitialAd> {

    public final Activity activity;

    public InterstitialAdLoaderFactory(Activity activity) {
        this.activity = activity;
    }

    @Override
    public AdLoader<IMediationInterstitialAd> createLoader(AdNetwork adNetwork)
            throws IllegalArgumentException {

        // The adapter is looked up once per createLoader call and is shared by every load that the
        // returned loader starts.
        final IMediationInterstitialAdapter mediationAdapter =
                MediationAdaptersManager.INSTANCE.getInterstitialAdAdapterForAdNetwork(adNetwork);

        return (callback, adUnitParameters) -> {
            // The copy gives the adapter configuration its own map, separate from the map the
            // caller passed in.
            Map<String, String> updatedAdUnitParams = new HashMap<>(adUnitParameters);
            // Consent is read again on every load, so a change made between two loads is picked
            // up.
            Map<DataPrivacyLaw, ConsentStatus> privacyConsentStatus =
                    DataPrivacy.getConsentStatuses(activity);
            MediationAdapterConfiguration adapterConfiguration =
                    new MediationAdapterConfiguration(
                            updatedAdUnitParams, privacyConsentStatus);
            IMediationInterstitialAd mediationAd =
                    mediationAdapter.createAd(activity, adapterConfiguration);
            mediationAd.load(new InterstitialAdLoadCallback(this, callback, mediationAd));
        };
    }
}
