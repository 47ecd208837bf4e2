/*
 * A network adapter as the SDK drives it: started with string parameters and a listener, then
 * asked for bidding tokens.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.mediationadapter.IMediationInitializationListener;

import java.util.Map;

public interface InitializationAdapter {
    void initialize(Map<String, String> parameters, IMediationInitializationListener listener);

    String getBiddingToken();
}
