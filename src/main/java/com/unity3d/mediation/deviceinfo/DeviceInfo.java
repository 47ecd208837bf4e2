/*
 * Reports the SDK version that initialization requests carry.
 */
package com.unity3d.mediation.deviceinfo;

public interface DeviceInfo {
    String getSdkVersion();
}
