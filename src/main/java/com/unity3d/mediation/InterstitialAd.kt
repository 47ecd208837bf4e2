/*
 * Interstitial ad unit built on AbstractAdUnit: it reports the interstitial format, gives the
 * waterfall an interstitial loader factory, and exposes a show that takes the public listener.
 * show passes the base class a failure callback that forwards to onInterstitialFailedShow. It also
 * passes an InterstitialShowListenerAdapter seeded with the unit's trackers and with the current
 * load's instance id, network, tracking info, request id and usage type. Those current values are
 * read when show is called, so they describe the latest load.
 */
package com.unity3d.mediation

import android.app.Activity
import com.unity3d.mediation.ad.AdShowListener
import com.unity3d.mediation.mediationadapter.ad.IMediationAdLoadListener
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialAd
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialShowListener
import com.unity3d.mediation.tracking.v2.proto.AdUnitFormat

class InterstitialAd(activity: Activity, adUnitId: String) :
    AbstractAdUnit<IMediationAdLoadListener, IMediationInterstitialShowListener, IMediationInterstitialAd>(activity, adUnitId) {

    override val adUnitFormat: AdUnitFormat
        get() = AdUnitFormat.AD_UNIT_FORMAT_INTERSTITIAL

    override fun createWaterfallRequest() = InterstitialAdLoaderFactory(activity)

    fun show(listener: IInterstitialAdShowListener) = show(
        AdShowListener { error, message -> listener.onInterstitialFailedShow(this, error, message) },
        InterstitialShowListenerAdapter(
            this, listener, adEventTracker, errorTracker, currentAdInstanceId.get(), currentAdNetwork.get(),
            adUnitId, gameId, impressionData, currentTrackingInfo.get(), impressionReportingEnabled,
            currentRequestId.get(), currentUsageType.get(), null, activity
        )
    )
}
