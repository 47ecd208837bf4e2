/*
 * Makes an ad loader of type A for a given ad network; declared to throw IllegalArgumentException.
 */
package com.unity3d.mediation.waterfallservice;

import com.unity3d.mediation.mediationadapter.AdNetwork;

public interface AdLoaderFactory<A> {
    AdLoader<A> createLoader(AdNetwork adNetwork) throws IllegalArgumentException;
}
