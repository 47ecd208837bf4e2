/*
 * Runs SDK initialization in the background, tracking progress in an atomic state. The state moves
 * from UNINITIALIZED to INITIALIZING, then to INITIALIZED on success, or back to UNINITIALIZED on
 * a network failure. initialize records the identifiers and submits runInitialization to the
 * executor. runInitialization fetches the remote configuration, stores it, applies timing and
 * diagnostics settings, saves the personal-data scrubbing flag and initializes one adapter for
 * each adapter class in the response. Listeners added while initialization is pending wait in a
 * lock-guarded list and are then completed by notifyListeners or failed and cleared. The listener
 * passed to initialize is notified separately on the main thread.
 */
package com.unity3d.mediation;

import android.content.Context;
import android.content.SharedPreferences;

import com.unity3d.mediation.ad.AdNetworkResolver;
import com.unity3d.mediation.errors.SdkInitializationError;
import com.unity3d.mediation.instantiationservice.InitializationService;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk.InitializationResponse;
import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.IMediationInitializationAdapter;
import com.unity3d.mediation.mediationadapter.MediationAdaptersManager;
import com.unity3d.mediation.tracking.ErrorTracker;
import com.unity3d.mediation.tracking.InitializationTracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;

public class SdkInitializer implements Initializer {

    /**
     * Pending listeners; every read and write happens under this object's lock, and the list is
     * emptied after each round of notification.
     */
    public final ArrayList<IInitializationListener> listeners;
    public final Context context;
    public final ConfigurationStore configurationStore;
    public final InitializationService initializationService;
    public final HeaderBiddingConfig headerBiddingConfig;
    public final InitializationTracker initEventTracker;
    public final ErrorTracker diagnosticsTracker;

    /**
     * Changed both by initialize and by the executor thread; the compare-and-set in initialize
     * lets only one caller move it out of UNINITIALIZED.
     */
    public final AtomicReference<InitializationState> state;
    public final ExecutorService executor;
    public final MainThreadHandler uiThreadPoster;
    public final AdapterFactory adapterFactory;
    /**
     * Created by each initialize call before the state check, so it is null until the first call.
     */
    public InitializationReporter adapterRegistry;
    public String gameId;
    public String installationId;

    public SdkInitializer(
            ConfigurationStore configStore,
            InitializationService initializationService,
            HeaderBiddingConfig headerBiddingConfig,
            InitializationTracker initEventTracker,
            ErrorTracker diagnosticsTracker,
            AdapterFactory adapterFactory,
            MainThreadHandler uiThreadPoster,
            ExecutorService executor,
            Context context) {
        this.configurationStore = configStore;
        this.initializationService = initializationService;
        this.headerBiddingConfig = headerBiddingConfig;
        this.initEventTracker = initEventTracker;
        this.diagnosticsTracker = diagnosticsTracker;
        this.adapterFactory = adapterFactory;
        this.uiThreadPoster = uiThreadPoster;
        // A missing executor fails here, at construction, rather than later when initialize
        // submits work.
        this.executor = Objects.requireNonNull(executor);
        this.context = context;

        this.listeners = new ArrayList<>();
        this.state = new AtomicReference<>(InitializationState.UNINITIALIZED);
        // gameId starts as the name of the UNINITIALIZED state and is replaced by initialize.
        this.gameId = InitializationState.UNINITIALIZED.name();
    }

    @Override
    public InitializationState getState() {
        return state.get();
    }

    @Override
    public String getGameId() {
        return gameId;
    }

    @Override
    public void initialize(InitializationConfiguration initializationConfiguration) {
        Objects.requireNonNull(initializationConfiguration);
        this.gameId = initializationConfiguration.gameId;
        this.installationId = initializationConfiguration.initParameters.get("installation_id");
        diagnosticsTracker.setInstallationId(installationId);
        adapterRegistry =
                new InitializationReporter(gameId, diagnosticsTracker, headerBiddingConfig);

        IInitializationListener listener = initializationConfiguration.listener;
        // Only one concurrent caller wins this transition. Because a network failure sets the
        // state back to UNINITIALIZED, a later call can start initialization again.
        if (state.compareAndSet(InitializationState.UNINITIALIZED, InitializationState.INITIALIZING)) {
            diagnosticsTracker.reportInitializationStarted(gameId, "00000000-0000-0000-0000-000000000000");
            initEventTracker.onInitializeCalled(gameId, installationId);

            // Only the first call starts the initialization on the executor.
            executor.submit(
                    () -> {
                        runInitialization(gameId, listener, installationId);
                    });
        } else if (state.get() == InitializationState.INITIALIZED) {
            // Already initialized: the caller's listener is posted to the main thread, and any
            // listeners still pending are completed.
            Logger.info("Unity Mediation SDK has already initialized.");
            if (listener != null) {
                uiThreadPoster.handler.post(() -> listener.onInitializationComplete());
            }
            notifyListeners();
        } else if (listener != null) {
            // Still initializing: addInitializationListener checks the state again under the lock,
            // so if initialization finished in the meantime the listener is completed at once
            // instead of being queued.
            addInitializationListener(listener);
        }
    }

