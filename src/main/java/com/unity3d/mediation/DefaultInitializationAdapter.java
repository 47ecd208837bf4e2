/*
 * Lets the SDK start a mediation network's initialization adapter and ask it for a bidding token
 * without handing it a context, because every call takes the context from the AdapterFactory. For
 * initialize, the caller's parameters are combined into a MediationAdapterConfiguration with the
 * consent statuses that DataPrivacy reads for that context, and the listener goes straight to the
 * adapter.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.IMediationInitializationAdapter;
import com.unity3d.mediation.mediationadapter.IMediationInitializationListener;
import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration;

import java.util.Map;

public class DefaultInitializationAdapter implements InitializationAdapter {

    public final AdapterFactory factory;
    public final IMediationInitializationAdapter adapter;
    public final AdNetwork adNetwork;

    public DefaultInitializationAdapter(
            AdapterFactory factory, IMediationInitializationAdapter adapter, AdNetwork adNetwork) {
        this.factory = factory;
        this.adapter = adapter;
        this.adNetwork = adNetwork;
    }

    @Override
    public void initialize(Map<String, String> parameters, IMediationInitializationListener listener) {
        // Consent is read on each call, so consent recorded before initialization reaches the
        // adapter, as InitializationTest checks.
        adapter.initialize(factory.getContext(), new MediationAdapterConfiguration(
                parameters, DataPrivacy.getConsentStatuses(factory.getContext())), listener);
    }

    @Override
    public String getBiddingToken() {
        return adapter.getBiddingToken(factory.getContext());
    }
}
