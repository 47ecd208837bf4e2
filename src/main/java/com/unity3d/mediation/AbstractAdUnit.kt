/*
 * Runs one ad unit through the states UNLOADED, LOADING, LOADED and SHOWING, which are kept in
 * adStateHolder. Each public entry moves the state with a compare-and-set, so only a call made
 * from the expected state goes ahead. load gathers header-bidding info and a configuration on the
 * executor, builds a waterfall request from them and hands it to waterfallService. The waterfall
 * callback fills impressionData and the current* references, then sets LOADED, or sets UNLOADED on
 * failure. show must follow a successful load: it takes the ad stored by that callback and hands
 * it the caller's adapter show listener. Subclasses supply adUnitFormat and
 * createWaterfallRequest.
 */
package com.unity3d.mediation

import android.app.Activity
import android.os.SystemClock
import com.unity3d.mediation.ad.AdLoadListener
import com.unity3d.mediation.ad.AdNetworkMapper
import com.unity3d.mediation.ad.AdShowListener
import com.unity3d.mediation.ad.AdStateHolder
import com.unity3d.mediation.errors.LoadError
import com.unity3d.mediation.errors.ShowError
import com.unity3d.mediation.instantiationservice.v1.proto.Enums
import com.unity3d.mediation.logger.Logger
import com.unity3d.mediation.mediationadapter.AdNetwork
import com.unity3d.mediation.mediationadapter.ad.IMediationAd
import com.unity3d.mediation.mediationadapter.ad.IMediationAdLoadListener
import com.unity3d.mediation.mediationadapter.ad.IMediationAdShowListener
import com.unity3d.mediation.tracking.AdRequestInfo
import com.unity3d.mediation.tracking.ErrorTracker
import com.unity3d.mediation.tracking.InitializationTracker
import com.unity3d.mediation.tracking.TrackingInfo
import com.unity3d.mediation.tracking.v2.proto.AdUnitFormat
import com.unity3d.mediation.utilities.MediationUtilities
import com.unity3d.mediation.deviceinfo.DeviceInfoProvider
import com.unity3d.mediation.waterfallservice.AdLoaderFactory
import com.unity3d.mediation.waterfallservice.WaterfallResult
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicReference

/**
 * The class is generic over the adapter's load listener, show listener and ad type, so currentAd
 * holds the concrete ad that show later calls with an S listener.
 */
