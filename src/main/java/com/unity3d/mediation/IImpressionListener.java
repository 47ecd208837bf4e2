/*
 * Receives each impression with its ad unit id and its ImpressionData.
 */
package com.unity3d.mediation;

public interface IImpressionListener {
    void onImpression(String adUnitId, ImpressionData impressionData);
}
