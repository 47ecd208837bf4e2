/*
 * Holds the host names from the latest initialization response so that S2SClient can build its
 * redeem URL; update keeps only the host names.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.instantiationservice.v1.proto.Sdk.InitializationResponse.HostNames;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk.InitializationResponse.SdkConfiguration;

public class ConfigurationStore {

    /**
     * Volatile, so host names written by the initializing thread are seen by whichever thread
     * sends the redeem call.
     */
    private volatile HostNames hostNames;

    public void update(HostNames hostNames, SdkConfiguration sdkConfiguration) {
        this.hostNames = hostNames;
    }

    public HostNames getHostNames() {
        return hostNames;
    }
}
