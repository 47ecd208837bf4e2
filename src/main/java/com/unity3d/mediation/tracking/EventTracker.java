/*
 * Turns SDK lifecycle callbacks into protobuf tracking events and posts them to a tracking
 * backend. Each InitializationTracker method picks a fixed action constant and passes it to one of
 * four builders: initialization, ad unit, waterfall or line item. Every builder stamps the event
 * with the Android platform, a random event id, the current timestamp, the mediation instance id
 * and the SDK version. The serialized bytes go to EventSender inside RetryManager.execute, and a
 * callback logs the outcome and forwards exceptions or unsuccessful HTTP responses to the
 * ErrorTracker. The collaborators are final fields set in the constructor, and no per-event state
 * outlives a call.
 */
package com.unity3d.mediation.tracking;

import com.unity3d.mediation.ad.AdUtils;
import com.unity3d.mediation.deviceinfo.DeviceInfo;
import com.unity3d.mediation.instantiationservice.InstantiationInfo;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.retrymanager.RetryManager;
import com.unity3d.mediation.tracking.v2.proto.AdUnitAction;
import com.unity3d.mediation.tracking.v2.proto.InitializationAction;
import com.unity3d.mediation.tracking.v2.proto.LineItemAction;
import com.unity3d.mediation.tracking.v2.proto.Platform;
import com.unity3d.mediation.tracking.v2.proto.TrackingEvents;
import com.unity3d.mediation.tracking.v2.proto.TrackingUsageType;
import com.unity3d.mediation.tracking.v2.proto.WaterfallAction;

import java.util.UUID;

import kotlin.Unit;

import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implements InitializationTracker. Each public callback from onInitializeCalled onward makes
 * exactly one call to one of the four send methods, and nothing else.
 */
public class EventTracker implements InitializationTracker {

    /**
     * Root of every endpoint URL. Each send method appends its own path, such as
     * /api/v1/adunitevent. It is never empty, because the constructor substitutes a default when
     * given an empty argument.
     */
    public final String baseUrl;
    /**
     * Read each time an event is built to stamp its mediationInstanceId.
     */
    public final InstantiationInfo instantiationInfo;
    /**
     * Uploads the serialized bytes. It is called only from inside the lambdas passed to
     * retryManager.execute, never directly.
     */
    public final EventSender eventSender;
    /**
     * Receives a trackError call whenever a send callback sees an exception or a response outside
     * the 2xx range.
     */
    public final ErrorTracker errorReporter;
    /**
     * Queried for getSdkVersion on every event.
     */
    public final DeviceInfo deviceInfo;
    /**
     * Wraps every upload. Each send method passes it a send lambda, a label, a result callback and
     * RetryMode.PER_ATTEMPT.
     */
    public final RetryManager retryManager;

