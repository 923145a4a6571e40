// Stand-in for a partner video SDK's ad module (no registry serves that SDK): initialising it loads no ads.
package com.sohu.ott.ad;

import android.content.Context;

public class AdUtil {

    public static void initAdSdk(Context context) {
    }
}
