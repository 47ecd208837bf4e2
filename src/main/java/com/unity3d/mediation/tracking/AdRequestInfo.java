/*
 * Identifiers that describe one ad request: tracking, A/B test, variant, waterfall and instance.
 */
package com.unity3d.mediation.tracking;

public interface AdRequestInfo {
    String getTrackingId();

    String getAbTestId();

    String getWaterfallId();

    String getAbVariantId();

    String getInstanceId();
}