    // region Initialization Events
    public final void sendInitializationEvent(
            String appId,
            InitializationAction eventAction,
            @Nullable String optionalMessage
    ) {
        // The URL serves three purposes: it is the upload target, it forms part of the retry
        // label, and it is passed to every error report from this method.
        final String url = baseUrl + "/api/v1/initializationevent";
        // The event id and timestamp are fixed here, before any upload. If the send lambda below
        // runs more than once, every run serializes the same id and time.
        final TrackingEvents.InitializationEvent.Builder builder = TrackingEvents.InitializationEvent
                .newBuilder()
                .setAppId(appId)
                .setPlatform(Platform.PLATFORM_ANDROID)
                .setEventAction(eventAction)
                .setEventId(UUID.randomUUID().toString())
                .setTimestamp(AdUtils.currentTimestamp())
                .setMediationInstanceId(instantiationInfo.mediationInstanceId)
                .setSdkVersion(deviceInfo.getSdkVersion());

        // Protobuf builder setters throw NullPointerException on a null string. The message is
        // therefore set only when present; otherwise it keeps the proto default.
        if (optionalMessage != null) {
            builder.setOptionalMessage(optionalMessage);
        }

        // The lambda forwards the callback it receives to eventSender.send. The label is the
        // action name plus the URL, for example "INITIALIZATION_ACTION_INITIALIZE_FAILED - "
        // followed by baseUrl and /api/v1/initializationevent.
        retryManager.execute(callback -> {
            // build() runs inside the lambda, so each invocation serializes a new message from the
            // same builder state.
            eventSender.send(builder.build().toByteArray(), url, callback);
            // The lambda implements a Kotlin function type that returns Unit, so the Java code
            // must return Unit.INSTANCE explicitly.
            return Unit.INSTANCE;
        },
                eventAction.name() + " - " + url,
                new EventSender.Callback() {
                    // Runs when no HTTP response was obtained. The failure is logged at fine level
                    // and then reported.
                    @Override
                    public void onFailure(@NotNull Exception e) {
                        Logger.fine("Failed to send App Tracking Event with appId: " + appId +
                                ", eventType: " + eventAction.name()
                        );

                        // no ad unit or line item belongs to an initialization event
                        final String adUnitId = "00000000-0000-0000-0000-000000000000";
                        final String lineItemId = "00000000-0000-0000-0000-000000000000";
                        // e.toString() is used instead of getMessage(). Throwable.toString
                        // includes the exception class name and never returns null, so the report
                        // always has text. The code argument is 0 on this path.
                        errorReporter.trackError(appId, adUnitId, lineItemId, url, e.toString(), 0);
                    }

                    // The log line is written for every status, so it does not by itself mean the
                    // event was accepted.
                    @Override
                    public void onResponse(@NotNull Response response) {
                        Logger.fine("App Tracking Event with appId: " + appId +
                                ", eventType: " + eventAction.name()
                        );

                        // OkHttp's isSuccessful is true only for codes 200 to 299. A 404 or 500,
                        // for example, is reported with the response's reason phrase and its real
                        // status code.
                        if (!response.isSuccessful()) {
                            final String adUnitId = "00000000-0000-0000-0000-000000000000";
                            final String lineItemId = "00000000-0000-0000-0000-000000000000";
                            errorReporter.trackError(appId, adUnitId, lineItemId, url, response.message(), response.code());
                        }

                        // An OkHttp response must be closed to release its connection. message()
                        // and code() are read before this point, and close runs on both the
                        // success and the error branch.
                        response.close();
                    }
                },
                RetryManager.RetryMode.PER_ATTEMPT);
    }

    /**
     * Follows the same build, null-guard and send sequence as sendInitializationEvent. The event
     * also carries the ad unit id and session id, and error reports use the caller's ad unit id.
     */
    public final void sendAdUnitEvent(
            String appId,
            String adUnitId,
            AdUnitAction eventAction,
            String sessionId,
            @Nullable String optionalMessage
    ) {
        final String url = baseUrl + "/api/v1/adunitevent";
        // sessionId and adUnitId are set without a null check. Unlike optionalMessage, they must
        // be non-null, because the protobuf setters reject null.
        final TrackingEvents.AdUnitEvent.Builder builder = TrackingEvents.AdUnitEvent
                .newBuilder()
                .setAppId(appId)
                .setPlatform(Platform.PLATFORM_ANDROID)
                .setAdUnitId(adUnitId)
                .setEventAction(eventAction)
                .setEventId(UUID.randomUUID().toString())
                .setTimestamp(AdUtils.currentTimestamp())
                .setMediationInstanceId(instantiationInfo.mediationInstanceId)
                .setSdkVersion(deviceInfo.getSdkVersion())
                .setSessionId(sessionId);

        // Same null guard as for initialization events: an absent message leaves the field at its
        // default.
        if (optionalMessage != null) {
            builder.setOptionalMessage(optionalMessage);
        }

        // Each invocation rebuilds the message from this builder, so the event id and timestamp
        // set above repeat across invocations.
        retryManager.execute(callback -> {
            eventSender.send(builder.build().toByteArray(), url, callback);
            return Unit.INSTANCE;
        },
                eventAction.name() + " - " + url,
                new EventSender.Callback() {
                    // Only the line item slot is fixed here. The app id and ad unit id come from
                    // the arguments, so a failed upload can be traced to its ad unit.
                    @Override
                    public void onFailure(@NotNull Exception e) {
                        Logger.fine("Failed to send Ad Unit Tracking Event with adUnitId: " + adUnitId +
                                ", eventType: " + eventAction.name()
                        );

                        final String lineItemId = "00000000-0000-0000-0000-000000000000";
                        errorReporter.trackError(appId, adUnitId, lineItemId, url, e.toString(), 0);
                    }

                    @Override
                    public void onResponse(@NotNull Response response) {
                        Logger.fine("Ad Unit Tracking Event with adUnitId: " + adUnitId +
                                ", eventType: " + eventAction.name()
                        );

                        // Any non-2xx status is reported with its reason phrase and code, against
                        // the same ad unit.
                        if (!response.isSuccessful()) {
                            final String lineItemId = "00000000-0000-0000-0000-000000000000";
                            errorReporter.trackError(appId, adUnitId, lineItemId, url, response.message(), response.code());
                        }

                        // Closed whether or not an error was reported.
                        response.close();
                    }
                },
                RetryManager.RetryMode.PER_ATTEMPT);
    }
    // endregion

