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
    public final String adUnitId;
    public final AdNetwork adNetwork;
    public final String requestId;
    public final String placementId;
    public final ImpressionData.Builder impressionBuilder;
    public final boolean hasImpressionData;
    public final AdRequestInfo adRequestInfo;
    public final String mediationSessionId;
    public final UsageType usageType;
    public final String transactionId;
    public final Activity activity;

    public InterstitialShowListenerAdapter(
            InterstitialAd ad,
            IInterstitialAdShowListener listener,
            InitializationTracker eventTracker,
            ErrorTracker errorTracker,
            String adUnitId,
            AdNetwork adNetwork,
            String requestId,
            String placementId,
            ImpressionData.Builder impressionBuilder,
            AdRequestInfo adRequestInfo,
            boolean hasImpressionData,
            String mediationSessionId,
            UsageType usageType,
            String transactionId,
            Activity activity) {
        this.ad = ad;
        this.listener = listener;
        this.eventTracker = eventTracker;
        this.errorTracker = errorTracker;
        this.adUnitId = adUnitId;
        this.adNetwork = adNetwork;
        this.requestId = requestId;
        this.placementId = placementId;
        this.impressionBuilder = impressionBuilder;
        this.hasImpressionData = hasImpressionData;
        this.adRequestInfo = adRequestInfo;
        this.mediationSessionId = mediationSessionId;
        this.usageType = usageType;
        this.transactionId = transactionId;
        this.activity = activity;
    }

    @Override
    public void onClosed() {
        ad.getAdStateHolder().updateState(AdState.UNLOADED);
        activity.runOnUiThread(() -> listener.onInterstitialClosed(ad));
        eventTracker.onLineItemComplete(
                adUnitId,
                adNetwork,
                adRequestInfo,
                placementId,
                requestId,
                mediationSessionId,
                usageType,
                transactionId);
    }

    @Override
    public void onClicked() {
        activity.runOnUiThread(() -> listener.onInterstitialClicked(ad));
        eventTracker.onLineItemClick(
                adUnitId,
                adNetwork,
                adRequestInfo,
                placementId,
                requestId,
                mediationSessionId,
                usageType,
                transactionId);
    }

    @Override
    public void onFailed(ShowError error, String errorMessage) {
        ad.getAdStateHolder().updateState(AdState.UNLOADED);
        activity.runOnUiThread(() -> listener.onInterstitialFailedShow(ad, error, errorMessage));
        errorTracker.trackShowFailed(
                placementId,
                AdUnitFormat.AD_UNIT_FORMAT_INTERSTITIAL,
                requestId,
                adRequestInfo.getInstanceId(),
                adUnitId,
                adNetwork,
                usageType,
                error);
    }

    @Override
    public void onImpression() {
        if (hasImpressionData) {
            impressionBuilder.impressionId = UUID.randomUUID().toString();
            impressionBuilder.timestamp = String.valueOf(new Date().getTime());
            activity.runOnUiThread(
                    () -> ImpressionEventPublisher.publish(requestId, impressionBuilder.build()));
        } else {
            activity.runOnUiThread(() -> ImpressionEventPublisher.publish(requestId, null));
        }

        eventTracker.onLineItemImpression(
                adUnitId,
                adNetwork,
                adRequestInfo,
                placementId,
                requestId,
                mediationSessionId,
                usageType,
                transactionId);
    }

    @Override
    public void onShown() {
        activity.runOnUiThread(() -> listener.onInterstitialShowed(ad));
        eventTracker.onLineItemAdShown(
                adUnitId,
                adNetwork,
                adRequestInfo,
                placementId,
                requestId,
                mediationSessionId,
                usageType,
                transactionId);
    }
}
