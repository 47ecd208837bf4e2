/*
 * Adapter-side factory that creates an interstitial ad for an activity from a mediation adapter
 * configuration.
 */
package com.unity3d.mediation.mediationadapter.interstitial;

import android.app.Activity;

import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration;

public interface IMediationInterstitialAdapter {
    IMediationInterstitialAd createAd(Activity activity, MediationAdapterConfiguration configuration);
}