    public final void runInitialization(
            String gameId, IInitializationListener listener, String installationID) {
        InitializationResponse initResponse;
        // Stays 0 when the response carries no SDK configuration, so no wait happens.
        long configDelay = 0;

        try {
            Map<DataPrivacyLaw, ConsentStatus> consentStatusMap = DataPrivacy.getConsentStatuses(context);
            initResponse = initializationService.requestInitialization(gameId, installationID, consentStatusMap);
            // The store is updated before hasSdkConfiguration is checked, so it receives whatever
            // getSdkConfiguration returns even when that check is false.
            configurationStore.update(
                    initResponse.getHostNames(), initResponse.getSdkConfiguration());

            if (initResponse.hasSdkConfiguration()) {
                InitializationResponse.SdkConfiguration sdkConfig =
                        initResponse.getSdkConfiguration();
                configDelay = sdkConfig.getInitializationDelayInMilliseconds();
                headerBiddingConfig.setTokenFetchTimeout(sdkConfig.getHeaderBiddingTokenFetchTimeoutInMilliseconds());
                diagnosticsTracker.setDiagnosticsEnabled(sdkConfig.getDiagnosticsEnabled());
            }

            // The flag is kept in private shared preferences; apply() writes it asynchronously.
            boolean scrubPii = initResponse.getScrubPii();
            SharedPreferences.Editor editor =
                    context.getSharedPreferences("unity_mediation_data+privacy", Context.MODE_PRIVATE)
                            .edit();
            editor.putBoolean("scrub_pii", scrubPii);
            editor.apply();

            for (InitializationResponse.AdapterClass initResponseAdapter :
                    initResponse.getAdapterClassList()) {
                Map<String, String> configParams = new HashMap<>(initResponseAdapter.getInitParametersMap());

                // createAdapter returns null for a network it cannot resolve, and that result is
                // passed to the reporter unchanged.
                InitializationAdapter adapter = createAdapter(adapterFactory, initResponseAdapter);
                adapterRegistry.initializeAdapter(initResponseAdapter, adapter, configParams);
            }
        } catch (IOException ioException) {
            // Only IOException is handled here. Pending listeners are failed with NETWORK_ERROR
            // and removed under the lock, on the executor thread.
            state.set(InitializationState.UNINITIALIZED);
            String errorMessage = ioException.getMessage();
            diagnosticsTracker.reportInitializationFailed(gameId, "00000000-0000-0000-0000-000000000000", errorMessage);
            initEventTracker.onInitializeFailed(gameId, installationID);
            SdkInitializationError error = SdkInitializationError.NETWORK_ERROR;
            synchronized (this) {
                for (IInitializationListener l : listeners) {
                    l.onInitializationFailed(error, errorMessage);
                }
                listeners.clear();
            }

            Logger.severe("Initialization has failed due to: " + errorMessage);
            // The initialize caller's listener is never in the pending list, so it is notified
            // here on the main thread.
            if (listener != null) {
                uiThreadPoster.handler.post(() -> listener.onInitializationFailed(error, errorMessage));
            }
            // Returning here skips both the delay and the success path.
            return;
        }

        // A configured delay of, for example, 500 holds the executor thread for 500 ms before the
        // state becomes INITIALIZED and any listener hears of it.
        if (configDelay > 0) {
            try {
                Thread.sleep(configDelay);
            } catch (InterruptedException interruptedException) {
                // Restores the interrupt flag; initialization still completes, only without the
                // full delay.
                Thread.currentThread().interrupt();
            }
        }

        // Setting the state before notifyListeners means a listener added concurrently is either
        // already in the list or completed directly by the INITIALIZED branch of
        // addInitializationListener.
        state.set(InitializationState.INITIALIZED);
        notifyListeners();
        initEventTracker.onInitializeSucceeded(gameId, installationID);

        Logger.info("The Unity Mediation SDK has been initialized.");
        if (listener != null) {
            uiThreadPoster.handler.post(() -> listener.onInitializationComplete());
        }
    }

    public final InitializationAdapter createAdapter(
            AdapterFactory factory,
            final InitializationResponse.AdapterClass config) {
        try {
            // An IllegalArgumentException from resolving the name or from looking up the adapter
            // is logged at fine level and becomes a null return.
            AdNetwork network = AdNetworkResolver.toAdNetwork(config.getAdnetworkName());
            IMediationInitializationAdapter initializationAdapter =
                    MediationAdaptersManager.INSTANCE.getInitializationAdapterForAdNetwork(network);
            return new DefaultInitializationAdapter(factory, initializationAdapter, network);
        } catch (IllegalArgumentException e) {
            Logger.fine(
                    "AdapterFactory.getAdapter("
                            + config.getAdnetworkName().name()
                            + ") failed with exception "
                            + e.getMessage());
            return null;
        }
    }

    /**
     * Add a listener that will be notified when the initialization state of the Mediation SDK changes
     * to completed.
     */
    @Override
    public synchronized void addInitializationListener(IInitializationListener initializationListener) {
        // When the state is INITIALIZED, the listener runs right away on the calling thread rather
        // than being posted to the main thread.
        InitializationState currentState = state.get();
        switch (currentState) {
            case UNINITIALIZED:
            case INITIALIZING:
                listeners.add(initializationListener);
                break;
            case INITIALIZED:
                initializationListener.onInitializationComplete();
                break;
        }
    }

    /**
     * Calls each pending listener on the current thread, which is the executor thread when reached
     * from runInitialization, then clears the list so no listener is notified twice.
     */
    public final synchronized void notifyListeners() {
        for (IInitializationListener listener : listeners) {
            listener.onInitializationComplete();
        }
        listeners.clear();
    }

    @Override
    public String getInstallationId() {
        return installationId;
    }
}
