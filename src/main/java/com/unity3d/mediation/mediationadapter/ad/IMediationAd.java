/*
 * A network's ad: loaded with a listener, shown in an activity, and able to name its source
 * instance.
 */
package com.unity3d.mediation.mediationadapter.ad;

import android.app.Activity;

public interface IMediationAd<L extends IMediationAdLoadListener, S extends IMediationAdShowListener> {
    void load(L listener);

    void show(Activity activity, S listener);

    String getAdSourceInstance();
}
