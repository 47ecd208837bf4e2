/*
 * Hands out the Context it was constructed with; DependencyProvider builds it from the app context
 * for SdkInitializer.
 */
package com.unity3d.mediation;

import android.content.Context;

public class DefaultAdapterFactory implements AdapterFactory {

    public final Context context;

    public DefaultAdapterFactory(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }
}