    // region Waterfall Events
    public final void sendWaterfallEvent(
            WaterfallAction eventAction,
            AdRequestInfo info,
            String appId,
            String adUnitId,
            String sessionId,
            @Nullable String optionalMessage
    ) {
        // The URL and the ids below are computed once per call. They are shared by the event, the
        // log lines and any error report.
        final String url = baseUrl + "/api/v1/waterfallevent";
        // The tracking id becomes the event's waterfallId, while info.getWaterfallId() goes into
        // legacyWaterfallId. The two ids from AdRequestInfo therefore land in different fields.
        final String waterfallId = info.getTrackingId();
        // The A/B test id and A/B variant id come from info. All other identifiers come from the
        // caller's arguments or from the instance fields.
        final TrackingEvents.WaterfallEvent.Builder builder = TrackingEvents.WaterfallEvent
                .newBuilder()
                .setPlatform(Platform.PLATFORM_ANDROID)
                .setTimestamp(AdUtils.currentTimestamp())
                .setEventId(UUID.randomUUID().toString())
                .setMediationInstanceId(instantiationInfo.mediationInstanceId)
                .setAppId(appId)
                .setAdUnitId(adUnitId)
                .setEventAction(eventAction)
                .setAbTestId(info.getAbTestId())
                .setWaterfallId(waterfallId)
                .setLegacyWaterfallId(info.getWaterfallId())
                .setSdkVersion(deviceInfo.getSdkVersion())
                .setSessionId(sessionId)
                .setAbVariantId(info.getAbVariantId());

        // The optional message is set only when non-null, for the same protobuf null rule as the
        // other builders.
        if (optionalMessage != null) {

            builder.setOptionalMessage(optionalMessage);
        }
        // This is the same send pattern as the other builders: a lambda that rebuilds and sends, a
        // label of action name plus URL, and PER_ATTEMPT mode.
        retryManager.execute(callback -> {
            eventSender.send(builder.build().toByteArray(), url, callback);
            return Unit.INSTANCE;
        },
                eventAction.name() + " - " + url,
                new EventSender.Callback() {
                    @Override
                    public void onFailure(@NotNull Exception e) {
                        Logger.fine("Failed to send Waterfall Tracking Event: " + waterfallId +
                                " adUnitId: " + adUnitId + " eventType: " + eventAction.name()
                        );

                        // Delegates to the static exception overload. The waterfall's tracking id
                        // is passed as the lineItemId argument of trackError.
                        reportFailure(EventTracker.this, appId, adUnitId, info.getTrackingId(), url, e);
                    }

                    @Override
                    public void onResponse(@NotNull Response response) {
                        Logger.fine("Waterfall Tracking Event: " + waterfallId +
                                " adUnitId: " + adUnitId + " eventType: " + eventAction.name()
                        );

                        if (!response.isSuccessful()) {
                            // The Response overload passes the HTTP reason phrase and status code.
                            // It must run before the close below.
                            reportFailure(EventTracker.this, appId, adUnitId, info.getTrackingId(), url, response);
                        }

                        // Closed on every response, including those already reported as errors.
                        response.close();
                    }
                },
                RetryManager.RetryMode.PER_ATTEMPT);
    }
    // endregion

