/*
 * Turns recognized speech text into a string command code for the player. getVoiceCode first looks
 * the exact phrase up in a static table; failing that it tries pattern rules in a fixed order:
 * seek by minutes or seconds, start at a minute, channel or page, history, favorites, membership,
 * nth item, volume, and episode number. Rules that carry a number store it in the same map under
 * the code they return, such as milliseconds under "1004", so the caller reads the argument with
 * voiceCode.get(code) right after the call; the next match overwrites that slot. Rules without a
 * number cache the whole phrase so a repeat hits the exact lookup.
 */
package com.nornezo.cs.module;

import android.util.Log;

import java.util.HashMap;

public class VoiceCode {

    /**
     * Public and changed by getVoiceCode with no locking; phrase-to-code entries and
     * code-to-argument entries share one key space.
     */
    public static HashMap<String, String> voiceCode = new HashMap<>();

    static {
        voiceCode.put("静音", "103");
        voiceCode.put("大点声", "104");
        voiceCode.put("大声点", "104");
        voiceCode.put("小点声", "105");
        voiceCode.put("小声点", "105");
        voiceCode.put("退出播放", "110");
        voiceCode.put("退出", "110");
        voiceCode.put("关了吧", "110");
        voiceCode.put("关闭", "110");
        voiceCode.put("返回至上一页面", "110");
        voiceCode.put("返回", "111");
        voiceCode.put("历史记录", "140");
        voiceCode.put("收藏", "141");
        voiceCode.put("播放", "1000");
        voiceCode.put("继续播放", "1000");
        voiceCode.put("开始", "1000");
        voiceCode.put("接着播放", "1000");
        voiceCode.put("接着放", "1000");
        voiceCode.put("接着播", "1000");
        voiceCode.put("放", "1000");
        voiceCode.put("暂停", "1001");
        voiceCode.put("停止", "1001");
        voiceCode.put("别播了", "1001");
        voiceCode.put("别放了", "1001");
        voiceCode.put("停", "1001");
        voiceCode.put("停下来", "1001");
        voiceCode.put("我不想看了", "1001");
        voiceCode.put("快进", "1002");
        voiceCode.put("快一点", "1002");
        voiceCode.put("快退", "1003");
        voiceCode.put("后退", "1003");
        voiceCode.put("倒退", "1003");
        voiceCode.put("上一集", "1010");
        voiceCode.put("上一级", "1010");
        voiceCode.put("上一期", "1010");
        voiceCode.put("上一个", "1010");
        voiceCode.put("下一集", "1011");
        voiceCode.put("下一级", "1011");
        voiceCode.put("下一期", "1011");
        voiceCode.put("下一个", "1011");
        voiceCode.put("最新一期", "1015");
        voiceCode.put("最新一集", "1015");
        voiceCode.put("最后一集", "1015");
        voiceCode.put("最后一期", "1015");
        voiceCode.put("再看一遍", "1020");
        voiceCode.put("再播一次", "1020");
        voiceCode.put("重放", "1020");
        voiceCode.put("重播", "1020");
        voiceCode.put("从头播放", "1020");
        voiceCode.put("重新播放", "1020");
        voiceCode.put("重新再看一遍", "1020");
        voiceCode.put("重新再播一遍", "1020");
        voiceCode.put("重新再看一次", "1020");
        voiceCode.put("重新再播一次", "1020");
        voiceCode.put("重新放一遍", "1020");
        voiceCode.put("重新放一次", "1020");
        voiceCode.put("全屏", "1030");
        voiceCode.put("全屏播放", "1030");
    }

