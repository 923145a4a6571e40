/*
 * Maps protocol type strings to view and action classes and provides the helpers that use those
 * maps. cellRegister gives every cell mapping, plus one fixed card type, to a Tangram builder so
 * that cells named in layout data can be created. parseAction turns a JSON action object into a
 * new BaseAction chosen by its "type". Both maps are static, filled once in the static initializer
 * and shared by all callers.
 */
package com.zalriria.tvcomponent.protocol;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;

import com.zalriria.tvcomponent.protocol.action.BaseAction;
import com.zalriria.tvcomponent.protocol.action.ShowTxtDialogAction;
import com.zalriria.tvcomponent.protocol.action.TakeCouponAction;
import com.zalriria.tvcomponent.protocol.card.BtnsContainerCard;
import com.zalriria.tvcomponent.protocol.view.BannerCardCell;
import com.zalriria.tvcomponent.protocol.view.CouponCardCell;
import com.zalriria.tvcomponent.protocol.view.GoodCardCell;
import com.zalriria.tvcomponent.protocol.view.ImgBtnCell;
import com.zalriria.tvcomponent.protocol.view.LoginBtnCell;
import com.zalriria.tvcomponent.protocol.view.ShopCardCell;
import com.zalriria.tvcomponent.protocol.view.TitleRowCell;
import com.zalriria.tvcomponent.protocol.view.TxtBtnCell;
import com.zalriria.tvcomponent.tangram.TangramBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *
 * 协议解析工具类 + 相关定义
 *
 */
public class ProtocolUtil {

    /**
     * Shared by the cells' focus zoom animations, so changing it changes every card's zoom timing.
     */
    public static final long animDuration = 300;//focus动画时长

    /**
     * Keys are the cell type strings used in the layout data; each value is registered with the
     * builder under its key.
     */
    private static HashMap<String, Class<? extends View>> cellMap = new HashMap();
    private static HashMap<String, Class<? extends BaseAction>> actionMap = null;

    static {
        cellMap.put("shop_card", ShopCardCell.class);
        cellMap.put("good_card", GoodCardCell.class);
        cellMap.put("banner_card", BannerCardCell.class);
        cellMap.put("coupon_card", CouponCardCell.class);
        cellMap.put("title_row", TitleRowCell.class);
        cellMap.put("login_btn", LoginBtnCell.class);
        cellMap.put("txt_btn", TxtBtnCell.class);
        cellMap.put("img_btn", ImgBtnCell.class);


        // Keys are case-sensitive. An action whose type is missing (optString gives "") or not
        // listed here makes parseAction return null.
        actionMap = new HashMap<>();
        actionMap.put("takeCoupon", TakeCouponAction.class);
        actionMap.put("showTxtDialog", ShowTxtDialogAction.class);
    }

    public static void cellRegister(TangramBuilder.InnerBuilder builder) {
        if (builder != null) {
            // 首先自定注册协议中声明的Cell
            if (cellMap != null && cellMap.size() > 0) {
                for (Map.Entry<String, Class<? extends View>> next : cellMap.entrySet()) {
                    builder.registerCell(next.getKey(), next.getValue());
                }
            }
            builder.registerCard("btns-container", BtnsContainerCard.class);
        }
    }

    public static BaseAction parseAction(JSONObject params) {
        if (params != null) {
            String type = params.optString("type");
            if (actionMap.containsKey(type)) {
                Class<? extends BaseAction> baseActionClass = actionMap.get(type);
                if (baseActionClass != null) {
                    try {
                        // Each call creates a new instance through the no-argument constructor, so
                        // every click gets freshly parsed state. Any failure while constructing or
                        // parsing is printed and results in null.
                        BaseAction baseAction = baseActionClass.newInstance();
                        baseAction.parse(params);
                        return baseAction;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }
    public static Bitmap stringToBitmap(String string) {
        // 将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            // Only the segment between the first and second comma is decoded, e.g.
            // "data:image/png;base64,AAAA" gives "AAAA". A null string, input with no comma or
            // invalid Base64 throws, and the exception is caught, so the method returns null.
            bitmapArray = Base64.decode(string.split(",")[1], Base64.DEFAULT);
            bitmap =
                    BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }




}
