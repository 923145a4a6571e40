// Stand-in for a partner video SDK's native decoder set-up (no registry serves that SDK, and its native library
// cannot load here): it unpacks nothing.
package com.sohu.player;

import android.content.Context;

public class DecSohuBinaryFile {

    public static void dec2SBF(Context context, String path, boolean async) {
    }
}
