/*
 * Parses the SKU part of a detail's data string into properties with their values, and SKUs with
 * their property path. fromData is the only way to fill a bean, because the nested classes have
 * getters only. fromData never returns null; on bad input it returns what it had parsed before the
 * failure.
 */
package com.zalriria.tvdetail.bean.taobao;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The detail's "skuBase": properties, each {pid, name, values: [{vid, name}]}, and SKUs {skuId, propPath}. */
public class SkuBaseBean implements Serializable {
    /**
     * Final and created empty, so callers never see null; a detail without a skuBase gives two
     * empty lists.
     */
    private final List<PropsBean> props = new ArrayList<>();
    private final List<SkusBean> skus = new ArrayList<>();

    public List<PropsBean> getProps() {
        return props;
    }

    public List<SkusBean> getSkus() {
        return skus;
    }

    /** The properties of the detail's data (none when it has no skuBase). */
    public static SkuBaseBean fromData(String data) {
        SkuBaseBean bean = new SkuBaseBean();
        try {
            // A null data string is parsed as "{}", so it ends up as an empty bean instead of an
            // exception.
            JSONObject skuBase = new JSONObject(data == null ? "{}" : data).optJSONObject("skuBase");
            JSONArray props = skuBase == null ? null : skuBase.optJSONArray("props");
            // The null test in the loop condition covers a missing "props" array without a
            // separate branch.
            for (int i = 0; props != null && i < props.length(); i++) {
                // getJSONObject throws when an element is not an object; the catch below then
                // keeps the properties already added.
                JSONObject prop = props.getJSONObject(i);
                PropsBean propsBean = new PropsBean();
                // optLong gives 0 for a missing or non-numeric pid, and optString gives "" for a
                // missing name.
                propsBean.pid = prop.optLong("pid");
                propsBean.name = prop.optString("name");
                JSONArray values = prop.optJSONArray("values");
                for (int j = 0; values != null && j < values.length(); j++) {
                    PropsBean.ValuesBean value = new PropsBean.ValuesBean();
                    value.vid = values.getJSONObject(j).optLong("vid");
                    value.name = values.getJSONObject(j).optString("name");
                    propsBean.values.add(value);
                }
                bean.props.add(propsBean);
            }
            JSONArray skus = skuBase == null ? null : skuBase.optJSONArray("skus");
            for (int i = 0; skus != null && i < skus.length(); i++) {
                SkusBean sku = new SkusBean();
                sku.skuId = skus.getJSONObject(i).optString("skuId");
                // propPath is kept as the raw string; nothing here splits it into pid and vid
                // pairs.
                sku.propPath = skus.getJSONObject(i).optString("propPath");
                bean.skus.add(sku);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public static class PropsBean implements Serializable {
        private long pid;
        private String name;
        private final List<ValuesBean> values = new ArrayList<>();

        public long getPid() {
            return pid;
        }

        public String getName() {
            return name;
        }

        public List<ValuesBean> getValues() {
            return values;
        }

        public static class ValuesBean implements Serializable {
            private long vid;
            private String name;

            public long getVid() {
                return vid;
            }

            public String getName() {
                return name;
            }
        }
    }

    public static class SkusBean implements Serializable {
        private String skuId;
        private String propPath;

        public String getSkuId() {
            return skuId;
        }

        public String getPropPath() {
            return propPath;
        }
    }
}
