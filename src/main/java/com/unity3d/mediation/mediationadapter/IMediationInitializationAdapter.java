/*
 * The contract a network's adapter class implements: initialize with a context, a configuration
 * and a listener, and produce a bidding token for a context.
 */
package com.unity3d.mediation.mediationadapter;

import android.content.Context;

public interface IMediationInitializationAdapter {
    void initialize(
            Context context,
            MediationAdapterConfiguration configuration,
            IMediationInitializationListener listener);

    String getBiddingToken(Context context);
}
