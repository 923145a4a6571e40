/*
 * Response envelope with code and message at the top level. fastjson maps the JSON key data into a
 * VoiceSearchRadioModel through the field's @JSONField name, so the Java name can differ from the
 * key.
 */
package com.nornezo.tv.page.voicesearch.model;

import com.alibaba.fastjson.annotation.JSONField;

public class VoiceSearchModel {

    private int code;
    private String message;

    /* 搜索专题数据固定用data作为json解析 */
    @JSONField(name = "data")
    private VoiceSearchRadioModel voiceSearchRadioModel;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public VoiceSearchRadioModel getVoiceSearchRadioModel() {
        return voiceSearchRadioModel;
    }

    public void setVoiceSearchRadioModel(VoiceSearchRadioModel voiceSearchRadioModel) {
        this.voiceSearchRadioModel = voiceSearchRadioModel;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
