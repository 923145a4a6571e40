/*
 * Contract for a child panel of a media controller. It receives media events as an IMediaListener,
 * is shown and hidden together with a control view of type T, may consume key events, and can be
 * linked to related child panels that are handled alongside it.
 */
package com.nornezo.tv.page.player.widget;

import android.view.KeyEvent;

import com.media.IMediaListener;
import com.nornezo.tv.manage.player.IMediaControlView;

import java.util.List;

public interface IMediaControllerChildView<T extends IMediaControlView> extends IMediaListener {

    // 设置关联视图
    void setRelativeViews(IMediaControllerChildView... relativeViews);

    void onShow(T T);

    void onHide(T T);

    /**
     * 当此组件有事件需要的时候，受消费事件。
     */
    boolean onConsumeKey(KeyEvent event);

    List<IMediaControllerChildView> getRelativeViews();

    boolean requestFocus();

    int getId();

    void clear();

    boolean isAutoHide();
}
