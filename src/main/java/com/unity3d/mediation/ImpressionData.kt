/*
 * Impression data is built in two steps: a caller fills the mutable Builder field by field, then
 * build() copies every field once into read-only properties. Fields left unset stay null, except
 * revenue and revenueMicros, which default to 0.0 and 0. A revenue of zero therefore cannot be
 * told apart from one that was never set.
 */
package com.unity3d.mediation

class ImpressionData(builder: Builder) {
    val impressionId = builder.impressionId
    val timestamp = builder.timestamp
    val adUnitId = builder.adUnitId
    val adUnitName = builder.adUnitName
    val adUnitFormat = builder.adUnitFormat
    val instanceId = builder.instanceId
    val appVersion = builder.appVersion
    val country = builder.country
    val adSourceName = builder.adSourceName
    val adSourceInstance = builder.adSourceInstance
    val lineItemId = builder.lineItemId
    val lineItemName = builder.lineItemName
    val lineItemPriority = builder.lineItemPriority
    val currency = builder.currency
    val revenue = builder.revenue
    val revenueMicros = builder.revenueMicros
    val revenueAccuracy = builder.revenueAccuracy

    class Builder {
        @JvmField var impressionId: String? = null
        @JvmField var timestamp: String? = null
        @JvmField var adUnitId: String? = null
        @JvmField var adUnitName: String? = null
        @JvmField var adUnitFormat: String? = null
        @JvmField var instanceId: String? = null
        @JvmField var appVersion: String? = null
        @JvmField var country: String? = null
        @JvmField var adSourceName: String? = null
        @JvmField var adSourceInstance: String? = null
        @JvmField var lineItemId: String? = null
        @JvmField var lineItemName: String? = null
        @JvmField var lineItemPriority: String? = null
        @JvmField var currency: String? = null
        /**
         * revenue and revenueMicros are set separately; nothing here derives one from the other or
         * checks that they agree.
         */
        @JvmField var revenue = 0.0
        @JvmField var revenueMicros = 0L
        @JvmField var revenueAccuracy: String? = null

        fun build() = ImpressionData(this)
    }
}
