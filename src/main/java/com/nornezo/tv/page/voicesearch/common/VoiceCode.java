/*
 * Turns recognized speech text into command code strings. A static phrase table is tried first by
 * exact match. On a miss, getVoiceCode runs pattern rules in a fixed order: seek by minutes or
 * seconds, start position, channel, history, favorites, membership, ordinal choice, volume, then
 * episode. Rules that carry a number, such as a time or an index, return a code and leave the
 * number in the same shared table under that code, so a caller must read voiceCode.get(code) right
 * after the call, before another call overwrites it. obtainInteger converts Chinese numerals for
 * those rules.
 */
package com.nornezo.tv.page.voicesearch.common;

import com.nornezo.module.log.LogManager;

import java.util.HashMap;

public class VoiceCode {
    private static final String TAG = "VoiceCode";

    /**
     * Shared and mutable: besides the phrase-to-code entries filled below, getVoiceCode writes
     * parameter values under code keys (for example "1004" → "300000") and caches matched
     * free-form phrases under their code, so the table grows over the run.
     */
    public static final HashMap<String, String> voiceCode = new HashMap<>();

    static {
        // Several phrasings map to one code, so callers should branch on the returned code rather
        // than on the text.
        voiceCode.put("静音", "103");//静音状态切换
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
        //以下为播放操作的代码
        voiceCode.put("播放", "1000");
        voiceCode.put("继续播放", "1000");
        voiceCode.put("开始", "1000");
        voiceCode.put("接着播放", "1000");
        voiceCode.put("接着放", "1000");
        voiceCode.put("接着播", "1000");
        // A lone 放 matches only by exact lookup here; longer text starting with 放 is handled by
        // the prefix rules in getVoiceCode.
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
        //以下是换集操作的代码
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

        voiceCode.put("全屏", "1030");//全屏播放状态切换
        voiceCode.put("全屏播放", "1030");//全屏播放状态切换
    }

