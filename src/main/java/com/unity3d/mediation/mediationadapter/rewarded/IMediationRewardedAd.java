/*
 * A rewarded ad: the generic ad type fixed to the common load listener and the rewarded show
 * listener.
 */
package com.unity3d.mediation.mediationadapter.rewarded;

import com.unity3d.mediation.mediationadapter.ad.IMediationAd;
import com.unity3d.mediation.mediationadapter.ad.IMediationAdLoadListener;

public interface IMediationRewardedAd
        extends IMediationAd<IMediationAdLoadListener, IMediationRewardedShowListener> {}
