/*
 * Maps widget type name strings to integer ids and back, through one static HashMap that the
 * constructor fills and the singleton getter shares. Ids below 20000 (the 100xx group) mark
 * recommendation widgets, while the 200xx group holds grid, circle, line-grid, video and title
 * layouts. Lookups return -1 or "Widget_Unknow" for names and ids absent from the table.
 */
package app.config;

import android.text.TextUtils;

import java.util.HashMap;

public class WidgetIdMap {

    /**
     * Static, so every instance reads and writes the same table; it stays empty until a
     * constructor has run.
     */
    static final HashMap<String, Integer> typeIds = new HashMap<>();

    static WidgetIdMap sInstance;

    /**
     * Each call re-puts the same keys and values, so extra instances leave the table unchanged.
     * All values are distinct, which lets getWidgetName find a single name per id.
     */
    public WidgetIdMap() {
        typeIds.put("Widget_HomeRec", 10001);
        typeIds.put("Widget_RecLive", 10002);
        typeIds.put("Widget_RecVip", 10003);
        typeIds.put("Widget_RecChild", 10004);
        typeIds.put("Widget_RecCNLTV", 10005);
        typeIds.put("Widget_RecMovie", 10006);
        typeIds.put("Widget_RecSeries", 10007);
        typeIds.put("Widget_Rec4K", 10008);
        typeIds.put("Widget_RecMicVideo", 10009);
        typeIds.put("Widget_RecPersonal", 10010);
        typeIds.put("Widget_Demand", 10011);
        typeIds.put("Widget_Rec_old", 10012);
        typeIds.put("Widget_User", 10013);
        typeIds.put("Widget_Rec_Shopping",10014);
        typeIds.put("Wodget_BlockCarousel", 10016);
        typeIds.put("Widget_Grid_1_6", 20001);//1_6推荐位
        typeIds.put("Widget_Grid_1_5", 20002);//1_5推荐位
        typeIds.put("Widget_Grid_1_3", 20003);//1_3推荐位
        typeIds.put("Widget_Grid_1_4", 20004);
        typeIds.put("Widget_Circle_1_5", 20005); // 圆型
        typeIds.put("Widget_PreOrder_1_5", 20006); // 预约推荐位
        typeIds.put("Widget_ReplayRec_1_5", 20007); // 回放推荐位
        typeIds.put("Widget_VideoRec1_1", 20008); // 视频推荐位
        typeIds.put("Widget_Rec_1_1", 20009);
        typeIds.put("Widget_PopRec1", 20010); // 弹性推荐位
        typeIds.put("Widget_PopRec2", 20011); // 弹性推荐位
        typeIds.put("Widget_LineGrid_Pic6", 20012); // 点阵1_6推荐位
        typeIds.put("Widget_LineGrid_Word6", 20013); // 点阵1_6推荐位
        typeIds.put("Widget_LineGrid_Pic5", 20014); // 点阵1_5推荐位
        typeIds.put("Widget_LineGrid_Word5", 20015); // 点阵1_5推荐位
        typeIds.put("Widget_VideoRec2_2", 20016); // 视频推荐位
        typeIds.put("Widget_VideoRec3_2", 20017); // 视频推荐位
        typeIds.put("Widget_Grid_2_1_6", 20018);
        typeIds.put("Widget_Grid_2_1_5", 20019);
        typeIds.put("Widget_Grid_2_1_3", 20020);
        typeIds.put("Widget_Grid_2_4_1",20021);
        typeIds.put("Widget_Grid_2_2_6",20022);
        typeIds.put("Widget_Grid_2_2_4",20023);
        typeIds.put("Widget_Grid_2_2_3",20024);
        typeIds.put("Widget_GridCir_2_2_5",20025);//圆形推荐位
        typeIds.put("Widget_Grid_2_3_6",20026);
        typeIds.put("Widget_Grid_2_3_4",20027);
        typeIds.put("Widget_GridCir_2_3_5",20028);
        typeIds.put("Widget_GridCir_2_5_6",20029);//圆形推荐位
        typeIds.put("Widget_Grid_1_1", 20030);
        typeIds.put("Widget_Grid_1_2", 20031);
        typeIds.put("Widget_Title", 20032); // 标题
        typeIds.put("Widget_LineGrid_Pic2", 20033); // 点阵图片推荐位
        typeIds.put("Widget_Circle_1_6", 20034); // 圆型
        typeIds.put("Widget_Video",20035); // 视频推荐位
        typeIds.put("Widget_Grid_1_5_Title_InPoster",20036); // 海报自带title推荐位
        typeIds.put("Widget_LineGrid_Word4", 20037); // 点阵1_4推荐位
        typeIds.put("Widget_LineGrid_Pic4", 20038); // 点阵1_4推荐位
        typeIds.put("Widget_ImgRec1_2",20039);
        typeIds.put("Widget_LineGrid_Pic3", 20040); // 点阵1_3推荐位
        typeIds.put("Widget_GridPic_2_2_3", 20041);
        typeIds.put("Widget_GridPic_1_2_2", 20042);
        typeIds.put("Widget_GridPic_1_2_2_LeftPic", 20043);
        typeIds.put("Widget_Grid_1_5.1", 20044);
    }

    /**
     * Creates the instance on the first call, which is also what fills the table, and returns that
     * same instance afterwards.
     */
    public static WidgetIdMap getInstance() {
        if (sInstance == null) {
            sInstance = new WidgetIdMap();
        }
        return sInstance;
    }

    /**
     * Returns -1 for a null or empty name and for any name not in the table; for example
     * "Widget_Grid_1_3" gives 20003.
     */
    public int getWidgetId(String name) {
        if (!TextUtils.isEmpty(name))
            return typeIds.get(name) == null ? -1:typeIds.get(name);
        else
            return -1;
    }

    /**
     * 是否为推荐类的widget
     */
    public boolean isRecWidget(String name) {
        if (!TextUtils.isEmpty(name)) {
            // Unknown names give null and so false; for example "Widget_RecVip" (10003) is true
            // and "Widget_Title" (20032) is false.
            if (typeIds.get(name) != null && typeIds.get(name) < 20000)
                return true;
        }
        return false;
    }

    public String getWidgetName(int id) {

        // Linear scan over the keys comparing unboxed values, so cost grows with table size; an id
        // such as 10015 matches no entry and falls through.
        for (String key: typeIds.keySet()) {
            if (id == typeIds.get(key)) {
                return key;
            }
        }
        return "Widget_Unknow";
    }
}
