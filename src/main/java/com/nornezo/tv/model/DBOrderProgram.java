/*
 * Stored record of a booked program, held by ObjectBox, with its reminder state kept in status,
 * needReminder and firstReminderTime.
 */
package com.nornezo.tv.model;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

/**
 * Description: 预约节目
 */
@Entity
public class DBOrderProgram {

    @Id
    public long id;
    @Index
    public String programId;//--节目id
    @Index
    public int showType;
    public int productType;
    public String programName;//--节目名称
    public String programSummary;//--节目摘要
    public String programPic;//--节目图片
    public String programAssetTime;//--节目预告时间，格式为2019-04-20 20:00
    public String programAssetColor;//--节目预告时间颜色值，格式像`#66CC44`
    //非必填，详情库中支持返回多个标签项，由字符逗号隔开。以|隔开的第一个字段代表标签名，第二个字段代表标签颜色的十六进制色值，无色值默认为黑色。
    public String programLabel;
    public int programItemNum;//--总集数，-1表示只有一集节目
    public int programNowItem;//--现在集数，0表示暂不展示
    // 0: 未提醒
    // 1: 已提醒
    // 2: 已失效
    public String status = "0";
    /**
     * New objects ask for a reminder by default; the cursor stores this flag as 1 or 0.
     */
    public boolean needReminder = true;
    public long firstReminderTime;
    public long savehistorytime;//--同步上报时间
    public String detailUrl;//--详情页URL

    //以下为本地业务参数
    public String layoutCode;
    public String score;
    public String cmark;
}
