/*
 * Build variant that overrides only getUpdate_info, which returns the tag held in the public
 * UPDATE_INFO field.
 */
package basic.BuilderTypeManager.model.BuilderTypes;

import basic.BuilderTypeManager.model.AbsBuilderType_UpdateInfo;

public class BaiShengTong_A31 extends AbsBuilderType_UpdateInfo {
    public String UPDATE_INFO="Android_TV3.0_BaiShengTong_A31";


    @Override
    public String getUpdate_info() {
        return UPDATE_INFO;
    }
}
