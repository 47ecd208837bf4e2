/*
 * A reward as an adapter reports it: type and amount, both strings.
 */
package com.unity3d.mediation.mediationadapter.rewarded;

public interface IMediationReward {
    String getType();

    String getAmount();
}
