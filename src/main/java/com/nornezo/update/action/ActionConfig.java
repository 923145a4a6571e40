/*
 * Holds the four pluggable actions an UpdateTask calls. Its Builder fills any that are not
 * supplied with defaults: a FallbackQueryAction, a FileDownloadAction saving ".apk" files under
 * StorageUtils.getUpdateDir, an ApkInstallAction, and a statistics action chosen from the
 * querier's type.
 */
package com.nornezo.update.action;

import android.content.Context;

import app.update.util.StorageUtils;

public class ActionConfig {

    public QueryAction querier;
    public DownloadAction downloader;
    public InstallAction installer;
    public StatisticAction statistics;

    private Context context;

    private ActionConfig() {
    }

    private ActionConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public static class Builder {

        /**
         * Only the querier has a setter; the other package-private fields keep their defaults
         * unless set from within this package.
         */
        Context context;

        QueryAction querier;
        DownloadAction downloader;
        InstallAction installer;
        StatisticAction statistics;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setQuerier(QueryAction querier) {
            this.querier = querier;
            return this;
        }

        public ActionConfig build() {
            ActionConfig config = new ActionConfig(context);
            if (querier == null) {
                querier = new FallbackQueryAction();
            }

            if (downloader == null) {
                downloader = new FileDownloadAction(StorageUtils.getUpdateDir(context),
                        ".apk");
            }

            if (installer == null) {
                installer = new ApkInstallAction(context);
            }

            // With the default FallbackQueryAction neither check matches, so the no-argument
            // ZlinkV2StatisticAction is used; a CheckUpdateAction querier passes its getUrl(null)
            // result instead.
            if (statistics == null) {
                if (querier instanceof LegacyQueryAction) {
                    statistics = new EmptyStatisticAction();
                } else if (querier instanceof CheckUpdateAction) {
                    // the download reports go to the v2 server that was asked
                    statistics = new ZlinkV2StatisticAction(((CheckUpdateAction) querier).getUrl(null));
                } else {
                    statistics = new ZlinkV2StatisticAction();
                }
            }

            config.downloader = this.downloader;
            config.installer = this.installer;
            config.querier = this.querier;
            config.statistics = this.statistics;

            return config;
        }
    }

}
