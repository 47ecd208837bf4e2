/*
 * Reasons an ad load can fail, passed on to load listeners.
 */
package com.unity3d.mediation.errors;

public enum LoadError {
    NETWORK_ERROR,
    NO_FILL,
    SDK_NOT_INITIALIZED
}
