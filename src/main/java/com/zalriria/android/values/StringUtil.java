/*
 * Masks nicknames and phone numbers for display by keeping a few characters at the ends and
 * putting three asterisks between them; null or empty input is returned unchanged.
 */
package com.zalriria.android.values;

import android.text.TextUtils;

public class StringUtil {

    public static String maskNick(String nick) {
        if(!TextUtils.isEmpty(nick)){
            int len = nick.length();
            // Over four characters keeps two at each end, so "abcdef" becomes "ab***ef"; three or
            // four keep one at each end.
            if(len > 4){
                nick = nick.substring(0,2)+"***"+nick.substring(nick.length()-2);
            }else if(len > 2){
                nick = nick.substring(0,1)+"***"+nick.substring(nick.length()-1);
            }else{
                nick = nick.substring(0,1)+"***";
            }
        }
        return nick;
    }

    public static String maskMobile(String mobile) {
        if(!TextUtils.isEmpty(mobile)){
            int len = mobile.length();
            // Over seven digits keeps the first three and last four, so "13812345678" becomes
            // "138***5678".
            if(len > 7){
                mobile = mobile.substring(0,3)+"***"+mobile.substring(mobile.length()-4);
            }else if(len > 3){
                mobile = mobile.substring(0,3)+"***";
            }else{

                mobile = mobile.substring(0,1)+"***";
            }
        }
        return mobile;
    }
}