    /**
     * 方法说明:获取语音编码
     *
     * @param voiceStr 语音识别得到的文本
     * @return 指令编码，未匹配时返回输入文本
     */
    public static String getVoiceCode(String voiceStr) {
        // Exact hits come first, and they include phrases cached by earlier calls of the history,
        // favorites, membership, volume and previous/next rules.
        if (voiceCode.containsKey(voiceStr)) {
            return voiceCode.get(voiceStr);
        } else {
            // Any exception raised inside a rule, such as StringIndexOutOfBoundsException from a
            // short string or NumberFormatException from unconvertible digits, is swallowed and
            // ends matching at once, so the rules after it are never tried and the input comes
            // back unchanged.
            try {
                //匹配“快进xx分钟”和“快退xx分钟”的指令
                if (voiceStr.endsWith("分钟")) {
                    // Cuts a two-character prefix and the two-character 分钟 suffix before checking
                    // which prefix it was: 快进五分钟 → 五 → 5 → 300000 ms, stored under 1004. Text
                    // ending in 分钟 without either prefix must still parse here, or the exception
                    // ends matching.
                    String startStr = obtainInteger(voiceStr.substring(2, voiceStr.length() - 2));// 获取起始字符，作整形转换
                    int minute = Integer.parseInt(startStr);
                    // Zero leaves this rule without storing anything, and the later rules are
                    // tried.
                    if (minute > 0) {
                        minute = minute * 60 * 1000;
                        String code = "";
                        if (voiceStr.startsWith("快进")) {
                            code = "1004";
                            voiceCode.put(code, String.valueOf(minute));
                            return code;
                        } else if (voiceStr.startsWith("快退")) {
                            code = "1005";
                            voiceCode.put(code, String.valueOf(minute));
                            return code;
                        }
                    }
                }

                if (voiceStr.endsWith("秒")) {
                    // Works like the minute rule but with a one-character 秒 suffix: 快退三十秒 → 三十 →
                    // 30 → 30000 ms under 1008.
                    String startStr = obtainInteger(voiceStr.substring(2, voiceStr.length() - 1));// 获取起始字符，作整形转换
                    int second = Integer.parseInt(startStr);
                    if (second > 0) {
                        second = second * 1000;
                        String code = "";
                        if (voiceStr.startsWith("快进")) {
                            code = "1007";
                            voiceCode.put(code, String.valueOf(second));
                            return code;
                        }
                        if (voiceStr.startsWith("快退")) {
                            code = "1008";
                            voiceCode.put(code, String.valueOf(second));
                            return code;
                        }
                    }
                }

                // The 分钟开始播 suffix is five characters and the 从 prefix one: 从十分钟开始播 → 十 → 10 →
                // 600000 ms under 1006. This text does not end in 分钟, so the seek rule above
                // leaves it alone.
                if (voiceStr.startsWith("从") && voiceStr.endsWith("分钟开始播")) {
                    String startStr = obtainInteger(voiceStr.substring(1, voiceStr.length() - 5));// 获取起始字符，作整形转换
                    int minute = Integer.parseInt(startStr);
                    if (minute > 0) {
                        minute = minute * 60 * 1000;
                        String code = "";
                        code = "1006";
                        voiceCode.put(code, String.valueOf(minute));
                        return code;

                    }
                }
                if (voiceStr.endsWith("频道") || voiceStr.endsWith("页")) {
                    // Removes the 频道 or 页 suffix, then 我想看/我要看, then 打开. For example, 打开体育频道
                    // → 体育, which is stored under 130 as the channel name.
                    voiceStr = voiceStr.substring(0, voiceStr.length() - (voiceStr.endsWith("页") ? 1 : 2));
                    //“我想看优酷频道”有这样的情况，所以也要去掉。
                    if (voiceStr.startsWith("我想看") || voiceStr.startsWith("我要看")) {
                        voiceStr = voiceStr.substring(3);
                    }
                    if (voiceStr.startsWith("打开")) {
                        voiceStr = voiceStr.substring(2);
                    }
                    // Returns the fixed key 130; the stripped channel name is the value the caller
                    // reads back from the table.
                    voiceCode.put("130", voiceStr);
                    return "130";
                }

                if ((voiceStr.startsWith("查看") || voiceStr.startsWith("打开") || voiceStr.startsWith("我想看") ||
                        voiceStr.startsWith("我要看") || voiceStr.startsWith("看一下")) && (voiceStr.contains("历史") || voiceStr.contains("历史记录"))) {
                    // The whole phrase is cached under 140, so the same wording later hits the
                    // exact lookup.
                    voiceCode.put(voiceStr, "140");
                    return voiceCode.get(voiceStr);
                }
                if ((voiceStr.startsWith("查看") || voiceStr.startsWith("打开") || voiceStr.startsWith("我想看") ||
                        voiceStr.startsWith("我要看") || voiceStr.startsWith("看一下")) && voiceStr.contains("收藏")) {
                    voiceCode.put(voiceStr, "141");
                    return voiceCode.get(voiceStr);
                }
                // Membership words match anywhere in the text, and this rule runs before the
                // ordinal, volume and episode rules.
                if (voiceStr.contains("VIP") || voiceStr.contains("vip") || voiceStr.contains("会员") ||
                        voiceStr.contains("月包") || voiceStr.contains("季包") || voiceStr.contains("年包")) {
                    voiceCode.put(voiceStr, "150");
                    return voiceCode.get(voiceStr);
                }

                //选择第几个选项
                if ((voiceStr.startsWith("播放第") || voiceStr.startsWith("打开第") || voiceStr.startsWith("点播第") ||
                        voiceStr.startsWith("观看第") || voiceStr.startsWith("看第") || voiceStr.startsWith("放第") || voiceStr.startsWith("第")) && voiceStr.endsWith("个")) {
                    // Takes the text between the first 第 and the trailing 个: 播放第三个 → 三 → 3, stored
                    // under key 1 and returned as code 1. voiceStr is replaced by the digits, so
                    // any later rule would see them rather than the phrase.
                    String indexStr = voiceStr.substring(voiceStr.indexOf("第") + 1, voiceStr.length() - 1);
                    voiceStr = obtainInteger(indexStr);// 获取起始字符，作整形转换
                    int index = Integer.parseInt(voiceStr);
                    // Unlike the episode rules, zero is accepted here.
                    if (index >= 0) {
                        voiceCode.put("1", voiceStr);
                        return "1";
                    }
                }

                if ((voiceStr.startsWith("声音") || voiceStr.startsWith("音量")) && (voiceStr.endsWith("提高") || voiceStr.endsWith("增加") ||
                        voiceStr.endsWith("大一点") || voiceStr.endsWith("高一点") || voiceStr.endsWith("重一点"))) {
                    voiceCode.put(voiceStr, "104");
                    return voiceCode.get(voiceStr);

                }
                if ((voiceStr.startsWith("声音") || voiceStr.startsWith("音量")) && (voiceStr.endsWith("减少") || voiceStr.endsWith("降低") ||
                        voiceStr.endsWith("小一点") || voiceStr.endsWith("低一点") || voiceStr.endsWith("轻一点"))) {
                    voiceCode.put(voiceStr, "105");
                    return voiceCode.get(voiceStr);

                }
                /**
                 * 播放第几集
                 */
                if (voiceStr.length() > 2 && voiceStr.startsWith("第")) {
                    if (voiceStr.endsWith("集") || voiceStr.endsWith("期")) {
                        String indexStr = voiceStr.substring(1, voiceStr.length() - 1);
                        indexStr = obtainInteger(indexStr);
                        int index = Integer.parseInt(indexStr);
                        if (index > 0) {
                            voiceCode.put("1012", indexStr);
                            return "1012";
                        }
                    }
                }

                if (voiceStr.startsWith("播放") || voiceStr.startsWith("打开") || voiceStr.startsWith("我要看") ||
                        voiceStr.startsWith("我想看") || voiceStr.startsWith("看") || voiceStr.startsWith("放")) {
                    // Previous/next words found anywhere after a play prefix cache the whole
                    // phrase, like the history rule.
                    if (voiceStr.contains("上一集") || voiceStr.contains("上一个") || voiceStr.contains("上一期") || voiceStr.contains("上一级")) {
                        voiceCode.put(voiceStr, "1010");
                        return voiceCode.get(voiceStr);
                    } else if (voiceStr.contains("下一集") || voiceStr.contains("下一个") || voiceStr.contains("下一期") || voiceStr.contains("下一级")) {
                        voiceCode.put(voiceStr, "1011");
                        return voiceCode.get(voiceStr);
                    } else if (voiceStr.endsWith("集") || voiceStr.endsWith("期")) {
                        // When no 第 is present, indexOf gives -1, so the slice starts at 0: 播放五集 →
                        // 播放五 → 播放5, which parseInt rejects, ending matching with the input
                        // returned.
                        String indexStr = voiceStr.substring(voiceStr.indexOf("第") + 1, voiceStr.length() - 1);
                        indexStr = obtainInteger(indexStr);
                        int index = Integer.parseInt(indexStr);
                        if (index > 0) {
                            voiceCode.put("1012", indexStr);
                            return "1012";
                        }
                    }
                }
            } catch (ClassCastException e) {
            } catch (Exception e) {
            }

            // Reached when no rule returned; the current text comes back in place of a code.
            return voiceStr;
        }
    }

