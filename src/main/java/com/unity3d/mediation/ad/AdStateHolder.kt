/*
 * Tracks an ad unit's state atomically, starting at UNLOADED; updateState overwrites the state
 * without checking the previous one.
 */
package com.unity3d.mediation.ad

import com.unity3d.mediation.AdState
import java.util.concurrent.atomic.AtomicReference

class AdStateHolder(val adUnitId: String) {
    val adState = AtomicReference(AdState.UNLOADED)

    fun updateState(state: AdState) = adState.set(state)
}
