/*
 * Builds each SDK service once, when it is first requested, and wires the services so they share
 * one ConfigurationStore, EventSender, EventTracker and thread pool. The getters are static for
 * Java callers. Asking for the initializer pulls in most of the graph, because SdkInitializer
 * takes the store, the initialization service, the header bidding config, the tracker, the error
 * tracker, an adapter factory, a main-thread handler, the executor and the context.
 */
package com.unity3d.mediation

import android.content.Context
import com.unity3d.mediation.deviceinfo.DeviceInfoProvider
import com.unity3d.mediation.instantiationservice.InitializationService
import com.unity3d.mediation.instantiationservice.InstantiationInfo
import com.unity3d.mediation.retrymanager.RetryManager
import com.unity3d.mediation.s2s.S2SClient
import com.unity3d.mediation.tracking.ErrorTracker
import com.unity3d.mediation.tracking.EventSender
import com.unity3d.mediation.tracking.EventTracker
import com.unity3d.mediation.utilities.MediationUtilities
import okhttp3.OkHttpClient
import java.util.UUID
import java.util.concurrent.Executors

// The SDK's shared services; the app sets context and baseUrl (empty: each service's default) before first use.
object DependencyProvider {
    /**
     * Reading this before it is set throws UninitializedPropertyAccessException, which happens at
     * the moment deviceInfo or sdkInitializer is first built.
     */
    @JvmStatic lateinit var context: Context
    /**
     * Read only when eventTracker and sdkInitializer are first built; changing it afterwards does
     * not reach services that already exist.
     */
    @JvmStatic var baseUrl = ""

    /**
     * A cached pool creates threads on demand and reuses idle ones, so it has no fixed upper size.
     */
    private val executor by lazy { Executors.newCachedThreadPool() }
    private val configurationStore by lazy { ConfigurationStore() }
    private val eventSender by lazy { EventSender(OkHttpClient()) }
    private val deviceInfo by lazy { DeviceInfoProvider(context) }
    private val errors by lazy { ErrorTracker(configurationStore, eventSender) }
    /**
     * A new random UUID per process identifies this mediation instance, and RetryManager(3, 1000)
     * gives each tracked request up to three attempts spaced one second apart.
     */
    private val eventTracker by lazy {
        EventTracker(baseUrl, InstantiationInfo(UUID.randomUUID().toString()), eventSender, errors, deviceInfo,
            RetryManager(3, 1000))
    }
    private val headerBidding by lazy { HeaderBiddingConfig() }
    private val sdkInitializer by lazy {
        SdkInitializer(configurationStore, InitializationService(baseUrl, eventSender, deviceInfo), headerBidding,
            eventTracker, errors, DefaultAdapterFactory(context), MainThreadHandler(), executor, context)
    }
    private val utilities by lazy { MediationUtilities() }
    private val configs by lazy { ConfigService(configurationStore, eventSender, eventTracker) }
    private val waterfalls by lazy { WaterfallService(eventTracker) }
    private val s2s by lazy { S2SClient(configurationStore, eventSender) }

    @JvmStatic fun executorService() = executor
    @JvmStatic fun errorTracker() = errors
    @JvmStatic fun initializationTracker() = eventTracker
    @JvmStatic fun headerBiddingConfig() = headerBidding
    @JvmStatic fun initializer() = sdkInitializer
    @JvmStatic fun mediationUtilities() = utilities
    @JvmStatic fun deviceInfoProvider() = deviceInfo
    @JvmStatic fun configService() = configs
    @JvmStatic fun waterfallService() = waterfalls
    @JvmStatic fun s2sClient() = s2s
}
