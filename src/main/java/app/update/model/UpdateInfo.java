/*
 * Describes the client to the update server: a Builder fills in platform, account and version,
 * while the package name comes from the Context given to it. status is the only private field, and
 * it is set after building.
 */
package app.update.model;

import android.content.Context;

/**
 * This app as the update server sees it: platform, account (tvid), client version and package.
 */
public class UpdateInfo {
    public String platform;
    public String accountId;
    public String clientVersion;
    public String packageName;
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static class Builder {
        private final UpdateInfo info = new UpdateInfo();

        public Builder(Context context) {
            info.packageName = context.getPackageName();
        }

        public Builder setPlatform(String platform) {
            info.platform = platform;
            return this;
        }

        public Builder setAccountId(String accountId) {
            info.accountId = accountId;
            return this;
        }

        public Builder setClientVersion(String clientVersion) {
            info.clientVersion = clientVersion;
            return this;
        }

        /**
         * Returns the same instance every time, so calling a builder setter after build changes
         * the object already returned.
         */
        public UpdateInfo build() {
            return info;
        }
    }
}
