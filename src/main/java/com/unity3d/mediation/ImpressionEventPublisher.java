/*
 * Process-wide fan-out of impression events to every subscribed listener. The static list is
 * copy-on-write, so publish iterates a snapshot that a subscribe from another thread cannot
 * disturb. Nothing removes a listener once it is added.
 */
package com.unity3d.mediation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ImpressionEventPublisher {

    private static final List<IImpressionListener> listeners = new CopyOnWriteArrayList<>();

    public static void subscribe(IImpressionListener listener) {
        listeners.add(listener);
    }

    public static void publish(String adUnitId, ImpressionData impressionData) {
        for (IImpressionListener listener : listeners) {
            listener.onImpression(adUnitId, impressionData);
        }
    }
}
