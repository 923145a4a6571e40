/*
 * Normalizes an ad source id by keeping the text before the first dash and mapping "22" to "7",
 * and reads and writes the open-ad showing time as an int preference that defaults to 0.
 */
package com.calmelia.tv.player.ad;

import android.content.Context;

import com.calmelia.tv.player.util.PlayerPrefHelper;

public class AdUtils {

    public static String getAdSource(String source) {
        String src = null;
        if (source != null && source.contains("-")) {
            // For "22-abc" the split gives ["22", "abc"], so src is "22" and then becomes "7"; a
            // null source returns null.
            String[] sources = source.split("-");
            if (sources != null && sources.length >= 1) {
                src = sources[0];
            }
        } else {
            src = source;
        }

        if (src != null && src.equals("22")) {
            src = "7";
        }
        return src;
    }
	
	public static int getOpenAdShowingTime(Context context){
		return PlayerPrefHelper.getInt(context, "openAdShowingTime", 0);
	}
	
	public static void putOpenAdShowingTime(Context context, int time){
		PlayerPrefHelper.putInt(context, "openAdShowingTime", time);
	}
	
}
