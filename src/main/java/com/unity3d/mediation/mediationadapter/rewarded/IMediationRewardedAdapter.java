/*
 * A network's rewarded adapter creates a rewarded ad for an activity and an adapter configuration.
 */
package com.unity3d.mediation.mediationadapter.rewarded;

import android.app.Activity;

import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration;

public interface IMediationRewardedAdapter {
    IMediationRewardedAd createAd(Activity activity, MediationAdapterConfiguration configuration);
}
