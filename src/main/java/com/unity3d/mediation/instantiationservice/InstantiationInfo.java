/*
 * Holds this mediation instance's id; DependencyProvider creates it from a random UUID.
 */
package com.unity3d.mediation.instantiationservice;

public class InstantiationInfo {

    public final String mediationInstanceId;

    public InstantiationInfo(String mediationInstanceId) {
        this.mediationInstanceId = mediationInstanceId;
    }
}
