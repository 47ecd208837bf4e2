/*
 * Callbacks for stages of initialization and ad delivery, layered by scope. App-level methods take
 * only the app id and a message. Ad-unit methods add the ad unit id and a session id. Waterfall
 * methods also take the AdRequestInfo ids of the request. Line-item methods further add a request
 * id, the ad network and the usage type. Each method carries an optional message string.
 */
package com.unity3d.mediation.tracking;

import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.mediationadapter.AdNetwork;

public interface InitializationTracker {
    void onInitializeCalled(String appId, String optionalMessage);

    void onInitializeSucceeded(String appId, String optionalMessage);

    void onInitializeFailed(String appId, String optionalMessage);

    /**
     * Ad-unit configuration calls share the appId, adUnitId and sessionId triple, so one session's
     * events can be linked together.
     */
    void onAdUnitConfigurationRequested(String appId, String adUnitId, String sessionId, String optionalMessage);

    void onAdUnitConfigurationRequestFailed(String appId, String adUnitId, String sessionId, String optionalMessage);

    void onAdUnitConfigurationRequestSucceeded(String appId, String adUnitId, String sessionId, String optionalMessage);

    void onAdUnitLoadCalled(String appId, String adUnitId, String sessionId, String optionalMessage);

    void onAdUnitShowCalled(String appId, String adUnitId, String sessionId, String optionalMessage);

    /**
     * info carries tracking, A/B test, variant, waterfall and instance ids, so waterfall events
     * can be matched to configuration results.
     */
    void onWaterfallAdRequested(AdRequestInfo info, String appId, String adUnitId, String sessionId, String optionalMessage);

    void onWaterfallAdRequestFailed(AdRequestInfo info, String appId, String adUnitId, String sessionId, String optionalMessage);

    /**
     * Every line-item method has this same parameter list, so an implementation can send one event
     * shape for all of them.
     */
    void onLineItemAdRequested(String requestId, AdNetwork adNetwork, AdRequestInfo info, String appId, String adUnitId,
                               String sessionId, Enums.UsageType usageType, String optionalMessage);

    void onLineItemRewardCallback(String requestId, AdNetwork adNetwork, AdRequestInfo info, String appId, String adUnitId,
                                  String sessionId, Enums.UsageType usageType, String optionalMessage);

    void onLineItemAdShown(String requestId, AdNetwork adNetwork, AdRequestInfo info, String appId, String adUnitId,
                           String sessionId, Enums.UsageType usageType, String optionalMessage);

    void onLineItemAdReceived(String requestId, AdNetwork adNetwork, AdRequestInfo info, String appId, String adUnitId,
                              String sessionId, Enums.UsageType usageType, String optionalMessage);

    void onLineItemClick(String requestId, AdNetwork adNetwork, AdRequestInfo info, String appId, String adUnitId,
                         String sessionId, Enums.UsageType usageType, String optionalMessage);

    void onLineItemImpression(String requestId, AdNetwork adNetwork, AdRequestInfo info, String appId, String adUnitId,
                              String sessionId, Enums.UsageType usageType, String optionalMessage);

    void onLineItemAdRequestFailed(String requestId, AdNetwork adNetwork, AdRequestInfo info, String appId, String adUnitId,
                                   String sessionId, Enums.UsageType usageType, String optionalMessage);

    void onLineItemComplete(String requestId, AdNetwork adNetwork, AdRequestInfo info, String appId, String adUnitId,
                            String sessionId, Enums.UsageType usageType, String optionalMessage);
}
