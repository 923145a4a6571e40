/*
 * Success hands over the parsed CartoonStarModel; failure hands over the Throwable instead.
 */
package com.nornezo.cs.mvp.IView;

import com.nornezo.cs.model.CartoonStarModel;

/**
 * The cartoon star page (ActivityCartoonStar) as CartoonStarPresenter fills it.
 */
public interface ICartoonStarView extends MvpView {

    void onGetDataSucceed(CartoonStarModel data);

    void onGetDataFailed(Throwable t);
}
