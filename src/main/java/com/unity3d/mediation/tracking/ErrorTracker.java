/*
 * Builds diagnostic events at points in the ad-unit lifecycle and posts them as protobuf bytes to
 * the diagnostics host read from the configuration store. Each public track or report method goes
 * through send, passing an event name, the app and ad unit, and alternating tag keys and values.
 * The installation id and the diagnostics switch are shared state set from outside and read on
 * every send. Nothing is sent until diagnostics has been enabled and the store holds host names
 * with a non-empty diagnostics host.
 */
package com.unity3d.mediation.tracking;

import android.os.SystemClock;

import com.unity3d.mediation.ConfigurationStore;
import com.unity3d.mediation.ad.AdUtils;
import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.errors.ShowError;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums.UsageType;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk.InitializationResponse.HostNames;
import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.tracking.v2.proto.AdUnitFormat;
import com.unity3d.mediation.tracking.v2.proto.TrackingEvents.DiagnosticEvent;

import org.jetbrains.annotations.NotNull;

import okhttp3.Response;

public class ErrorTracker {

    public final ConfigurationStore configurationStore;
    public final EventSender eventSender;
    /**
     * Volatile because setters and send may run on different threads; it starts empty and is never
     * null, so setInstallationId maps null to empty.
     */
    private volatile String installationId = "";
    /**
     * Starts false, so every event is dropped until setDiagnosticsEnabled(true) is called.
     */
    private volatile boolean diagnosticsEnabled;

    public ErrorTracker(ConfigurationStore configurationStore, EventSender eventSender) {
        this.configurationStore = configurationStore;
        this.eventSender = eventSender;
    }

    public void setInstallationId(String installationId) {
        this.installationId = installationId == null ? "" : installationId;
    }

    public void setDiagnosticsEnabled(boolean diagnosticsEnabled) {
        this.diagnosticsEnabled = diagnosticsEnabled;
    }

    public void trackAdUnitCreated(String appId, AdUnitFormat adUnitFormat, String adUnitId) {
        // Tags are sent as strings, so the format enum is stored under its String.valueOf form.
        send("ad_unit_created", appId, adUnitId, "format", adUnitFormat);
    }

    public void trackLoadStarted(String appId, AdUnitFormat adUnitFormat, String adUnitId) {
        send("load_started", appId, adUnitId, "format", adUnitFormat);
    }

    public void trackLoadFailed(String appId, AdUnitFormat adUnitFormat, String adUnitId, String lineItemId,
                                LoadError loadError, long startRealtime) {
        // Duration is measured on the elapsedRealtime clock: a load started at 1000 ms and failing
        // at 1350 ms gives duration_ms "350".
        send("load_failed", appId, adUnitId, "format", adUnitFormat, "line_item_id", lineItemId,
                "error", loadError, "duration_ms", SystemClock.elapsedRealtime() - startRealtime);
    }

    public void trackAdShown(String appId, AdUnitFormat adUnitFormat, String adUnitId, String instanceId,
                             AdNetwork adNetwork, UsageType usageType, long loadedAtRealtime) {
        // since_load_ms uses the same clock as the loadedAtRealtime argument, so callers must pass
        // an SystemClock.elapsedRealtime() reading.
        send("ad_shown", appId, adUnitId, "format", adUnitFormat, "instance_id", instanceId, "ad_network", adNetwork,
                "usage_type", usageType, "since_load_ms", SystemClock.elapsedRealtime() - loadedAtRealtime);
    }

    public void trackShowFailed(String appId, AdUnitFormat adUnitFormat, String adUnitId, String instanceId,
                                String lineItemId, AdNetwork adNetwork, UsageType usageType, ShowError showError) {
        send("show_failed", appId, adUnitId, "format", adUnitFormat, "instance_id", instanceId,
                "line_item_id", lineItemId, "ad_network", adNetwork, "usage_type", usageType, "error", showError);
    }

    public void trackRewardReceived(String appId, String adUnitId, String instanceId, AdNetwork adNetwork,
                                    String type, String amount) {
        send("reward_received", appId, adUnitId, "instance_id", instanceId, "ad_network", adNetwork,
                "type", type, "amount", amount);
    }

    public void trackError(String appId, String adUnitId, String lineItemId, String url, String message, int code) {
        send("tracking_error", appId, adUnitId, "line_item_id", lineItemId, "url", url, "message", message,
                "code", code);
    }

    public void trackAdapterInitializationFailed(String appId, String adNetwork, String message) {
        // Adapter initialization is not tied to an ad unit, so the event is sent with an empty ad
        // unit id.
        send("adapter_initialization_failed", appId, "", "ad_network", adNetwork, "message", message);
    }

    public void reportInitializationStarted(String appId, String adUnitId) {
        send("initialization_started", appId, adUnitId);
    }

    public void reportInitializationFailed(String appId, String adUnitId, String message) {
        send("initialization_failed", appId, adUnitId, "message", message);
    }

    /**
     * tags must alternate a String key and any value; a non-String key throws ClassCastException,
     * and an odd count throws when the missing value is read.
     */
    private void send(String name, String appId, String adUnitId, Object... tags) {
        HostNames hostNames = configurationStore.getHostNames();
        // Host names are read on every call, so events start flowing once the store receives them,
        // without recreating this tracker.
        if (!diagnosticsEnabled || hostNames == null || hostNames.getDiagnostics().isEmpty()) {
            return;
        }
        DiagnosticEvent.Builder event = DiagnosticEvent.newBuilder()
                .setName(name)
                .setAppId(appId)
                .setAdUnitId(adUnitId)
                .setInstallationId(installationId)
                .setTimestamp(AdUtils.currentTimestamp());
        for (int i = 0; i < tags.length; i += 2) {
            // String.valueOf turns a null value into the text "null", so a missing lineItemId is
            // sent rather than skipped.
            event.putTags((String) tags[i], String.valueOf(tags[i + 1]));
        }
        // The send is queued asynchronously, so track methods return at once; failures are only
        // logged and never reach the caller.
        eventSender.send(event.build().toByteArray(), hostNames.getDiagnostics() + "/api/v1/diagnosticevent",
                new EventSender.Callback() {
                    @Override
                    public void onFailure(@NotNull Exception e) {
                        Logger.fine("Failed to send diagnostic event " + name + ": " + e);
                    }

                    @Override
                    public void onResponse(@NotNull Response response) {
                        Logger.fine("Diagnostic event " + name + " answered " + response.code());
                        // The response is closed here so OkHttp can release the connection, since
                        // its body is never read.
                        response.close();
                    }
                });
    }
}
