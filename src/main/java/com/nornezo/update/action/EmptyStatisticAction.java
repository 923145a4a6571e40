/*
 * No-op statistics, chosen by ActionConfig when the querier is a LegacyQueryAction, so downloads
 * go unreported.
 */
package com.nornezo.update.action;

import app.update.model.UpdateConfig;
import app.update.model.UpdateInfo;

public class EmptyStatisticAction implements StatisticAction {

	@Override
	public void downloadStart(UpdateInfo appinfo, UpdateConfig updateConfig) {
	}

	@Override
	public void downloadEnd(UpdateInfo appinfo, UpdateConfig updateConfig,
			int errCode) {
	}

}
