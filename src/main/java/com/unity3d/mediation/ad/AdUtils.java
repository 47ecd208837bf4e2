/*
 * Small helpers: the wall-clock time in milliseconds, and a network's id given as the decimal
 * protobuf enum number matched by name, which throws if no constant matches.
 */
package com.unity3d.mediation.ad;

import com.unity3d.mediation.instantiationservice.v1.proto.Enums.AdNetworkName;
import com.unity3d.mediation.mediationadapter.AdNetwork;

public final class AdUtils {

    public static long currentTimestamp() {
        return System.currentTimeMillis();
    }

    public static String getAdNetworkId(AdNetwork adNetwork) {
        return String.valueOf(AdNetworkName.valueOf(adNetwork.name()).getNumber());
    }
}
