/*
 * Adapts an adapter's load listener to AdLoader.Callback for a rewarded ad: success hands this ad
 * on, and failure forwards the error and message unchanged.
 */
package com.unity3d.mediation

import com.unity3d.mediation.errors.LoadError
import com.unity3d.mediation.mediationadapter.ad.IMediationAdLoadListener
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedAd
import com.unity3d.mediation.waterfallservice.AdLoader

class RewardedAdLoadCallback(
    val factory: RewardedAdLoaderFactory,
    val callback: AdLoader.Callback<IMediationRewardedAd>,
    val ad: IMediationRewardedAd,
) : IMediationAdLoadListener {
    override fun onLoaded() = callback.onLoaded(ad)

    override fun onFailed(error: LoadError, errorMessage: String) = callback.onFailed(error, errorMessage)
}
