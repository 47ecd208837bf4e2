/*
 * Wraps a Handler bound to the main looper, used for posting work to the main thread.
 */
package com.unity3d.mediation;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler {

    public final Handler handler = new Handler(Looper.getMainLooper());
}
