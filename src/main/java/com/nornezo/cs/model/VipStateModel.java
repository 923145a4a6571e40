/*
 * Maps the UPM answer as upmInfo holding a list of entries, each with an adFree value as an int,
 * an expiry time string, an object id and name, and a type string.
 */
package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

/**
 * The user's VIP state from UPM: the plans (and categories) bought.
 */
public class VipStateModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null when the answer has no upmInfo, so check it before reading the list.
     */
    private UpmInfoEntity upmInfo;

    public UpmInfoEntity getUpmInfo() {
        return upmInfo;
    }

        public static class UpmInfoEntity implements Serializable {
            private static final long serialVersionUID = 1L;

            /**
             * Null when absent; the entries keep the order of the response.
             */
            private List<PlanAndCategoryBOsEntity> planAndCategoryBOs;

            public List<PlanAndCategoryBOsEntity> getPlanAndCategoryBOs() {
                return planAndCategoryBOs;
            }

            public static class PlanAndCategoryBOsEntity implements Serializable {
                private static final long serialVersionUID = 1L;

                /**
                 * An int, not a boolean; nothing here says which values mean ad-free, and an
                 * absent key reads as 0.
                 */
                private int adFree;
                /**
                 * A raw string; no date parsing happens here.
                 */
                private String expireTime;
                private String objectBizId;
                private String objectName;
                private String type;

                public int getAdFree() {
                    return adFree;
                }

                public String getExpireTime() {
                    return expireTime;
                }

                public String getObjectBizId() {
                    return objectBizId;
                }

                public String getObjectName() {
                    return objectName;
                }

                public String getType() {
                    return type;
                }
            }
        }
}
