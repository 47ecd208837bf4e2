// Stand-in for the Unity Mediation backend (instantiation service, ad unit configuration, tracking, diagnostics and
// S2S servers): an HTTP server on the loopback address that parses each request with the SDK's generated classes,
// answers from it and records it.
package com.unity3d.mediation.stubs;

import com.google.protobuf.Empty;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums.AdNetworkName;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums.AdUnitFormat;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums.LineItemPriority;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums.RevenueAccuracy;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums.UsageType;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk.AdUnitConfigurationRequest;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk.AdUnitConfigurationResponse;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk.AdUnitConfigurationResponse.LineItem;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk.InitializationRequest;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk.InitializationResponse;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk.S2SRedeemRequest;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.tracking.v2.proto.TrackingEvents;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each request is parsed by the message type registered for its path, stored in received, and
 * answered: initialization gives 400 for an empty game id and otherwise points every host name
 * back at this server; configuration gives 404 for an ad unit not added with addAdUnit; other
 * known paths get an empty message, and unknown paths get 404. Unlike a live backend, the answers
 * are fixed here, header-bidding line items go ahead of the waterfall and carry fill false, and
 * received keeps every request for the server's lifetime.
 */
public class StubBackend {

    private static final Map<String, Parser<? extends Message>> PARSERS = Map.of(
            "/api/v1/initialize", InitializationRequest.parser(),
            "/api/v1/adunitconfiguration", AdUnitConfigurationRequest.parser(),
            "/api/v1/initializationevent", TrackingEvents.InitializationEvent.parser(),
            "/api/v1/adunitevent", TrackingEvents.AdUnitEvent.parser(),
            "/api/v1/waterfallevent", TrackingEvents.WaterfallEvent.parser(),
            "/api/v1/lineitemevent", TrackingEvents.LineItemEvent.parser(),
            "/api/v1/diagnosticevent", TrackingEvents.DiagnosticEvent.parser(),
            "/api/v1/s2s/redeem", S2SRedeemRequest.parser());

    public final String url;
    private final Map<String, AdUnitConfigurationResponse> adUnits = new ConcurrentHashMap<>();
    private final Map<String, List<Message>> received = new ConcurrentHashMap<>();

    public StubBackend() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        server.createContext("/", this::handle);
        server.start();
        url = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void addAdUnit(String adUnitId, AdUnitFormat format, boolean impressionReporting, boolean... fills) {
        AdUnitConfigurationResponse.Builder adUnit = AdUnitConfigurationResponse.newBuilder()
                .setAdUnit(AdUnitConfigurationResponse.AdUnit.newBuilder()
                        .setAdUnitId(adUnitId).setAdUnitName(adUnitId + " name").setAdUnitFormat(format))
                .setIsoCountryCode("US")
                .setEnableImpressionReporting(impressionReporting)
                .setWaterfallId("waterfall-" + adUnitId)
                .setAbTestId("ab-test")
                .setAbVariantId("variant-a");
        for (int i = 0; i < fills.length; i++) {
            adUnit.addLineItems(LineItem.newBuilder()
                    .setId(adUnitId + "-line-item-" + (i + 1))
                    .setName("Line item " + (i + 1))
                    .setAdNetwork(i % 2 == 0 ? AdNetworkName.UNITY : AdNetworkName.ADMOB)
                    .setPriority(LineItemPriority.LINE_ITEM_PRIORITY_NORMAL)
                    .setRevenueMicros((fills.length - i) * 1_000_000L)
                    .setCurrency("USD")
                    .setRevenueAccuracy(RevenueAccuracy.REVENUE_ACCURACY_ESTIMATED)
                    .setUsageType(UsageType.USAGE_TYPE_TRADITIONAL)
                    .putParameters("fill", String.valueOf(fills[i]))
                    .putParameters("placement", "placement-" + (i + 1)));
        }
        adUnits.put(adUnitId, adUnit.build());
    }

    @SuppressWarnings("unchecked")
    public <M extends Message> List<M> received(String path) {
        return (List<M>) received.getOrDefault(path, List.of());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Parser<? extends Message> parser = PARSERS.get(path);
        Message answer = null;
        int status = 404;
        if (parser != null) {
            Message request = parser.parseFrom(exchange.getRequestBody().readAllBytes());
            received.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(request);
            if (request instanceof InitializationRequest initialization) {
                answer = initialization.getGameId().isEmpty() ? null : initialize(initialization);
                status = answer == null ? 400 : 200;
            } else if (request instanceof AdUnitConfigurationRequest configuration) {
                answer = configure(configuration);
                status = answer == null ? 404 : 200;
            } else {
                answer = Empty.getDefaultInstance();
                status = 200;
            }
        }
        byte[] body = answer == null ? new byte[0] : answer.toByteArray();
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private InitializationResponse initialize(InitializationRequest request) {
        InitializationResponse.Builder response = InitializationResponse.newBuilder()
                .setHostNames(InitializationResponse.HostNames.newBuilder()
                        .setAdUnitConfiguration(url).setDiagnostics(url).setS2S(url))
                .setSdkConfiguration(InitializationResponse.SdkConfiguration.newBuilder()
                        .setHeaderBiddingTokenFetchTimeoutInMilliseconds(1000).setDiagnosticsEnabled(true));
        for (AdNetwork network : AdNetwork.values()) {
            response.addAdapterClass(InitializationResponse.AdapterClass.newBuilder()
                    .setAdnetworkName(AdNetworkName.valueOf(network.name()))
                    .putInitParameters("game_id", request.getGameId()));
        }
        return response.build();
    }

    private AdUnitConfigurationResponse configure(AdUnitConfigurationRequest request) {
        AdUnitConfigurationResponse adUnit = adUnits.get(request.getAdUnitId());
        if (adUnit == null) {
            return null;
        }
        AdUnitConfigurationResponse.Builder response = adUnit.toBuilder().clearLineItems()
                .setInstanceId(UUID.randomUUID().toString())
                .setTrackingId(UUID.randomUUID().toString());
        request.getHeaderBiddingTokensMap().forEach((network, token) -> response.addLineItems(LineItem.newBuilder()
                .setId(request.getAdUnitId() + "-bid-" + network)
                .setName("Bid of " + network)
                .setAdNetwork(AdNetworkName.valueOf(network))
                .setPriority(LineItemPriority.LINE_ITEM_PRIORITY_HIGH)
                .setCurrency("USD")
                .setRevenueAccuracy(RevenueAccuracy.REVENUE_ACCURACY_PRECISE)
                .setUsageType(UsageType.USAGE_TYPE_HEADER_BIDDING)
                .putParameters("fill", "false")
                .putParameters("token", token)));
        return response.addAllLineItems(adUnit.getLineItemsList()).build();
    }
}
