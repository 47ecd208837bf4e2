/*
 * Maps a protobuf network name to the AdNetwork with the same name; valueOf throws
 * IllegalArgumentException for any name that AdNetwork does not declare.
 */
package com.unity3d.mediation.ad;

import com.unity3d.mediation.instantiationservice.v1.proto.Enums.AdNetworkName;
import com.unity3d.mediation.mediationadapter.AdNetwork;

public final class AdNetworkResolver {

    public static AdNetwork toAdNetwork(AdNetworkName adNetworkName) throws IllegalArgumentException {
        return AdNetwork.valueOf(adNetworkName.name());
    }
}
