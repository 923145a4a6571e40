/*
 * Build variant whose getUpdate_info override returns the tag held in its own public UPDATE_INFO
 * field.
 */
package basic.BuilderTypeManager.model.BuilderTypes;

import basic.BuilderTypeManager.model.AbsBuilderType_UpdateInfo;

public class WasuTvCs extends AbsBuilderType_UpdateInfo {
    public String UPDATE_INFO="AndroidTVCS_WASU_Market";


    @Override
    public String getUpdate_info() {
        return UPDATE_INFO;
    }
}
