/*
 * Asks to show the IV page with a raw parameter map, a scene and a login token.
 */
package com.zalriria.common.login.listener;

import java.util.Map;

public interface OnShowIVPageListener {
    void showIVPage(Map paramsMap, String scene, String loginToken);
}
