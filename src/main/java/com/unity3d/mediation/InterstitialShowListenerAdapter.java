/*
 * Relays a network interstitial ad's show-time events to the app's IInterstitialAdShowListener and
 * to tracking. Each app callback is posted to the UI thread through the stored activity, while the
 * tracking call runs on whatever thread the network reported the event on. Close and failure both
 * reset the ad's state holder to UNLOADED, so the ad must be loaded again before another show.
 * Impressions also publish impression data keyed by ad unit id. The request identifiers captured
 * at construction are reused unchanged for every event.
 */
package com.unity3d.mediation;

import android.app.Activity;

import com.unity3d.mediation.errors.ShowError;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums.UsageType;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialShowListener;
import com.unity3d.mediation.tracking.AdRequestInfo;
import com.unity3d.mediation.tracking.ErrorTracker;
import com.unity3d.mediation.tracking.InitializationTracker;
import com.unity3d.mediation.tracking.v2.proto.AdUnitFormat;

import java.util.Date;
import java.util.UUID;

public class InterstitialShowListenerAdapter implements IMediationInterstitialShowListener {

    public final InterstitialAd ad;
    public final IInterstitialAdShowListener listener;
    public final InitializationTracker eventTracker;
    public final ErrorTracker errorTracker;
    public final String lineItemId;
    public final AdNetwork adNetwork;
    public final String adUnitId;
    public final String appId;
    /**
     * Shared builder that onImpression stamps and builds on each impression; it is built only when
     * hasImpressionData is true.
     */
    public final ImpressionData.Builder impressionBuilder;
    /**
     * When false, impressions publish null in place of built impression data.
     */
    public final boolean hasImpressionData;
    public final AdRequestInfo adRequestInfo;
    public final String requestId;
    public final UsageType usageType;
    public final String transactionId;
    public final Activity activity;

    public InterstitialShowListenerAdapter(
            InterstitialAd ad,
            IInterstitialAdShowListener listener,
            InitializationTracker eventTracker,
            ErrorTracker errorTracker,
            String lineItemId,
            AdNetwork adNetwork,
            String adUnitId,
            String appId,
            ImpressionData.Builder impressionBuilder,
            AdRequestInfo adRequestInfo,
            boolean hasImpressionData,
            String requestId,
            UsageType usageType,
            String transactionId,
            Activity activity) {
        this.ad = ad;
        this.listener = listener;
        this.eventTracker = eventTracker;
        this.errorTracker = errorTracker;
        this.lineItemId = lineItemId;
        this.adNetwork = adNetwork;
        this.adUnitId = adUnitId;
        this.appId = appId;
        this.impressionBuilder = impressionBuilder;
        this.hasImpressionData = hasImpressionData;
        this.adRequestInfo = adRequestInfo;
        this.requestId = requestId;
        this.usageType = usageType;
        this.transactionId = transactionId;
        this.activity = activity;
    }

    @Override
    public void onClosed() {
        // The state changes before the callback is posted, so the app already sees the ad as
        // unloaded when it is told of the close.
        ad.getAdStateHolder().updateState(AdState.UNLOADED);
        activity.runOnUiThread(() -> listener.onInterstitialClosed(ad));
        eventTracker.onLineItemComplete(
                lineItemId,
                adNetwork,
                adRequestInfo,
                appId,
                adUnitId,
                requestId,
                usageType,
                transactionId);
    }

    @Override
    public void onClicked() {
        activity.runOnUiThread(() -> listener.onInterstitialClicked(ad));
        eventTracker.onLineItemClick(
                lineItemId,
                adNetwork,
                adRequestInfo,
                appId,
                adUnitId,
                requestId,
                usageType,
                transactionId);
    }

    @Override
    public void onFailed(ShowError error, String errorMessage) {
        ad.getAdStateHolder().updateState(AdState.UNLOADED);
        // Failures go to the error tracker with the request's instance id, not to the event
        // tracker that the other events use.
        activity.runOnUiThread(() -> listener.onInterstitialFailedShow(ad, error, errorMessage));
        errorTracker.trackShowFailed(
                appId,
                AdUnitFormat.AD_UNIT_FORMAT_INTERSTITIAL,
                adUnitId,
                adRequestInfo.getInstanceId(),
                lineItemId,
                adNetwork,
                usageType,
                error);
    }

    @Override
    public void onImpression() {
        if (hasImpressionData) {
            // Each impression gets a new random id and the current time in epoch milliseconds as a
            // string, replacing the previous values on the shared builder.
            impressionBuilder.impressionId = UUID.randomUUID().toString();
            impressionBuilder.timestamp = String.valueOf(new Date().getTime());
            // build() runs inside the posted task, so it reads the values the builder holds when
            // the UI thread gets to it.
            activity.runOnUiThread(
                    () -> ImpressionEventPublisher.publish(adUnitId, impressionBuilder.build()));
        } else {
            // The publisher is still called for every impression, with null in place of data.
            activity.runOnUiThread(() -> ImpressionEventPublisher.publish(adUnitId, null));
        }

        eventTracker.onLineItemImpression(
                lineItemId,
                adNetwork,
                adRequestInfo,
                appId,
                adUnitId,
                requestId,
                usageType,
                transactionId);
    }

    @Override
    public void onShown() {
        // Shown, clicked and impression events leave the ad state unchanged; only close and
        // failure reset it.
        activity.runOnUiThread(() -> listener.onInterstitialShowed(ad));
        eventTracker.onLineItemAdShown(
                lineItemId,
                adNetwork,
                adRequestInfo,
                appId,
                adUnitId,
                requestId,
                usageType,
                transactionId);
    }
}
