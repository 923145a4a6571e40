// Stand-in for the sign-in SDK's device record (com.ali.auth.third.core.device.DeviceInfo, outside code): the
// device id it registered with; none here (the SDK's callers fall back to the box's own id).
package com.ali.auth.third.core.device;

public class DeviceInfo {
    public static String deviceId;
}