    public static String getVoiceCode(String name) {
        // A null name misses here, then name.endsWith throws and the catch returns null.
        if (voiceCode.containsKey(name)) {
            return voiceCode.get(name);
        } else {

            try {

                //快进/快退##分钟
                if (name.endsWith("分钟")) {
                    // Drops the two-character 快进 or 快退 prefix and the 分钟 suffix: "快进五分钟" gives
                    // "五", then 5, then 300000 ms stored under "1004". Any text ending in 分钟 whose
                    // middle does not parse jumps to the catch, so the later rules are never tried
                    // for it.
                    String checkStr = name.substring(2, name.length() - 2);
                    int value = Integer.parseInt(convertChineseNumerals(checkStr));
                    if (value > 0) {
                        value = value * 60 * 1000;//毫秒
                        if (name.startsWith("快进")) {
                            voiceCode.put("1004", String.valueOf(value));
                            return "1004";
                        } else if (name.startsWith("快退")) {
                            voiceCode.put("1005", String.valueOf(value));
                            return "1005";
                        }
                    }
                }
                if (name.endsWith("秒")) {
                    // Same shape with the one-character 秒 suffix: "快退三十秒" gives "三十", then "30",
                    // then 30000 ms under "1008".
                    String checkStr = name.substring(2, name.length() - 1);
                    int value = Integer.parseInt(convertChineseNumerals(checkStr));
                    if (value > 0) {
                        value = value * 1000;//毫秒
                        if (name.startsWith("快进")) {
                            voiceCode.put("1007", String.valueOf(value));
                            return "1007";
                        } else if (name.startsWith("快退")) {
                            voiceCode.put("1008", String.valueOf(value));
                            return "1008";
                        }
                    }
                }
                if (name.startsWith("从") && name.endsWith("分钟开始播")) {
                    // Skips 从 and the five-character 分钟开始播 suffix: "从十分钟开始播" gives "十", then 10,
                    // then 600000 ms under "1006".
                    String checkStr = name.substring(1, name.length() - 5);
                    int value = Integer.parseInt(convertChineseNumerals(checkStr));
                    if (value > 0) {
                        value = value * 60 * 1000;//毫秒
                        voiceCode.put("1006", String.valueOf(value));
                        return "1006";
                    }
                }

                // Cuts the 频道 or 页 suffix, then an optional 我想看/我要看 and 打开 prefix. "我想看体育频道"
                // stores "体育" under "130".
                if (name.endsWith("频道") || name.endsWith("页")) {//我想看#频道
                    String value = name.substring(0, name.length() - (name.endsWith("页") ? 1 : 2));
                    if (value.startsWith("我想看") || value.startsWith("我要看")) {
                        value = value.substring(3);
                    }
                    if (value.startsWith("打开")) {
                        value = value.substring(2);
                    }
                    voiceCode.put("130", value);
                    return "130";
                }
                // Caches the whole phrase under "140" so the same words next time match the exact
                // lookup.
                if ((name.startsWith("查看") || name.startsWith("打开") || name.startsWith("我想看") || name.startsWith("我要看") || name.startsWith("看一下"))
                        && (name.contains("历史") || name.contains("历史记录"))) {
                    voiceCode.put(name, "140");
                    return voiceCode.get(name);
                }

                if ((name.startsWith("查看") || name.startsWith("打开") || name.startsWith("我想看") || name.startsWith("我要看") || name.startsWith("看一下"))
                        && name.contains("收藏")) {
                    voiceCode.put(name, "141");
                    return voiceCode.get(name);
                }
                // These words match anywhere in the text, with no prefix needed.
                if (name.contains("VIP") || name.contains("vip") || name.contains("会员") || name.contains("月包") || name.contains("季包") || name.contains("年包")) {
                    voiceCode.put(name, "150");
                    return voiceCode.get(name);
                }

                //播放第#个
                if (name.startsWith("播放第") || name.startsWith("打开第") || name.startsWith("点播第")
                        || name.startsWith("观看第") || name.startsWith("看第") || name.startsWith("放第") || name.startsWith("第")) {
                    if (name.endsWith("个")) {
                        String value = convertChineseNumerals(name.substring(name.indexOf("第") + 1, name.length() - 1));
                        // 之后的匹配和解析失败时的返回值都使用换算后的文本
                        name = value;
                        // Unlike the other numeric rules, zero is accepted here.
                        if (Integer.parseInt(value) >= 0) {
                            voiceCode.put("1", value);
                            return "1";
                        }
                    }
                }

                //调整音量
                if ((name.startsWith("声音") || name.startsWith("音量")) && (name.endsWith("提高") || name.endsWith("增加") || name.endsWith("大一点") || name.endsWith("高一点") || name.endsWith("重一点"))) {
                    voiceCode.put(name, "104");
                    return voiceCode.get(name);
                }
                if ((name.startsWith("声音") || name.startsWith("音量")) && (name.endsWith("减少") || name.endsWith("降低") || name.endsWith("小一点") || name.endsWith("低一点") || name.endsWith("轻一点"))) {
                    voiceCode.put(name, "105");
                    return voiceCode.get(name);
                }

                // Reached by 第…集 text that did not end in 个 above: "第十二集" gives "十二", then "12"
                // under "1012". The length check rejects a bare "第集".
                if (name.length() > 2 && name.startsWith("第") && (name.endsWith("集") || name.endsWith("期"))) {
                    String numerals = convertChineseNumerals(name.substring(1, name.length() - 1));
                    int value = Integer.valueOf(numerals);
                    if (value > 0) {
                        voiceCode.put("1012", numerals);
                        return "1012";
                    }
                }

                // Only tried after every earlier rule failed; phrases such as "播放下一集" are cached
                // whole under their code.
                if (name.startsWith("播放") || name.startsWith("打开") || name.startsWith("我要看") || name.startsWith("我想看") || name.startsWith("看") || name.startsWith("放")) {

                    if (name.contains("上一集") || name.contains("上一个") || name.contains("上一期") || name.contains("上一级")) {
                        voiceCode.put(name, "1010");
                        return voiceCode.get(name);
                    }
                    if (name.contains("下一集") || name.contains("下一个") || name.contains("下一期") || name.contains("下一级")) {
                        voiceCode.put(name, "1011");
                        return voiceCode.get(name);
                    }

                    if (name.endsWith("集") || name.endsWith("期")) {
                        // Without a 第, indexOf returns -1 and the substring starts at 0, so "播放三集"
                        // yields "播放三", which fails to parse and the catch returns the text.
                        String numerals = convertChineseNumerals(name.substring(name.indexOf("第") + 1, name.length() - 1));
                        int value = Integer.valueOf(numerals);

                        if (value > 0) {
                            voiceCode.put("1012", numerals);
                            return "1012";
                        }
                    }
                }
            } catch (ClassCastException e) {
                // 解析失败时原样返回
            } catch (Exception e) {
                // 解析失败时原样返回
            }
        }

        // The input as given, or the converted digits if the nth-item rule replaced it.
        return name;

    }

