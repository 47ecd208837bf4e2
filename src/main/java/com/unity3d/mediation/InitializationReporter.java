/*
 * Starts one network adapter's initialization and records the outcome. On success the adapter is
 * registered with HeaderBiddingConfig under its network's enum name, so later token collections
 * include it. On failure, or when no adapter was supplied, a warning is logged and the failure is
 * sent to ErrorTracker together with the game id.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.instantiationservice.v1.proto.Sdk.InitializationResponse.AdapterClass;
import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.mediationadapter.IMediationInitializationListener;
import com.unity3d.mediation.tracking.ErrorTracker;

import java.util.Map;

public class InitializationReporter {

    public final String gameId;
    public final ErrorTracker errorTracker;
    public final HeaderBiddingConfig headerBiddingConfig;

    public InitializationReporter(String gameId, ErrorTracker errorTracker, HeaderBiddingConfig headerBiddingConfig) {
        this.gameId = gameId;
        this.errorTracker = errorTracker;
        this.headerBiddingConfig = headerBiddingConfig;
    }

    public void initializeAdapter(
            AdapterClass adapterClass, InitializationAdapter adapter, Map<String, String> parameters) {
        // The protobuf enum name is the key used both for header bidding registration and in
        // failure reports, so the two stay consistent.
        String adNetwork = adapterClass.getAdnetworkName().name();
        // A missing adapter is reported the same way as a failed initialization, and nothing is
        // registered for that network.
        if (adapter == null) {
            reportFailure(adNetwork, "no adapter is available");
            return;
        }
        adapter.initialize(parameters, new IMediationInitializationListener() {
            @Override
            public void onInitializationComplete() {
                Logger.fine("The " + adNetwork + " adapter has been initialized.");
                // Registration happens only inside the success callback, so a network whose
                // adapter never calls back is never asked for a bidding token.
                headerBiddingConfig.add(adNetwork, adapter);
            }

            @Override
            public void onInitializationFailed(String errorMessage) {
                reportFailure(adNetwork, errorMessage);
            }
        });
    }

    private void reportFailure(String adNetwork, String message) {
        Logger.warning("The " + adNetwork + " adapter failed to initialize: " + message);
        errorTracker.trackAdapterInitializationFailed(gameId, adNetwork, message);
    }
}
