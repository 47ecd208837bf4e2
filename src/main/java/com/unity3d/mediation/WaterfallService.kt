/*
 * Loads an ad by trying the configuration's line items one at a time, in list order, until one
 * fills. A local recursive load(index) resolves each item's network, gets a loader for it from the
 * ad unit's factory and starts it. The loader's failure callback moves on to the next index, while
 * the first success builds a WaterfallResult from that item and stops the chain. The tracker hears
 * the waterfall request once; for each item that gets a loader, it also hears that item's request
 * and its fill or failure.
 */
package com.unity3d.mediation

import android.os.SystemClock
import com.unity3d.mediation.ad.AdNetworkResolver
import com.unity3d.mediation.errors.LoadError
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk.AdUnitConfigurationResponse.LineItem
import com.unity3d.mediation.logger.Logger
import com.unity3d.mediation.mediationadapter.AdNetwork
import com.unity3d.mediation.tracking.AdRequestInfo
import com.unity3d.mediation.tracking.InitializationTracker
import com.unity3d.mediation.waterfallservice.AdLoader
import com.unity3d.mediation.waterfallservice.AdLoaderFactory
import com.unity3d.mediation.waterfallservice.WaterfallResult

class WaterfallService(val tracker: InitializationTracker) {
    fun <A> loadWaterfall(
        lineItems: List<LineItem>,
        callback: WaterfallCallback<A>,
        adUnit: AbstractAdUnit<*, *, *>,
        info: AdRequestInfo,
        requestId: String?,
        startRealtime: Long,
    ) {
        val appId = adUnit.gameId
        val adUnitId = adUnit.adUnitId
        // The cast is unchecked: at runtime it only checks for AdLoaderFactory, so the ad type A
        // depends on the ad unit returning a matching factory.
        @Suppress("UNCHECKED_CAST")
        val factory = adUnit.createWaterfallRequest() as AdLoaderFactory<A>
        tracker.onWaterfallAdRequested(info, appId, adUnitId, requestId, null)

        fun load(index: Int) {
            // Past the last item, the waterfall reports failure and NO_FILL. With an empty list
            // this happens at load(0), before any line item is requested.
            if (index == lineItems.size) {
                tracker.onWaterfallAdRequestFailed(info, appId, adUnitId, requestId, null)
                callback.onAdFailedToLoad(LoadError.NO_FILL, "No line item of ad unit $adUnitId filled.")
                return
            }
            val item = lineItems[index]
            val network: AdNetwork
            val loader: AdLoader<A>
            // If either step throws IllegalArgumentException, the item is skipped with only a
            // warning and no line-item tracking, and the next index is tried at once.
            try {
                network = AdNetworkResolver.toAdNetwork(item.adNetwork)
                loader = factory.createLoader(network)
            } catch (e: IllegalArgumentException) {
                Logger.warning("Line item ${item.id} skipped: ${e.message}")
                load(index + 1)
                return
            }
            tracker.onLineItemAdRequested(item.id, network, info, appId, adUnitId, requestId, item.usageType, null)
            loader.load(object : AdLoader.Callback<A> {
                override fun onLoaded(ad: A) {
                    tracker.onLineItemAdReceived(item.id, network, info, appId, adUnitId, requestId, item.usageType, null)
                    // startRealtime comes from the caller, so the time covers the whole request;
                    // for example, a start at 1000 and a fill at 1450 logs 450 ms.
                    Logger.fine("Line item ${item.id} filled in ${SystemClock.elapsedRealtime() - startRealtime} ms")
                    callback.onAdLoaded(ad, WaterfallResult(item.currency, item.revenueMicros, network, item.id,
                        item.name, item.priority, item.revenueAccuracy, item.usageType))
                }

                // The item's own LoadError is dropped and only its message is tracked, so a list
                // that runs out ends in NO_FILL whatever each item failed with.
                override fun onFailed(loadError: LoadError, message: String) {
                    tracker.onLineItemAdRequestFailed(item.id, network, info, appId, adUnitId, requestId, item.usageType, message)
                    load(index + 1)
                }
            }, item.parametersMap)
        }
        load(0)
    }
}
