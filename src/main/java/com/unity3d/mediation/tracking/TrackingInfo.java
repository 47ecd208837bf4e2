/*
 * Adapts an ad-unit configuration response to AdRequestInfo by forwarding each id getter to the
 * matching field of the response.
 */
package com.unity3d.mediation.tracking;

import com.unity3d.mediation.instantiationservice.v1.proto.Sdk.AdUnitConfigurationResponse;

public class TrackingInfo implements AdRequestInfo {

    /**
     * Nothing is copied, so every getter reads from this response object at call time.
     */
    public final AdUnitConfigurationResponse response;

    public TrackingInfo(AdUnitConfigurationResponse response) {
        this.response = response;
    }

    @Override
    public String getTrackingId() {
        return response.getTrackingId();
    }

    @Override
    public String getAbTestId() {
        return response.getAbTestId();
    }

    @Override
    public String getWaterfallId() {
        return response.getWaterfallId();
    }

    @Override
    public String getAbVariantId() {
        return response.getAbVariantId();
    }

    @Override
    public String getInstanceId() {
        return response.getInstanceId();
    }
}
