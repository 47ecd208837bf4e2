/*
 * The privacy laws whose names key the consent entries that DataPrivacy stores.
 */
package com.unity3d.mediation;

public enum DataPrivacyLaw {
    GDPR,
    CCPA
}
