/*
 * Loads adapter classes by name through reflection and caches one instance per class name, so all
 * callers asking for the same network and format share one adapter object. Each getter casts the
 * instance to the interface it returns, and a class that does not implement that interface fails
 * with ClassCastException at the cast.
 */
package com.unity3d.mediation.mediationadapter

import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialAdapter
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedAdapter
import java.util.concurrent.ConcurrentHashMap

// Each network's adapter class holds its format adapters as the nested classes Interstitial and Rewarded.
object MediationAdaptersManager {
    private val adapters = ConcurrentHashMap<String, Any>()

    /**
     * On a ConcurrentMap, getOrPut may run the constructor in two racing threads, but both callers
     * receive the instance that was stored first.
     */
    private fun adapter(className: String): Any = adapters.getOrPut(className) {
        try {
            Class.forName(className).getDeclaredConstructor().newInstance()
        } catch (e: ReflectiveOperationException) {
            // A missing class, or one without a public no-argument constructor, ends up here;
            // nothing is cached, so the next call tries again.
            throw IllegalArgumentException("No adapter $className", e)
        }
    }

    fun getInitializationAdapterForAdNetwork(adNetwork: AdNetwork) =
        adapter(adNetwork.adapterClassName) as IMediationInitializationAdapter

    /**
     * "$" is the JVM separator for nested class names, so Class.forName finds the Interstitial
     * class nested inside the network's adapter class.
     */
    fun getInterstitialAdAdapterForAdNetwork(adNetwork: AdNetwork) =
        adapter(adNetwork.adapterClassName + "\$Interstitial") as IMediationInterstitialAdapter

    fun getRewardedAdAdapterForAdNetwork(adNetwork: AdNetwork) =
        adapter(adNetwork.adapterClassName + "\$Rewarded") as IMediationRewardedAdapter
}
