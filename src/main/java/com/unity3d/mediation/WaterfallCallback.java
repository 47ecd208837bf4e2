/*
 * Reports a waterfall's outcome: either the loaded ad with its WaterfallResult, or a load error
 * and message.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.waterfallservice.WaterfallResult;

public interface WaterfallCallback<A> {
    void onAdLoaded(A ad, WaterfallResult result);

    void onAdFailedToLoad(LoadError loadError, String message);
}
