/*
 * Reasons SDK initialization can fail; only a network error is defined.
 */
package com.unity3d.mediation.errors;

public enum SdkInitializationError {
    NETWORK_ERROR
}
