/*
 * Read-only result for a waterfall line item: its network, id, name and priority, its revenue with
 * currency and accuracy, and its usage type.
 */
package com.unity3d.mediation.waterfallservice

import com.unity3d.mediation.instantiationservice.v1.proto.Enums
import com.unity3d.mediation.mediationadapter.AdNetwork

class WaterfallResult(
    val currency: String,
    val revenueMicros: Long,
    val adNetwork: AdNetwork,
    val lineItemId: String,
    val lineItemName: String,
    val lineItemPriority: Enums.LineItemPriority,
    val revenueAccuracy: Enums.RevenueAccuracy,
    val usageType: Enums.UsageType,
)
