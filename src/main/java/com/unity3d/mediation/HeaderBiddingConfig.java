/*
 * Gathers bidding tokens from the registered network adapters, waiting at most one shared timeout
 * for all of them together. InitializationReporter registers each adapter under its network name
 * once it has initialized. collectHeaderBiddingInfo then asks every registered adapter at the same
 * time and keeps only the non-null tokens that arrive in time.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.logger.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class HeaderBiddingConfig {

    /**
     * A concurrent map, because adapters register from initialization callbacks while a collection
     * may be iterating; registering a network again replaces its earlier adapter.
     */
    private final Map<String, InitializationAdapter> adapters = new ConcurrentHashMap<>();
    /**
     * Milliseconds, 1000 by default; volatile so a change made on one thread applies to the next
     * collection on any thread.
     */
    private volatile long tokenFetchTimeout = 1000;

    public void setTokenFetchTimeout(long tokenFetchTimeout) {
        this.tokenFetchTimeout = tokenFetchTimeout;
    }

    public void add(String adNetwork, InitializationAdapter adapter) {
        adapters.put(adNetwork, adapter);
    }

    public Map<String, String> collectHeaderBiddingInfo(String gameId, String adUnitId) {
        Map<String, CompletableFuture<String>> requests = new HashMap<>();
        // supplyAsync without an executor runs on the common ForkJoinPool, so all token requests
        // run concurrently there.
        adapters.forEach((adNetwork, adapter) ->
                requests.put(adNetwork, CompletableFuture.supplyAsync(adapter::getBiddingToken)));
        // One deadline for the whole batch, not one per adapter: with 1000 ms, if the first token
        // takes 700 ms, each later request can wait at most about 300 ms more.
        long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(tokenFetchTimeout);
        Map<String, String> tokens = new HashMap<>();
        requests.forEach((adNetwork, request) -> {
            try {
                // Math.max stops the wait from going negative once the deadline has passed; a zero
                // wait still returns a token that has already completed and times out on the
                // others.
                String token = request.get(Math.max(0, deadline - System.nanoTime()), TimeUnit.NANOSECONDS);
                if (token != null) {
                    tokens.put(adNetwork, token);
                }
            } catch (Exception e) {
                // Timeouts and adapter exceptions both land here and only drop that network's
                // token; the pending future is not cancelled.
                Logger.fine("No header bidding token from " + adNetwork + " for " + gameId + "/" + adUnitId + ": " + e);
            }
        });
        return tokens;
    }
}
