/*
 * Package-visible holder for a recycler view, its grid layout manager and a focus position; it has
 * no methods.
 */
package com.nornezo.tv.page.userrecord.presenter;

import com.nornezo.tv.page.channel.widget.FocusGridlayoutManager;
import com.nornezo.tv.page.channel.widget.MainRecyclerView;

public class AdapterPresenter {
	MainRecyclerView recyclerView;
	FocusGridlayoutManager mgr;
	int focusPostion;
}
