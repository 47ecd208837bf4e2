/*
 * Reports a rewarded completion to the server-to-server redeem endpoint. It builds the URL from
 * the S2S host name of the latest initialization response held in ConfigurationStore, packs the
 * user id, custom data and the ad's identifiers into a protobuf request, and sends it
 * asynchronously. Outcomes are only logged and never returned to the caller.
 */
package com.unity3d.mediation.s2s;

import com.unity3d.mediation.ConfigurationStore;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk.S2SRedeemRequest;
import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.tracking.EventSender;

import org.jetbrains.annotations.NotNull;

import okhttp3.Response;

public class S2SClient {

    public final ConfigurationStore configurationStore;
    public final EventSender eventSender;

    public S2SClient(ConfigurationStore configurationStore, EventSender eventSender) {
        this.configurationStore = configurationStore;
        this.eventSender = eventSender;
    }

    public void sendRedeemCallbacks(S2SRedeemData data, String appId, String adUnitId, String waterfallId,
                                    String lineItemId, AdNetwork adNetwork, String instanceId) {
        // Requires a completed initialization: until ConfigurationStore holds host names,
        // getHostNames returns null and this line throws NullPointerException.
        String url = configurationStore.getHostNames().getS2S() + "/api/v1/s2s/redeem";
        // Protobuf setters throw on null, so every argument and both redeem data fields must be
        // non-null.
        S2SRedeemRequest request = S2SRedeemRequest.newBuilder()
                .setUserId(data.getUserId())
                .setCustomData(data.getCustomData())
                .setAppId(appId)
                .setAdUnitId(adUnitId)
                .setWaterfallId(waterfallId)
                .setLineItemId(lineItemId)
                .setAdNetwork(adNetwork.name())
                .setInstanceId(instanceId)
                .build();
        eventSender.send(request.toByteArray(), url, new EventSender.Callback() {
            @Override
            public void onFailure(@NotNull Exception e) {
                Logger.warning("S2S redeem callback to " + url + " failed: " + e);
            }

            @Override
            public void onResponse(@NotNull Response response) {
                // An error status is logged with its code and not retried.
                if (!response.isSuccessful()) {
                    Logger.warning("S2S redeem callback to " + url + " answered " + response.code());
                }
                // Closing the response hands its connection back to OkHttp; the failure path has
                // no response to close.
                response.close();
            }
        });
    }
}
