/*
 * Robolectric tests of tracking reports and their retries. eventsOf reads what the shared stub
 * backend received on a path and filters it. The first test loads and shows an interstitial, then
 * waits for its ad unit, waterfall and line-item events, matched by a session id equal to the
 * load's request id. It checks their actions and fields, plus an initialization success event. The
 * second test drives RetryManager with a task that always fails. The third points an EventTracker
 * at a closed port and checks that tracking errors are reported as diagnostics only while
 * diagnostics are on.
 */
package com.unity3d.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.Message;
import com.unity3d.mediation.instantiationservice.InstantiationInfo;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk.InitializationResponse.HostNames;
import com.unity3d.mediation.retrymanager.RetryManager;
import com.unity3d.mediation.tracking.ErrorTracker;
import com.unity3d.mediation.tracking.EventSender;
import com.unity3d.mediation.tracking.EventTracker;
import com.unity3d.mediation.tracking.v2.proto.AdUnitAction;
import com.unity3d.mediation.tracking.v2.proto.InitializationAction;
import com.unity3d.mediation.tracking.v2.proto.LineItemAction;
import com.unity3d.mediation.tracking.v2.proto.TrackingEvents.AdUnitEvent;
import com.unity3d.mediation.tracking.v2.proto.TrackingEvents.DiagnosticEvent;
import com.unity3d.mediation.tracking.v2.proto.TrackingEvents.InitializationEvent;
import com.unity3d.mediation.tracking.v2.proto.TrackingEvents.LineItemEvent;
import com.unity3d.mediation.tracking.v2.proto.TrackingEvents.WaterfallEvent;
import com.unity3d.mediation.tracking.v2.proto.TrackingUsageType;
import com.unity3d.mediation.tracking.v2.proto.WaterfallAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import kotlin.Unit;
import okhttp3.OkHttpClient;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    static <E extends Message> List<E> eventsOf(String path, Predicate<E> filter) {
        return TestSdk.backend.<E>received(path).stream().filter(filter).collect(Collectors.toList());
    }

    @Test
    public void aFullRunReportsEveryStep() throws Exception {
        InterstitialAd ad = new InterstitialAd(TestSdk.start(), "interstitial");
        LoadTest.load(ad);
        ad.show(new Recorder());
        String requestId = ad.getCurrentRequestId().get();
        // Other tests share the backend, so matching the session id to this load's request id ties
        // the events to this run.
        Predicate<AdUnitEvent> adUnitEvent = e -> e.getSessionId().equals(requestId);
        Predicate<WaterfallEvent> waterfallEvent = e -> e.getSessionId().equals(requestId);
        Predicate<LineItemEvent> lineItemEvent = e -> e.getSessionId().equals(requestId);
        // Four ad unit events, one for each action in the set below. One waterfall event, because
        // WaterfallService reports only the request and, when its list runs out, a failure, and
        // this load fills. Twelve line-item events fit the four loader calls LoadTest sees: 4
        // requested, 3 failed and 1 received, plus shown, impression, click and complete for the
        // filled item.
        TestSdk.await(() -> eventsOf("/api/v1/adunitevent", adUnitEvent).size() == 4
                && eventsOf("/api/v1/waterfallevent", waterfallEvent).size() == 1
                && eventsOf("/api/v1/lineitemevent", lineItemEvent).size() == 12);

        // The initialization event comes from the shared startup, so any match is enough instead
        // of one tied to this run.
        assertTrue(TestSdk.backend.<InitializationEvent>received("/api/v1/initializationevent").stream().anyMatch(e ->
                e.getAppId().equals(TestSdk.GAME_ID) && e.getSdkVersion().equals("0.1.0")
                        && e.getEventAction() == InitializationAction.INITIALIZATION_ACTION_INITIALIZE_SUCCESS));
        assertEquals(Set.of(AdUnitAction.AD_UNIT_ACTION_LOAD_CALLED, AdUnitAction.AD_UNIT_ACTION_CONFIGURATION_REQUESTED,
                        AdUnitAction.AD_UNIT_ACTION_CONFIGURATION_REQUEST_SUCCESS, AdUnitAction.AD_UNIT_ACTION_SHOW_CALLED),
                eventsOf("/api/v1/adunitevent", adUnitEvent).stream().map(AdUnitEvent::getEventAction).collect(Collectors.toSet()));
        WaterfallEvent waterfall = eventsOf("/api/v1/waterfallevent", waterfallEvent).get(0);
        assertEquals(List.of("interstitial", "waterfall-interstitial", WaterfallAction.WATERFALL_ACTION_AD_REQUESTED),
                List.of(waterfall.getAdUnitId(), waterfall.getLegacyWaterfallId(), waterfall.getEventAction()));
        // The filled item's events are picked by a request id equal to its line item id.
        List<LineItemEvent> filled = eventsOf("/api/v1/lineitemevent",
                lineItemEvent.and(e -> e.getRequestId().equals("interstitial-line-item-2")));
        assertEquals(Set.of(LineItemAction.LINE_ITEM_ACTION_AD_REQUESTED, LineItemAction.LINE_ITEM_ACTION_AD_RECEIVED,
                        LineItemAction.LINE_ITEM_ACTION_AD_SHOWN, LineItemAction.LINE_ITEM_ACTION_IMPRESSION,
                        LineItemAction.LINE_ITEM_ACTION_CLICK, LineItemAction.LINE_ITEM_ACTION_COMPLETE),
                filled.stream().map(LineItemEvent::getEventAction).collect(Collectors.toSet()));
        LineItemEvent event = filled.get(0);
        assertEquals(List.of(TestSdk.GAME_ID, "interstitial", "0.1.0", "2", TrackingUsageType.USAGE_TYPE_TRADITIONAL),
                List.of(event.getAppId(), event.getAdUnitId(), event.getSdkVersion(), event.getAdNetworkId(), event.getUsageType()));
    }

    @Test
    public void aFailedReportIsRetriedABoundedNumberOfTimes() throws Exception {
        List<Exception> heard = new CopyOnWriteArrayList<>();
        // Each message numbers itself from heard.size(), so "attempt 1", "attempt 2", "attempt 3"
        // appear only if each failure reaches the callback before the next attempt. If failures
        // were delivered only at the end, all three would read "attempt 1".
        new RetryManager(3, 10).execute(callback -> {
            callback.onFailure(new IOException("attempt " + (heard.size() + 1)));
            // The task is a Kotlin function type, so the Java lambda must return Unit.INSTANCE.
            return Unit.INSTANCE;
        }, "test report", new EventSender.Callback() {
            @Override
            public void onFailure(Exception e) {
                heard.add(e);
            }

            @Override
            public void onResponse(Response response) {}
        }, RetryManager.RetryMode.PER_ATTEMPT);
        // The test waits a fixed 500 ms for all attempts before reading.
        Thread.sleep(500);
        assertEquals(List.of("attempt 1", "attempt 2", "attempt 3"),
                heard.stream().map(Exception::getMessage).collect(Collectors.toList()));
    }

    @Test
    public void anUnreachableTrackingServerIsReportedWhileDiagnosticsAreOn() throws Exception {
        TestSdk.start();
        ConfigurationStore store = new ConfigurationStore();
        // Diagnostics go to the stub backend, while the tracking below goes to a dead port.
        store.update(HostNames.newBuilder().setDiagnostics(TestSdk.backend.url).build(), null);
        EventSender sender = new EventSender(new OkHttpClient());
        ErrorTracker errors = new ErrorTracker(store, sender);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        int closedPort;
        // Port 0 lets the system pick a free port; the try block closes the socket, so nothing
        // listens there when the tracker posts.
        try (ServerSocket socket = new ServerSocket(0, 1, loopback)) {
            closedPort = socket.getLocalPort();
        }
        EventTracker tracker = new EventTracker("http://" + loopback.getHostAddress() + ":" + closedPort,
                new InstantiationInfo("instance"), sender, errors, DependencyProvider.deviceInfoProvider(),
                new RetryManager(2, 10));
        // With diagnostics on, the failed tracking post must produce two diagnostic events for
        // this game, the first named tracking_error.
        errors.setDiagnosticsEnabled(true);
        tracker.onInitializeCalled("diagnosed-game", null);
        TestSdk.await(() -> diagnosticsOf("diagnosed-game").size() == 2);
        assertEquals("tracking_error", diagnosticsOf("diagnosed-game").get(0).getName());
        errors.setDiagnosticsEnabled(false);
        tracker.onInitializeCalled("quiet-game", null);
        // Absence cannot be awaited, so a fixed wait comes before the check that the second game
        // produced no diagnostics.
        Thread.sleep(500);
        assertTrue(diagnosticsOf("quiet-game").isEmpty());
    }

    static List<DiagnosticEvent> diagnosticsOf(String appId) {
        // Filters by app id so that diagnostics from other games are ignored.
        return TestSdk.backend.<DiagnosticEvent>received("/api/v1/diagnosticevent").stream()
                .filter(e -> e.getAppId().equals(appId)).collect(Collectors.toList());
    }
}
