/*
 * An interstitial ad: the generic ad type fixed to the common load listener and the interstitial
 * show listener.
 */
package com.unity3d.mediation.mediationadapter.interstitial;

import com.unity3d.mediation.mediationadapter.ad.IMediationAd;
import com.unity3d.mediation.mediationadapter.ad.IMediationAdLoadListener;

public interface IMediationInterstitialAd
        extends IMediationAd<IMediationAdLoadListener, IMediationInterstitialShowListener> {}
