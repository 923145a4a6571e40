/*
 * Bindable entry for one cast or crew member on the detail page. Picture URL, profession and name
 * are set through the constructor or public fields, and bound views read them through the bindable
 * getters.
 */
package com.nornezo.tv.page.detail.model;

import android.text.TextUtils;

import androidx.databinding.Bindable;

public class DetailAboutStarsBean extends BaseFocusObservable {
    public String picUrl;
    public String profession;
    public String name;
    public String jsonUrl;
    public String layout;
    public DetailAboutStarsBean(String profession, String name, String picUrl) {
        this.picUrl = picUrl;
        this.profession = profession;
        this.name = name;
    }
    public DetailAboutStarsBean() {

    }

    public String getJsonUrl() {
        return jsonUrl;
    }

    public String getLayout() {
        return layout;
    }

    @Bindable
    public String getPicUrl() {
        return picUrl;
    }

    @Bindable
    public String getProfession() {
        return profession;
    }

    @Bindable
    public String getName() {
        return name;
    }

    @Bindable
    public int getProfessionShow() {
        // Returns 1 only when profession is exactly "导演"; null, empty or any other profession
        // gives 0.
        return !TextUtils.isEmpty(profession) && profession.equals("导演") ?1 :0 ;
    }
}