    // region LineItem Events
    public final void sendLineItemEvent(
            String requestId,
            String adNetworkId,
            LineItemAction eventAction,
            AdRequestInfo info,
            String appId,
            String adUnitId,
            String sessionId,
            Enums.UsageType usageType,
            @Nullable String optionalMessage
    ) {
        // requestId and adNetworkId identify the network request. The tracking id from info serves
        // as the line item id.
        final String url = baseUrl + "/api/v1/lineitemevent";
        final String lineItemId = info.getTrackingId();
        // The result is final and must be assigned on every switch branch, which is why the
        // default branch below exists.
        final TrackingUsageType eventUsageType;
        // Converts the instantiation service's UsageType into the tracking proto's enum.
        // USAGE_TYPE_HEADER_BIDDING becomes USAGE_TYPE_HEADER_BIDDER, and a null usageType throws
        // NullPointerException here.
        switch (usageType){
            case USAGE_TYPE_TRADITIONAL: eventUsageType = TrackingUsageType.USAGE_TYPE_TRADITIONAL; break;
            case USAGE_TYPE_HEADER_BIDDING: eventUsageType = TrackingUsageType.USAGE_TYPE_HEADER_BIDDER; break;
            // Any constant not listed above, including unrecognized proto values, is recorded as
            // USAGE_TYPE_UNKNOWN rather than failing the event.
            default: eventUsageType = TrackingUsageType.USAGE_TYPE_UNKNOWN;
        }

        // The line item event shares the waterfall fields and the A/B fields. It adds requestId,
        // adNetworkId, lineItemId and the mapped usage type.
        final TrackingEvents.LineItemEvent.Builder builder = TrackingEvents.LineItemEvent
                .newBuilder()
                .setPlatform(Platform.PLATFORM_ANDROID)
                .setTimestamp(AdUtils.currentTimestamp())
                .setEventId(UUID.randomUUID().toString())
                .setMediationInstanceId(instantiationInfo.mediationInstanceId)
                .setAppId(appId)
                .setAdUnitId(adUnitId)
                .setRequestId(requestId)
                .setAdNetworkId(adNetworkId)
                .setEventAction(eventAction)
                .setAbTestId(info.getAbTestId())
                .setLineItemId(lineItemId)
                .setLegacyWaterfallId(info.getWaterfallId())
                .setSdkVersion(deviceInfo.getSdkVersion())
                .setSessionId(sessionId)
                .setUsageType(eventUsageType)
                .setAbVariantId(info.getAbVariantId());

        // The optional message is skipped when null, so the builder never receives a null string.
        if (optionalMessage != null) {

            builder.setOptionalMessage(optionalMessage);
        }

        // Each run of the lambda serializes the same event id and timestamp, because both were
        // fixed when the builder was filled.
        retryManager.execute(callback -> {
            eventSender.send(builder.build().toByteArray(), url, callback);
            return Unit.INSTANCE;
        },
                eventAction.name() + " - " + url,
                new EventSender.Callback() {
                    @Override
                    public void onFailure(@NotNull Exception e) {
                        Logger.fine("Failed to send Line Item Tracking Event: " + lineItemId +
                                " adUnitId: " + adUnitId + " adNetworkId: " + adNetworkId +" eventType: "
                                + eventAction.name()
                        );

                        // info.getTrackingId() is the same value as lineItemId above, so the error
                        // report and the event name the same line item.
                        reportFailure(EventTracker.this, appId, adUnitId, info.getTrackingId(), url, e);
                    }

                    @Override
                    public void onResponse(@NotNull Response response) {
                        Logger.fine("Line Item Tracking Event: " + lineItemId +
                                " adUnitId: " + adUnitId + " adNetworkId: " + adNetworkId + " eventType: "
                                + eventAction.name()
                        );

                        if (!response.isSuccessful()) {
                            // An unsuccessful response is reported with its status code before the
                            // response is closed.
                            reportFailure(EventTracker.this, appId, adUnitId, info.getTrackingId(), url, response);
                        }

                        // Released on both branches, after every read from the response is done.
                        response.close();
                    }
                },
                RetryManager.RetryMode.PER_ATTEMPT);
    }
    // endregion

