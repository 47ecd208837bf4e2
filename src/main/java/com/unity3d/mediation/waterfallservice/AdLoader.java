/*
 * Loads one ad of type A with the given ad-unit parameters and reports loaded or failed through a
 * callback.
 */
package com.unity3d.mediation.waterfallservice;

import com.unity3d.mediation.errors.LoadError;

import java.util.Map;

public interface AdLoader<A> {
    void load(Callback<A> callback, Map<String, String> adUnitParameters);

    interface Callback<A> {
        void onLoaded(A ad);

        void onFailed(LoadError loadError, String message);
    }
}
