/*
 * Receives a page-load result, either parsed data or an error message, tagged with the request
 * type.
 */
package com.nornezo.tv.page.detail.dertailinterface;

import com.nornezo.tv.page.detail.model.TvBackDetailModel;

public interface DetaiWatchtvView {

    void loadPageDataSuccess(int requestType,TvBackDetailModel.Data cotentLists);
    void loadPageDataError(int requestType,String msg);
}
