/*
 * Lifecycle states an ad unit reports while it loads and shows.
 */
package com.unity3d.mediation;

public enum AdState {
    UNLOADED,
    LOADING,
    LOADED,
    SHOWING
}
