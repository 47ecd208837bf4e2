/*
 * Rewarded ad unit built on AbstractAdUnit, shaped like the interstitial one but with a rewarded
 * loader factory. Its show also takes optional RewardedAdShowOptions. It builds a
 * MediationRewardedShowForwarder from the current load's values, the S2S client from
 * DependencyProvider and the ad unit name from the impression data.
 */
package com.unity3d.mediation

import android.app.Activity
import com.unity3d.mediation.ad.AdShowListener
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk.AdUnitConfigurationResponse
import com.unity3d.mediation.mediationadapter.ad.IMediationAdLoadListener
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedAd
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedShowListener
import com.unity3d.mediation.tracking.TrackingInfo
import com.unity3d.mediation.tracking.v2.proto.AdUnitFormat

class RewardedAd(activity: Activity, adUnitId: String) :
    AbstractAdUnit<IMediationAdLoadListener, IMediationRewardedShowListener, IMediationRewardedAd>(activity, adUnitId) {

    override val adUnitFormat: AdUnitFormat
        get() = AdUnitFormat.AD_UNIT_FORMAT_REWARDED

    override fun createWaterfallRequest() = RewardedAdLoaderFactory(activity)

    /**
     * A null game id is passed on as an empty string. When no load has set tracking info, the
     * forwarder gets one built from the default configuration response.
     */
    fun show(listener: IRewardedAdShowListener, showOptions: RewardedAdShowOptions?) = show(
        AdShowListener { error, message -> listener.onRewardedFailedShow(this, error, message) },
        MediationRewardedShowForwarder(
            this, showOptions, listener, adEventTracker, errorTracker, DependencyProvider.s2sClient(),
            currentAdInstanceId.get(), currentAdNetwork.get(), adUnitId, gameId.orEmpty(), impressionData,
            currentTrackingInfo.get() ?: TrackingInfo(AdUnitConfigurationResponse.getDefaultInstance()),
            impressionReportingEnabled, currentRequestId.get(), currentUsageType.get(), impressionData.adUnitName,
            activity
        )
    )
}
