/*
 * Supplies an Android Context; DefaultAdapterFactory returns the one it was built with.
 */
package com.unity3d.mediation;

import android.content.Context;

public interface AdapterFactory {
    Context getContext();
}
