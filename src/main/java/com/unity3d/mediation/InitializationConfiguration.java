/*
 * Bundles what initialization needs: the game id, the initialization parameters and the listener
 * to notify. The map is stored as passed, not copied.
 */
package com.unity3d.mediation;

import java.util.Map;

public class InitializationConfiguration {

    public final String gameId;
    public final Map<String, String> initParameters;
    public final IInitializationListener listener;

    public InitializationConfiguration(
            String gameId, Map<String, String> initParameters, IInitializationListener listener) {
        this.gameId = gameId;
        this.initParameters = initParameters;
        this.listener = listener;
    }
}
