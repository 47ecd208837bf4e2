/*
 * An adapter reports the show lifecycle: shown, clicked, closed, impression, or failure with a
 * ShowError.
 */
package com.unity3d.mediation.mediationadapter.ad;

import com.unity3d.mediation.errors.ShowError;

public interface IMediationAdShowListener {
    void onShown();

    void onClicked();

    void onClosed();

    void onImpression();

    void onFailed(ShowError error, String errorMessage);
}
