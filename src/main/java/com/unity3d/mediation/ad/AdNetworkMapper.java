/*
 * Turns an AdNetwork into its source name: the enum name lowercased with Locale.ROOT, so the
 * result does not depend on the device locale.
 */
package com.unity3d.mediation.ad;

import com.unity3d.mediation.mediationadapter.AdNetwork;

import java.util.Locale;

public final class AdNetworkMapper {

    public static String toAdSourceName(AdNetwork adNetwork) {
        return adNetwork.name().toLowerCase(Locale.ROOT);
    }
}
