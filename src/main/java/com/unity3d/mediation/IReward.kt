/*
 * A reward's amount and type, both kept as strings.
 */
package com.unity3d.mediation

interface IReward {
    val amount: String
    val type: String
}
