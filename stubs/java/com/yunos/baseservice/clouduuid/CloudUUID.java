// Stand-in for the TV platform's cloud UUID service (com.yunos.baseservice.clouduuid.CloudUUID, outside code):
// the platform is not here, so there is no cloud UUID ("false", as on a device without one).
package com.yunos.baseservice.clouduuid;

public class CloudUUID {
    public static String getCloudUUID() {
        return "false";
    }
}