    // region Error Reporting
    public static void reportFailure(EventTracker tracker, String appId, String adUnitId, String lineItemId, String url, Response response){
        // Shared by the waterfall and line item callbacks. It reads message() and code(), so the
        // caller must not close the response before this call.
        tracker.errorReporter.trackError(appId, adUnitId, lineItemId, url, response.message(), response.code());
    }

    public static void reportFailure(EventTracker tracker, String appId, String adUnitId, String lineItemId, String url, Exception exception){
        // The exception counterpart of the overload above. The error text comes from toString, and
        // the code is 0 because no HTTP status exists.
        tracker.errorReporter.trackError(appId, adUnitId, lineItemId, url, exception.toString(), 0);
    }
    // endregion

    public EventTracker(
            String baseUrl,
            InstantiationInfo instantiationInfo,
            EventSender eventSender,
            ErrorTracker errorReporter,
            DeviceInfo deviceInfo,
            RetryManager retryManager
    ) {
        // An empty baseUrl is replaced with a built-in default host, so every later URL has a
        // host. A null baseUrl throws NullPointerException at isEmpty(). The other collaborators
        // are stored without checks.
        this.baseUrl = baseUrl.isEmpty() ? "https://events.example" : baseUrl;
        this.instantiationInfo = instantiationInfo;
        this.eventSender = eventSender;
        this.errorReporter = errorReporter;
        this.deviceInfo = deviceInfo;
        this.retryManager = retryManager;
    }

    // region Initialization
    @Override
    public void onInitializeCalled(String appId, @Nullable String optionalMessage) {
        // The three initialization callbacks differ only in their action constant: called, success
        // or failed. All three go to the initialization endpoint.
        sendInitializationEvent(appId, InitializationAction.INITIALIZATION_ACTION_INITIALIZE_CALLED, optionalMessage);
    }

    @Override
    public void onInitializeSucceeded(String appId, @Nullable String optionalMessage) {
        sendInitializationEvent(appId, InitializationAction.INITIALIZATION_ACTION_INITIALIZE_SUCCESS, optionalMessage);
    }

    @Override
    public void onInitializeFailed(String appId, @Nullable String optionalMessage) {
        sendInitializationEvent(appId, InitializationAction.INITIALIZATION_ACTION_INITIALIZE_FAILED, optionalMessage);
    }
    // endregion

    // region Configuration
    @Override
    public void onAdUnitConfigurationRequested(
            String appId,
            String adUnitId,
            String sessionId,
            @Nullable String optionalMessage
    ) {
        // Configuration requests are reported as ad unit events. Requested, failed and succeeded
        // each use a separate AdUnitAction constant on the same endpoint.
        sendAdUnitEvent(
                appId,
                adUnitId,
                AdUnitAction.AD_UNIT_ACTION_CONFIGURATION_REQUESTED,
                sessionId,
                optionalMessage
        );
    }

    @Override
    public void onAdUnitConfigurationRequestFailed(
            String appId,
            String adUnitId,
            String sessionId,
            @Nullable String optionalMessage
    ) {
        // Any failure reason reaches the backend only through optionalMessage. The event itself
        // records only the failed action.
        sendAdUnitEvent(
                appId,
                adUnitId,
                AdUnitAction.AD_UNIT_ACTION_CONFIGURATION_REQUEST_FAILED,
                sessionId,
                optionalMessage

        );
    }

