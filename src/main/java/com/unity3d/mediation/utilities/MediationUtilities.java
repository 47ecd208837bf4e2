/*
 * Logs the activity's local class name before an ad load; it takes no other action.
 */
package com.unity3d.mediation.utilities;

import android.app.Activity;

import com.unity3d.mediation.logger.Logger;

public class MediationUtilities {

    public void prepare(Activity activity) {
        Logger.fine("Preparing an ad load for " + activity.getLocalClassName());
    }
}
