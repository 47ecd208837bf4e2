/*
 * What an adapter is given at setup: the ad unit parameters and the consent status for each
 * privacy law.
 */
package com.unity3d.mediation.mediationadapter

import com.unity3d.mediation.ConsentStatus
import com.unity3d.mediation.DataPrivacyLaw

class MediationAdapterConfiguration(
    val adUnitParameters: Map<String, String>,
    val privacyConsentStatus: Map<DataPrivacyLaw, ConsentStatus>,
)
