/*
 * Build variant that extends AbsBuilderType and overrides both the home URL and the update-info
 * tag, returning each from a public field.
 */
package basic.BuilderTypeManager.model.BuilderTypes;

import basic.BuilderTypeManager.model.AbsBuilderType;

public class TianShang_MARKET extends AbsBuilderType {

    /**
     * Built once per instance by joining the inherited HTTP_DOMAIN and SITE_ID with fixed query
     * parameters.
     */
    public String HOME_URL= HTTP_DOMAIN+"?s="+SITE_ID+"&p=sntHome&k=1&v=1";
    public String UPDATE_INFO="AndroidTV_TianShang_MARKET";




    @Override
    public String getHome_url() {
        return HOME_URL;
    }

    @Override
    public String getUpdate_info() {
        return UPDATE_INFO;
    }
}
