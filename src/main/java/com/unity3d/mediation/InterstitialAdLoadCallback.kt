/*
 * Adapts an adapter's load listener to AdLoader.Callback, pairing each outcome with its
 * interstitial ad: success hands that ad on, and failure passes the error and message through
 * unchanged.
 */
package com.unity3d.mediation

import com.unity3d.mediation.errors.LoadError
import com.unity3d.mediation.mediationadapter.ad.IMediationAdLoadListener
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialAd
import com.unity3d.mediation.waterfallservice.AdLoader

class InterstitialAdLoadCallback(
    val factory: InterstitialAdLoaderFactory,
    val callback: AdLoader.Callback<IMediationInterstitialAd>,
    val ad: IMediationInterstitialAd,
) : IMediationAdLoadListener {
    override fun onLoaded() = callback.onLoaded(ad)

    override fun onFailed(error: LoadError, errorMessage: String) = callback.onFailed(error, errorMessage)
}