    /**
     * Replaces Chinese numerals one character at a time and reads 十 by position: 五 → 5, 十 → 10,
     * 十五 → 15, 二十 → 20. Arabic digits pass through. Anything else left over makes the caller's
     * parseInt throw.
     */
    private static String obtainInteger(String indexStr) {
        // The four 十 rules must run before the digit replacements, because their lookarounds test
        // for Chinese digits: 二十五 matches none of the first three patterns and loses its 十 in the
        // fourth, giving 二五 → 25.
        indexStr = indexStr.replaceAll("(?<![一二三四五六七八九])十(?![一二三四五六七八九])", "10");
        // A leading 十 followed by a digit becomes 1: 十五 → 1五 → 15.
        indexStr = indexStr.replaceAll("(?<![一二三四五六七八九])十", "1");
        // A trailing 十 after a digit becomes 0: 三十 → 三0 → 30.
        indexStr = indexStr.replaceAll("十(?![一二三四五六七八九])", "0");
        indexStr = indexStr.replaceAll("十", "");
        indexStr = indexStr.replaceAll("一", "1");
        indexStr = indexStr.replaceAll("二", "2");
        indexStr = indexStr.replaceAll("三", "3");
        indexStr = indexStr.replaceAll("四", "4");
        indexStr = indexStr.replaceAll("五", "5");
        indexStr = indexStr.replaceAll("六", "6");
        indexStr = indexStr.replaceAll("七", "7");
        indexStr = indexStr.replaceAll("八", "8");
        indexStr = indexStr.replaceAll("九", "9");
        indexStr = indexStr.replaceAll("十", "10");
        LogManager.info(TAG, "obtainInteger: " + indexStr);
        return indexStr;
    }
}
