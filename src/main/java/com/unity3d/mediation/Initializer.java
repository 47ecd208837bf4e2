/*
 * Contract for the SDK starter: its state, game id and installation id, starting initialization,
 * and registering listeners for its outcome.
 */
package com.unity3d.mediation;

public interface Initializer {
    InitializationState getState();

    String getGameId();

    void initialize(InitializationConfiguration initializationConfiguration);

    void addInitializationListener(IInitializationListener initializationListener);

    String getInstallationId();
}
