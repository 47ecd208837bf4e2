/*
 * Holds the user id and custom data string used for server-to-server redemption.
 */
package com.unity3d.mediation.s2s

class S2SRedeemData(val userId: String, val customData: String)
