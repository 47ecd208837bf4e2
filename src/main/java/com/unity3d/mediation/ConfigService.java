/*
 * Requests one ad unit's configuration from the backend for a single load. The host names come
 * from the ConfigurationStore and are null until initialization has stored them. With them, the
 * method builds a protobuf request from the ad unit's game id, ad unit id, request id and header
 * bidding tokens, then posts its bytes through EventSender. The InitializationTracker hears of the
 * request before the post and of its success or failure after it. An IOException becomes a
 * LoadException with NETWORK_ERROR.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk.AdUnitConfigurationRequest;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk.AdUnitConfigurationResponse;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk.InitializationResponse.HostNames;
import com.unity3d.mediation.tracking.EventSender;
import com.unity3d.mediation.tracking.InitializationTracker;

import java.io.IOException;
import java.util.Map;

public class ConfigService {

    public final ConfigurationStore configurationStore;
    public final EventSender eventSender;
    public final InitializationTracker tracker;

    public ConfigService(ConfigurationStore configurationStore, EventSender eventSender, InitializationTracker tracker) {
        this.configurationStore = configurationStore;
        this.eventSender = eventSender;
        this.tracker = tracker;
    }

    public AdUnitConfigurationResponse requestConfiguration(
            AbstractAdUnit<?, ?, ?> adUnit, String requestId, Map<String, String> headerBiddingTokens,
            String installationId) throws LoadException {
        HostNames hostNames = configurationStore.getHostNames();
        // The check comes before any tracker or sender call, so a ConfigService built with a null
        // sender and tracker, as LoadTest builds one, still throws SDK_NOT_INITIALIZED here.
        if (hostNames == null) {
            throw new LoadException(LoadError.SDK_NOT_INITIALIZED, "The SDK must be initialized before an ad loads.");
        }
        String appId = adUnit.getGameId();
        String adUnitId = adUnit.getAdUnitId();
        AdUnitConfigurationRequest.Builder request = AdUnitConfigurationRequest.newBuilder()
                .setGameId(appId)
                .setAdUnitId(adUnitId)
                .setRequestId(requestId)
                .putAllHeaderBiddingTokens(headerBiddingTokens);
        // Protobuf builder setters reject null, so a missing installation id leaves the field
        // unset.
        if (installationId != null) {
            request.setInstallationId(installationId);
        }
        tracker.onAdUnitConfigurationRequested(appId, adUnitId, requestId, null);
        // A response that fails to parse also raises an IOException, so a malformed body is
        // tracked and reported as NETWORK_ERROR, the same as a transport failure.
        try {
            AdUnitConfigurationResponse response = AdUnitConfigurationResponse.parseFrom(eventSender.post(
                    request.build().toByteArray(), hostNames.getAdUnitConfiguration() + "/api/v1/adunitconfiguration"));
            tracker.onAdUnitConfigurationRequestSucceeded(appId, adUnitId, requestId, null);
            return response;
        } catch (IOException e) {
            tracker.onAdUnitConfigurationRequestFailed(appId, adUnitId, requestId, e.getMessage());
            throw new LoadException(LoadError.NETWORK_ERROR, "Ad unit configuration failed: " + e.getMessage());
        }
    }
}
