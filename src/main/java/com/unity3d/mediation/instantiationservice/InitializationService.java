/*
 * Sends one initialization request and parses the reply. The request carries the game id, the SDK
 * version, an optional installation id and each stored consent, keyed by law name with the status
 * name as value. It is posted as protobuf bytes to /api/v1/initialize, and the bytes that come
 * back are parsed as the response.
 */
package com.unity3d.mediation.instantiationservice;

import com.unity3d.mediation.ConsentStatus;
import com.unity3d.mediation.DataPrivacyLaw;
import com.unity3d.mediation.deviceinfo.DeviceInfo;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk.InitializationRequest;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk.InitializationResponse;
import com.unity3d.mediation.tracking.EventSender;

import java.io.IOException;
import java.util.Map;

public class InitializationService {

    public final String baseUrl;
    public final EventSender eventSender;
    public final DeviceInfo deviceInfo;

    public InitializationService(String baseUrl, EventSender eventSender, DeviceInfo deviceInfo) {
        // An empty base URL falls back to the built-in host; any other value is used as given, and
        // since the path begins with a slash, a trailing slash here would double it.
        this.baseUrl = baseUrl.isEmpty() ? "https://mediation.example" : baseUrl;
        this.eventSender = eventSender;
        this.deviceInfo = deviceInfo;
    }

    public InitializationResponse requestInitialization(
            String gameId, String installationId, Map<DataPrivacyLaw, ConsentStatus> consents)
            throws IOException {
        InitializationRequest.Builder request = InitializationRequest.newBuilder()
                .setGameId(gameId)
                .setSdkVersion(deviceInfo.getSdkVersion());
        // Protobuf setters throw on null, so an absent installation id is left unset instead of
        // being passed along.
        if (installationId != null) {
            request.setInstallationId(installationId);
        }
        consents.forEach((law, status) -> request.putConsent(law.name(), status.name()));
        // An IOException from post propagates to the caller, as does a malformed reply, because
        // InvalidProtocolBufferException is an IOException.
        return InitializationResponse.parseFrom(
                eventSender.post(request.build().toByteArray(), baseUrl + "/api/v1/initialize"));
    }
}
