/*
 * The supported ad networks, each naming the adapter class that MediationAdaptersManager loads by
 * reflection.
 */
package com.unity3d.mediation.mediationadapter;

public enum AdNetwork {
    UNITY("com.unity3d.mediation.unityadsadapter.UnityAdsAdapter"),
    ADMOB("com.unity3d.mediation.admobadapter.AdMobAdapter");

    public final String adapterClassName;

    AdNetwork(String adapterClassName) {
        this.adapterClassName = adapterClassName;
    }
}
