// Stand-in for the AdMob network's mediation adapter: behaves as the Unity Ads stand-in does.
package com.unity3d.mediation.admobadapter;

import com.unity3d.mediation.unityadsadapter.UnityAdsAdapter;

public class AdMobAdapter extends UnityAdsAdapter {

    public static class Interstitial extends UnityAdsAdapter.Interstitial {}

    public static class Rewarded extends UnityAdsAdapter.Rewarded {}
}
