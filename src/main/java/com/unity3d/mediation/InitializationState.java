/*
 * SDK initialization progress; a failed attempt returns to UNINITIALIZED, as InitializationTest
 * checks.
 */
package com.unity3d.mediation;

public enum InitializationState {
    UNINITIALIZED,
    INITIALIZING,
    INITIALIZED
}