    @Override
    public void onAdUnitConfigurationRequestSucceeded(
            String appId,
            String adUnitId,
            String sessionId,
            @Nullable String optionalMessage
    ) {
        // A successful configuration request produces the same event shape, differing only in the
        // success action.
        sendAdUnitEvent(
                appId,
                adUnitId,
                AdUnitAction.AD_UNIT_ACTION_CONFIGURATION_REQUEST_SUCCESS,
                sessionId,
                optionalMessage
        );
    }
    // endregion

    // region LoadCalled
    @Override
    public void onAdUnitLoadCalled(
            String appId,
            String adUnitId,
            String sessionId,
            @Nullable String optionalMessage
    ) {
        // A load call is reported at the ad unit level, without any waterfall or line item data.
        sendAdUnitEvent(
                appId,
                adUnitId,
                AdUnitAction.AD_UNIT_ACTION_LOAD_CALLED,
                sessionId,
                optionalMessage
        );
    }
    // endregion

    // region Show
    @Override
    public void onAdUnitShowCalled(
            String appId,
            String adUnitId,
            String sessionId,
            @Nullable String optionalMessage
    ) {
        // A show call is also an ad unit event. It carries the same session id as the other events
        // the caller sends for this ad unit.
        sendAdUnitEvent(
                appId,
                adUnitId,
                AdUnitAction.AD_UNIT_ACTION_SHOW_CALLED,
                sessionId,
                optionalMessage
        );
    }
    // endregion

    // region Waterfall Creation
    @Override
    public void onWaterfallAdRequested(
            AdRequestInfo info,
            String appId,
            String adUnitId,
            String sessionId,
            @Nullable String optionalMessage
    ) {
        // Opens the waterfall trail. info supplies the tracking, waterfall and A/B ids that the
        // later line item events for the same request reuse.
        sendWaterfallEvent(
        WaterfallAction.WATERFALL_ACTION_AD_REQUESTED,
                info,
                appId,
                adUnitId,
                sessionId,
                optionalMessage
        );
    }

    @Override
    public void onWaterfallAdRequestFailed(
            AdRequestInfo info,
            String appId,
            String adUnitId,
            String sessionId,
            @Nullable String optionalMessage
    ) {
        // A failed waterfall request uses the same AdRequestInfo fields as the requested event, so
        // both events share one waterfallId.
        sendWaterfallEvent(
        WaterfallAction.WATERFALL_ACTION_AD_REQUEST_FAILED,
                info,
                appId,
                adUnitId,
                sessionId,
                optionalMessage
        );
    }
    // endregion

    // region Line Item Events
    @Override
    public void onLineItemAdRequested(String requestId,
                                      AdNetwork adNetwork,
                                      AdRequestInfo info,
                                      String appId,
                                      String adUnitId,
                                      String sessionId,
                                      Enums.UsageType usageType,
                                      @Nullable String optionalMessage) {

        // Each line item callback converts the AdNetwork into an id string through
        // AdUtils.getAdNetworkId before delegating, so the event stores that string rather than
        // the enum.
        sendLineItemEvent(
                requestId,
                AdUtils.getAdNetworkId(adNetwork),
                LineItemAction.LINE_ITEM_ACTION_AD_REQUESTED,
                info,
                appId,
                adUnitId,
                sessionId,
                usageType,
                optionalMessage
        );
    }

    @Override
    public void onLineItemRewardCallback(String requestId,
                                         AdNetwork adNetwork,
                                         AdRequestInfo info,
                                         String appId,
                                         String adUnitId,
                                         String sessionId,
                                         Enums.UsageType usageType,
                                           @Nullable String optionalMessage
    ) {
        // The reward callback is recorded as its own line item action with the same identifiers as
        // the shown and click events.
        sendLineItemEvent(
                requestId,
                AdUtils.getAdNetworkId(adNetwork),
                LineItemAction.LINE_ITEM_ACTION_REWARD_CALLBACK,
                info,
                appId,
                adUnitId,
                sessionId,
                usageType,
                optionalMessage
        );
    }

