/*
 * Receives a show failure as a ShowError and a message.
 */
package com.unity3d.mediation.ad;

import com.unity3d.mediation.errors.ShowError;

public interface AdShowListener {
    void onFailedShow(ShowError showError, String message);
}
