/*
 * Synthetic component that pairs an invalid-group component with the goods groups collected under
 * it, so the list can show them as one section.
 */
package com.zalriria.tradelink.buildorder.holder;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InvalidGroupComponent;
import com.zalriria.tradelink.component.GoodsGroupComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * 失效宝贝分栏
 */
public class InvalidGroupSection extends Component {
    private InvalidGroupComponent invalidGroup;
    private List<GoodsGroupComponent> goodsGroups;

    /**
     * Must run before addGoodsGroup because it creates the goods list; calling it again discards
     * groups already added. It also marks the component as synthetic.
     */
    public void setInvalidGroup(InvalidGroupComponent invalidGroup) {
        this.invalidGroup = invalidGroup;
        type = ComponentType.SYNTHETIC;
        goodsGroups = new ArrayList<>();
    }

    public InvalidGroupComponent getInvalidGroup() {
        return invalidGroup;
    }

    public void addGoodsGroup(GoodsGroupComponent goodsGroup){
        goodsGroups.add(goodsGroup);
    }

    public List<GoodsGroupComponent> getGoodsGroups() {
        return goodsGroups;
    }

}