    /**
     * Replaces digits character by character and reads 十 by position: "五" becomes "5", "十" "10",
     * "十五" "15" and "二十" "20". Arabic digits pass
     * through unchanged.
     */
    private static String convertChineseNumerals(String chinese) {
        // Order matters: a lone 十 becomes 10, a leading 十 becomes 1, a trailing 十 becomes 0, and a
        // middle 十 is dropped, all before single digits are mapped. "二十五" keeps its 十 through the
        // first three steps, loses it in the fourth, then becomes "25". Characters outside these,
        // such as 百 or 零, are left as they are and make the caller's parse fail.
        String integer = chinese
                .replaceAll("(?<![一二三四五六七八九])十(?![一二三四五六七八九])", "10")
                .replaceAll("(?<![一二三四五六七八九])十", "1")
                .replaceAll("十(?![一二三四五六七八九])", "0")
                .replaceAll("十", "")
                .replaceAll("一", "1")
                .replaceAll("二", "2")
                .replaceAll("三", "3")
                .replaceAll("四", "4")
                .replaceAll("五", "5")
                .replaceAll("六", "6")
                .replaceAll("七", "7")
                .replaceAll("八", "8")
                .replaceAll("九", "9")
                .replaceAll("十", "10");

        // Logs every conversion, including ones that will fail to parse.
        Log.i("VoiceCode", "obtainInteger: " + integer);

        return integer;
    }


}
