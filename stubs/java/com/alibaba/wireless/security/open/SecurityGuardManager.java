// Stand-in for the security SDK (com.alibaba.wireless.security.open.SecurityGuardManager, outside code): its
// device tokens need the native security engine, which is not here; every ask fails with SecException.
package com.alibaba.wireless.security.open;

import android.content.Context;

public class SecurityGuardManager {

    public static SecurityGuardManager getInstance(Context context) throws SecException {
        throw new SecException("security engine not present", 103);
    }

    public UMIDComp getUMIDComp() {
        return null;
    }

    public SecurityBodyComp getSecurityBodyComp() {
        return null;
    }

    public SimulatorDetectComp getSimulatorDetectComp() {
        return null;
    }

    public interface UMIDComp {
        String getSecurityToken(int env) throws SecException;
    }

    public interface SecurityBodyComp {
        String getSecurityBodyDataEx(String time, String appKey, String authCode, Object extend, int flag, int env)
                throws SecException;
    }

    public interface SimulatorDetectComp {
        boolean isSimulator() throws SecException;
    }
}
