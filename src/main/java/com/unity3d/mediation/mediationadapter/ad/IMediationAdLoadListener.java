/*
 * An adapter reports that an ad loaded, or a LoadError with a message.
 */
package com.unity3d.mediation.mediationadapter.ad;

import com.unity3d.mediation.errors.LoadError;

public interface IMediationAdLoadListener {
    void onLoaded();

    void onFailed(LoadError error, String errorMessage);
}
