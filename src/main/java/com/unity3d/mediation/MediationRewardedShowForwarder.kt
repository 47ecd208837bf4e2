/*
 * Implements the adapter's rewarded show listener for one show. Each callback posts the matching
 * publisher callback to the UI thread. It also reports the line-item event to adEventTracker,
 * using identifiers fixed at construction. onClosed and onFailed set the rewarded ad's state back
 * to UNLOADED, which lets the ad be loaded again after a show. A reward also sends
 * server-to-server redeem callbacks when the show options carry redeem data.
 */
package com.unity3d.mediation

import android.app.Activity
import com.unity3d.mediation.errors.ShowError
import com.unity3d.mediation.instantiationservice.v1.proto.Enums
import com.unity3d.mediation.mediationadapter.AdNetwork
import com.unity3d.mediation.mediationadapter.rewarded.IMediationReward
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedShowListener
import com.unity3d.mediation.s2s.S2SClient
import com.unity3d.mediation.tracking.AdRequestInfo
import com.unity3d.mediation.tracking.ErrorTracker
import com.unity3d.mediation.tracking.InitializationTracker
import com.unity3d.mediation.tracking.v2.proto.AdUnitFormat
import java.util.Date
import java.util.UUID

/**
 * Forwards rewarded ad show events from the mediation adapter to the publisher's listener and the trackers.
 */
class MediationRewardedShowForwarder(
    val rewardedAd: RewardedAd,
    val showOptions: RewardedAdShowOptions?,
    val showListener: IRewardedAdShowListener,
    val adEventTracker: InitializationTracker,
    val errorTracker: ErrorTracker,
    val s2sClient: S2SClient,
    val lineItemId: String?,
    val adNetwork: AdNetwork?,
    val adUnitId: String,
    val appId: String,
    val impressionData: ImpressionData.Builder,
    val adRequestInfo: AdRequestInfo,
    val impressionReportingEnabled: Boolean,
    val requestId: String?,
    val usageType: Enums.UsageType?,
    val adUnitName: String?,
    val activity: Activity,
) : IMediationRewardedShowListener {
    /**
     * The publisher callback is posted to the UI thread, while the tracker call runs at once on
     * the adapter's calling thread.
     */
    override fun onShown() {
        activity.runOnUiThread {
            showListener.onRewardedShowed(rewardedAd)
        }

        adEventTracker.onLineItemAdShown(
            lineItemId,
            adNetwork,
            adRequestInfo,
            appId,
            adUnitId,
            requestId,
            usageType,
            adUnitName
        )
    }

    override fun onClicked() {
        activity.runOnUiThread {
            showListener.onRewardedClicked(rewardedAd)
        }

        adEventTracker.onLineItemClick(
            lineItemId,
            adNetwork,
            adRequestInfo,
            appId,
            adUnitId,
            requestId,
            usageType,
            adUnitName
        )
    }

    /**
     * The state is reset before the publisher callback is posted, so a load issued from
     * onRewardedClosed finds UNLOADED.
     */
    override fun onClosed() {
        // mark the ad as unloaded
        rewardedAd.adStateHolder.updateState(AdState.UNLOADED)

        activity.runOnUiThread {
            showListener.onRewardedClosed(rewardedAd)
        }

        adEventTracker.onLineItemComplete(
            lineItemId,
            adNetwork,
            adRequestInfo,
            appId,
            adUnitId,
            requestId,
            usageType,
            adUnitName
        )
    }

    /**
     * Tracking and redeem callbacks run on the calling thread. The publisher's reward callback is
     * only posted to the UI thread after them.
     */
    override fun onUserRewarded(reward: IMediationReward) {
        adEventTracker.onLineItemRewardCallback(
            lineItemId,
            adNetwork,
            adRequestInfo,
            appId,
            adUnitId,
            requestId,
            usageType,
            adUnitName
        )
        errorTracker.trackRewardReceived(
            appId,
            adUnitId,
            adRequestInfo.instanceId,
            adNetwork,
            reward.type,
            reward.amount
        )

        // Redeem callbacks are sent only when both the options and their s2SRedeemData are
        // non-null.
        showOptions?.let { options ->
            options.s2SRedeemData?.let { data ->
                s2sClient.sendRedeemCallbacks(
                    data,
                    appId,
                    adUnitId,
                    adRequestInfo.waterfallId,
                    lineItemId,
                    adNetwork,
                    adRequestInfo.instanceId
                )
            }
        }

        // Wraps the adapter reward as an IReward. Its getters read through to the adapter object
        // on every access.
        val iReward: IReward = object : IReward {
            override val amount: String
                get() = reward.amount
            override val type: String
                get() = reward.type
        }
        activity.runOnUiThread {
            showListener.onUserRewarded(rewardedAd, iReward)
        }
    }

    /**
     * When reporting is disabled the publisher still gets an impression event, with null data.
     */
    override fun onImpression() {
        if (impressionReportingEnabled) {
            // A fresh id and timestamp are written into the builder before it is built, so each
            // impression gets its own id. The timestamp is epoch milliseconds as a string.
            impressionData.impressionId = UUID.randomUUID().toString()
            impressionData.timestamp = Date().time.toString()
            activity.runOnUiThread {
                ImpressionEventPublisher.publish(adUnitId, impressionData.build())
            }
        } else {
            activity.runOnUiThread {
                ImpressionEventPublisher.publish(adUnitId, null)
            }
        }
        adEventTracker.onLineItemImpression(
            lineItemId,
            adNetwork,
            adRequestInfo,
            appId,
            adUnitId,
            requestId,
            usageType,
            adUnitName
        )
    }

    /**
     * Applies the same reset as onClosed, so a failed show also frees the unit for another load.
     */
    override fun onFailed(showError: ShowError, errorMessage: String) {
        // mark the ad as unloaded
        rewardedAd.adStateHolder.updateState(AdState.UNLOADED)

        activity.runOnUiThread {
            showListener.onRewardedFailedShow(rewardedAd, showError, errorMessage)
        }

        // The format is fixed to rewarded because this forwarder handles only rewarded ads.
        errorTracker.trackShowFailed(
            appId,
            AdUnitFormat.AD_UNIT_FORMAT_REWARDED,
            adUnitId,
            adRequestInfo.instanceId,
            lineItemId,
            adNetwork,
            usageType,
            showError
        )
    }
}
