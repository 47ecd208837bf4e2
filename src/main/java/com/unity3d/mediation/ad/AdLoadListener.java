/*
 * The app's load callbacks: success, or a LoadError with a message.
 */
package com.unity3d.mediation.ad;

import com.unity3d.mediation.errors.LoadError;

public interface AdLoadListener {
    void onLoaded();

    void onFailedLoad(LoadError loadError, String message);
}