    @Override
    public void onLineItemAdShown(String requestId,
                                  AdNetwork adNetwork,
                                  AdRequestInfo info,
                                  String appId,
                                  String adUnitId,
                                  String sessionId,
                                  Enums.UsageType usageType,
                                  @Nullable String optionalMessage) {

        // Reports that the ad was shown, using the same line item id that was derived from
        // info.getTrackingId().
        sendLineItemEvent(
                requestId,
                AdUtils.getAdNetworkId(adNetwork),
                LineItemAction.LINE_ITEM_ACTION_AD_SHOWN,
                info,
                appId,
                adUnitId,
                sessionId,
                usageType,
                optionalMessage
        );
    }

    @Override
    public void onLineItemAdReceived(String requestId,
                                     AdNetwork adNetwork,
                                     AdRequestInfo info,
                                     String appId,
                                     String adUnitId,
                                     String sessionId,
                                     Enums.UsageType usageType,
                                     @Nullable String optionalMessage) {

        // Reports that the ad was received from the network, keyed by requestId and adNetworkId.
        sendLineItemEvent(
                requestId,
                AdUtils.getAdNetworkId(adNetwork),
                LineItemAction.LINE_ITEM_ACTION_AD_RECEIVED,
                info,
                appId,
                adUnitId,
                sessionId,
                usageType,
                optionalMessage
        );
    }

    @Override
    public void onLineItemClick(String requestId,
                                AdNetwork adNetwork,
                                AdRequestInfo info,
                                String appId,
                                String adUnitId,
                                String sessionId,
                                Enums.UsageType usageType,
                                @Nullable String optionalMessage) {

        // A click is sent as a separate line item event. The usage type is mapped in the same way
        // as for every other line item action.
        sendLineItemEvent(
                requestId,
                AdUtils.getAdNetworkId(adNetwork),
                LineItemAction.LINE_ITEM_ACTION_CLICK,
                info,
                appId,
                adUnitId,
                sessionId,
                usageType,
                optionalMessage
        );
    }

    @Override
    public void onLineItemImpression(String requestId,
                                     AdNetwork adNetwork,
                                     AdRequestInfo info,
                                     String appId,
                                     String adUnitId,
                                     String sessionId,
                                     Enums.UsageType usageType,
                                     @Nullable String optionalMessage) {

        // An impression is its own action and is distinct from the shown event sent by
        // onLineItemAdShown.
        sendLineItemEvent(
                requestId,
                AdUtils.getAdNetworkId(adNetwork),
                LineItemAction.LINE_ITEM_ACTION_IMPRESSION,
                info,
                appId,
                adUnitId,
                sessionId,
                usageType,
                optionalMessage
        );
    }

    @Override
    public void onLineItemAdRequestFailed(String requestId,
                                          AdNetwork adNetwork,
                                          AdRequestInfo info,
                                          String appId,
                                          String adUnitId,
                                          String sessionId,
                                          Enums.UsageType usageType,
                                          @Nullable String optionalMessage) {

        // Any failure detail travels only in optionalMessage. Upload errors for this event are
        // still reported separately through the error tracker.
        sendLineItemEvent(
                requestId,
                AdUtils.getAdNetworkId(adNetwork),
                LineItemAction.LINE_ITEM_ACTION_AD_REQUEST_FAILED,
                info,
                appId,
                adUnitId,
                sessionId,
                usageType,
                optionalMessage
        );
    }

    @Override
    public void onLineItemComplete(String requestId,
                                   AdNetwork adNetwork,
                                   AdRequestInfo info,
                                   String appId,
                                   String adUnitId,
                                   String sessionId,
                                   Enums.UsageType usageType,
                                   @Nullable String optionalMessage) {

        // The completion event follows the same path as the other line item callbacks. Only the
        // LineItemAction constant differs.
        sendLineItemEvent(
                requestId,
                AdUtils.getAdNetworkId(adNetwork),
                LineItemAction.LINE_ITEM_ACTION_COMPLETE,
                info,
                appId,
                adUnitId,
                sessionId,
                usageType,
                optionalMessage
        );
    }


    // endregion
}
