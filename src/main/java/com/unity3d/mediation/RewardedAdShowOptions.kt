/*
 * Options for showing a rewarded ad; the redeem data may be null.
 */
package com.unity3d.mediation

import com.unity3d.mediation.s2s.S2SRedeemData

class RewardedAdShowOptions(val s2SRedeemData: S2SRedeemData?)
