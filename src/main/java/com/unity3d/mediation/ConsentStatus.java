/*
 * The two consent answers DataPrivacy stores for each privacy law, by name.
 */
package com.unity3d.mediation;

public enum ConsentStatus {
    GAVE_CONSENT,
    DENIED_CONSENT
}