abstract class AbstractAdUnit<L : IMediationAdLoadListener, S : IMediationAdShowListener, A : IMediationAd<L, S>>(
    val activity: Activity,
    val adUnitId: String,
    val executor: ExecutorService,
    val errorTracker: ErrorTracker,
    val adEventTracker: InitializationTracker,
    val headerBiddingConfig: HeaderBiddingConfig,
    val initializer: Initializer,
    val mediationUtilities: MediationUtilities,
    val deviceInfoProvider: DeviceInfoProvider,
    val configService: ConfigService,
    val waterfallService: WaterfallService,
) {
    /**
     * Only the waterfall success callback sets this. If it is still null when show runs, show
     * reports AD_NOT_LOADED.
     */
    val currentAd = AtomicReference<A?>()
    /**
     * Holds result.lineItemId from the successful load and is passed on to trackShowFailed.
     */
    val currentAdInstanceId = AtomicReference<String>()
    val currentAdNetwork = AtomicReference<AdNetwork?>()
    val currentUsageType = AtomicReference<Enums.UsageType?>()
    /**
     * Set before the waterfall is loaded. show dereferences it with !!, so a null here throws once
     * the state has reached LOADED.
     */
    val currentTrackingInfo = AtomicReference<AdRequestInfo?>()
    /**
     * Each accepted load call gets a fresh UUID, shared by that load's tracker calls,
     * configuration request and waterfall.
     */
    val currentRequestId = AtomicReference<String?>()
    val adStateHolder: AdStateHolder
    /**
     * Every load reuses this single builder. Each successful load overwrites the fields it assigns
     * in onAdLoaded.
     */
    val impressionData = ImpressionData.Builder()
    val packageName: String
    /**
     * Volatile because the load callback writes it on an executor thread while other threads may
     * read it.
     */
    @Volatile
    var impressionReportingEnabled = false

    /**
     * This convenience constructor takes every collaborator from DependencyProvider.
     */
    constructor(activity: Activity, adUnitId: String) : this(
        activity,
        adUnitId,
        DependencyProvider.executorService(),
        DependencyProvider.errorTracker(),
        DependencyProvider.initializationTracker(),
        DependencyProvider.headerBiddingConfig(),
        DependencyProvider.initializer(),
        DependencyProvider.mediationUtilities(),
        DependencyProvider.deviceInfoProvider(),
        DependencyProvider.configService(),
        DependencyProvider.waterfallService()
    )

    /**
     * This block reads the abstract adUnitFormat from the base constructor. An override must
     * therefore not depend on fields that the subclass's own initialisers set, because those have
     * not run yet.
     */
    init {
        adStateHolder = AdStateHolder(adUnitId)
        packageName = activity.packageName
        errorTracker.trackAdUnitCreated(gameId, this.adUnitFormat, adUnitId)
    }

    abstract val adUnitFormat: AdUnitFormat?

    open val gameId: String?
        get() = initializer.gameId

    abstract fun createWaterfallRequest(): AdLoaderFactory<A>

    /**
     * A null listener throws before any state changes. The compare-and-set from UNLOADED to
     * LOADING lets exactly one concurrent caller start a load. Every other caller only logs a
     * warning for the state it found and returns, and its listener is never called.
     */
    fun load(loadListener: AdLoadListener?) {
        if (loadListener == null) {
            throw IllegalArgumentException("You must pass in a valid LoadListener.")
        }
        if (!adStateHolder.adState.compareAndSet(
                AdState.UNLOADED,
                AdState.LOADING
            )
        ) {
            val adUnitDescription = "AdUnit with adUnitId: " + adStateHolder.adUnitId
            // The state is read again after the failed compare-and-set, so it may have changed in
            // between. UNLOADED falls into the empty else branch and logs nothing.
            when (adStateHolder.adState.get()) {
                AdState.LOADING -> {
                    Logger.warning(
                        "You cannot call load on a currently loading ad. " +
                                adUnitDescription +
                                " is currently being loaded."
                    )
                }
                AdState.LOADED -> {
                    Logger.warning("$adUnitDescription has already loaded.")
                }
                AdState.SHOWING -> {
                    Logger.warning("You cannot call load on a currently showing ad. " + adUnitDescription + " is currently showing.")
                }
                else -> {}
            }
        } else {
            // The request id is created before any tracking call, so every event of this load
            // carries it.
            currentRequestId.set(UUID.randomUUID().toString())
            adEventTracker.onAdUnitLoadCalled(initializer.gameId, adUnitId, currentRequestId.get(), initializer.installationId)
            errorTracker.trackLoadStarted(initializer.gameId, this.adUnitFormat, adUnitId)
            // This start time is passed to the waterfall and to failure tracking as the moment the
            // load began.
            val elapsedTime = SystemClock.elapsedRealtime()
            // Preparation is a separate task, so whether it finishes before the configuration task
            // depends on the executor.
            executor.submit {
                mediationUtilities.prepare(
                    activity
                )
            }
            // Everything from header bidding up to handing off the waterfall runs on the executor,
            // away from the caller's thread.
            executor.submit {
                try {
                    val header = headerBiddingConfig.collectHeaderBiddingInfo(
                        initializer.gameId, adUnitId
                    )
                    val response = configService.requestConfiguration(
                        this@AbstractAdUnit, currentRequestId.get(),
                        header, initializer.installationId
                    )
                    // The configuration response feeds three things: this request, TrackingInfo,
                    // and later the impression fields.
                    val request =
                        WaterfallRequestBuilder(response).build()
                    val trackingInfo = TrackingInfo(response)
                    // Stored before the waterfall starts, so show can read instanceId from it.
                    currentTrackingInfo.set(trackingInfo)
                    waterfallService.loadWaterfall(
                        request,
                        object : WaterfallCallback<A> {
                            override fun onAdLoaded(ad: A, result: WaterfallResult) {
                                impressionData.currency = result.currency
                                // Converts micros to units. For example, 1,500,000 micros becomes
                                // 1.5.
                                impressionData.revenue = result.revenueMicros.toDouble() / 1e6
                                impressionData.revenueMicros = result.revenueMicros
                                impressionData.adSourceName =
                                    AdNetworkMapper.toAdSourceName(
                                        result.adNetwork
                                    )
                                impressionData.lineItemId = result.lineItemId
                                impressionData.lineItemName = result.lineItemName
                                impressionData.lineItemPriority = result.lineItemPriority.name
                                impressionData.adSourceInstance = ad.adSourceInstance
                                impressionData.adUnitId = adUnitId
                                impressionData.appVersion =
                                    deviceInfoProvider.getAppVersion()
                                impressionData.country = response.isoCountryCode
                                impressionData.adUnitFormat =
                                    when (response.adUnit.adUnitFormat) {
                                        Enums.AdUnitFormat.AD_UNIT_FORMAT_BANNER -> "BANNER"
                                        Enums.AdUnitFormat.AD_UNIT_FORMAT_INTERSTITIAL -> "INTERSTITIAL"
                                        Enums.AdUnitFormat.AD_UNIT_FORMAT_REWARDED -> "REWARDED"
                                        else -> "UNKNOWN"
                                    }
                                impressionData.adUnitName = response.adUnit.adUnitName
                                impressionData.instanceId = response.instanceId
                                impressionData.revenueAccuracy = result.revenueAccuracy.name
                                // Comes from the configuration of the load that succeeded, so each
                                // load can turn impression reporting on or off.
                                impressionReportingEnabled =
                                    response.enableImpressionReporting
                                // The ad and its details are stored before the state turns LOADED,
                                // so a show that wins the LOADED compare-and-set finds them in
                                // place.
                                currentAd.set(ad)
                                currentAdInstanceId.set(result.lineItemId)
                                currentAdNetwork.set(result.adNetwork)
                                currentUsageType.set(result.usageType)
                                adStateHolder.updateState(AdState.LOADED)
                                // The listener is posted to the UI thread rather than called on
                                // the executor thread.
                                activity.runOnUiThread { loadListener.onLoaded() }
                                loadedAtRealtime = SystemClock.elapsedRealtime()
                            }

                            // Resetting to UNLOADED allows load to be called again. The failure is
                            // then reported on the UI thread.
                            override fun onAdFailedToLoad(loadError: LoadError, message: String) {
                                adStateHolder.updateState(AdState.UNLOADED)
                                activity.runOnUiThread { loadListener.onFailedLoad(loadError, message) }
                            }
                        },
                        this@AbstractAdUnit,
                        trackingInfo,
                        currentRequestId.get(),
                        elapsedTime
                    )
                } catch (e: LoadException) {
                    // Only LoadException is handled here. Setting the state back to UNLOADED lets
                    // the unit be loaded again.
                    adStateHolder.updateState(AdState.UNLOADED)
                    activity.runOnUiThread {
                        reportLoadError(loadListener, e)
                    }
                    Logger.severe(e.toString())
                    // The failure is logged and tracked together with this load's start time.
                    errorTracker.trackLoadFailed(
                        initializer.gameId,
                        this@AbstractAdUnit.adUnitFormat,
                        adUnitId,
                        "00000000-0000-0000-0000-000000000000",
                        e.loadError,
                        elapsedTime
                    )
                }
            }
        }
    }

    /**
     * showListener is used only to report a missing ad. adShowListener is the listener the ad
     * itself receives for its show events.
     */
    fun show(showListener: AdShowListener?, adShowListener: S) {
        if (showListener == null) {
            throw IllegalArgumentException("You must pass in a valid ShowListener.")
        }

        // The compare-and-set from LOADED to SHOWING means each show uses up one load. Any show
        // that loses it only logs a warning.
        if (!adStateHolder.adState.compareAndSet(
                AdState.LOADED,
                AdState.SHOWING
            )
        ) {
            val adUnitDescription = "Ad with adUnitId: " + adStateHolder.adUnitId
            when (adStateHolder.adState.get()) {
                AdState.UNLOADED -> {
                    Logger.warning(
                        "Must load AdUnit before showing. " + adUnitDescription +
                                " is currently not loaded."
                    )
                }
                AdState.LOADING -> {
                    Logger.warning(
                        "Cannot show a loading ad unit. " + adUnitDescription +
                                " is currently loading."
                    )
                }
                AdState.SHOWING -> {
                    Logger.warning("$adUnitDescription is already showing. You cannot call show on it again.")
                }
                else -> {}
            }
        } else {
            adEventTracker.onAdUnitShowCalled(initializer.gameId, adUnitId, currentRequestId.get(), initializer.installationId)
            // A null ad here means LOADED was reached with no ad stored. The branch tracks
            // AD_NOT_LOADED, resets to UNLOADED and reports on the caller's thread, not the UI
            // thread.
            if (currentAd.get() != null) {
                // The state stays SHOWING here. In the rewarded flow,
                // MediationRewardedShowForwarder sets UNLOADED on close or failure.
                currentAd.get()!!.show(activity, adShowListener)
                errorTracker.trackAdShown(
                    initializer.gameId,
                    this.adUnitFormat,
                    adUnitId,
                    currentTrackingInfo.get()!!.instanceId,
                    currentAdNetwork.get(),
                    currentUsageType.get(),
                    loadedAtRealtime
                )
                // Cleared after tracking, so one load time is reported with only one show.
                loadedAtRealtime = 0L
            } else {
                errorTracker.trackShowFailed(
                    initializer.gameId,
                    this.adUnitFormat,
                    adUnitId,
                    currentTrackingInfo.get()!!.instanceId,
                    currentAdInstanceId.get(),
                    currentAdNetwork.get(),
                    currentUsageType.get(),
                    ShowError.AD_NOT_LOADED
                )
                adStateHolder.updateState(AdState.UNLOADED)
                showListener.onFailedShow(
                    ShowError.AD_NOT_LOADED,
                    "Ad failed to show because the mediation ad was null."
                )
            }
        }
    }

    /**
     * Returns a snapshot that other threads may change at once.
     */
    fun getAdState(): AdState {
        return adStateHolder.adState.get()
    }

    /**
     * Holds the realtime of the last successful load. It is 0 before any load and after each
     * successful show.
     */
    var loadedAtRealtime = 0L

    companion object {
        /**
         * Passes on the error and message carried by the exception.
         */
        fun reportLoadError(loadListener: AdLoadListener, e: LoadException) {
            loadListener.onFailedLoad(e.loadError, e.message)
        }
    }
}
