/*
 * An adapter reports that initialization succeeded, or that it failed with a message.
 */
package com.unity3d.mediation.mediationadapter;

public interface IMediationInitializationListener {
    void onInitializationComplete();

    void onInitializationFailed(String errorMessage);
}
