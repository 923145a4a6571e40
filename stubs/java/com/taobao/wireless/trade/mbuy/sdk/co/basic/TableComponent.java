/*
 * Stand-in for the trade engine of the order page (com.taobao.wireless.trade.mbuy.sdk, outside code no
 * registry serves): only the members the shopping SDK calls. See engine/BuyEngine for the answer shape.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;

/** A table (a presale's steps): "rows" of cells, each {"value"}. */
public class TableComponent extends Component {
    public TableComponent(JSONObject data) {
        super(data);
    }

    public int getRowNum() {
        JSONArray rows = getFields().getJSONArray("rows");
        return rows == null ? 0 : rows.size();
    }

    /** null outside the table. */
    public Slot getSlot(int row, int column) {
        JSONArray rows = getFields().getJSONArray("rows");
        if (rows == null || row < 0 || row >= rows.size()) {
            return null;
        }
        JSONArray cells = rows.getJSONArray(row);
        return cells == null || column < 0 || column >= cells.size() ? null : new Slot(cells.getJSONObject(column));
    }

    /** One cell. */
    public static class Slot {
        private final JSONObject data;

        Slot(JSONObject data) {
            this.data = data;
        }

        public String getValue() {
            return data == null ? null : data.getString("value");
        }
    }
}
