/*
 * Holds suggestion strings in two lists, assets and stars, and turns them into SuggestItemModel
 * entries on request. Each string is parsed as a JSON object: its first key becomes the keyword
 * and that key's value becomes the display word. Asset entries get type 12 and star entries get
 * type 11, with assets listed first. SuggestItemModel can also cut out the part of the word that
 * matches a typed keyword, for highlighting.
 */
package com.nornezo.tv.page.search.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SearchSuggestModel implements ISearchModel {
    private List<String> assetData = new ArrayList<>();
    private List<String> starData = new ArrayList<>();

    private List<SuggestItemModel> suggestItemModels = new ArrayList<>();

    public List<String> getAssetData() {
        return assetData;
    }

    public List<String> getStarData() {
        return starData;
    }

    public void setAssetData(List<String> assetData) {
        this.assetData = assetData;
    }

    public void setStarData(List<String> starData) {
        this.starData = starData;
    }

    /**
     * Non-static inner class, so each instance holds a reference to its enclosing
     * SearchSuggestModel.
     */
    public class SuggestItemModel implements MultiItemEntity, ISearchModel {
        private String word;
        private String keyword;
        private int type ;
        public SuggestItemModel(){

        }

        /**
         * Example: the JSON object {"abc":"ABC show"} gives keyword abc and word ABC show. Only
         * the first key the key set yields is used. Input that cannot be parsed, or an empty
         * object, leaves both fields null; a parse failure is printed.
         */
        public SuggestItemModel(String word){
            try {
                JSONObject wordObj = JSON.parseObject(word);
                Set<String> keySet = wordObj.keySet();
                for (String key : keySet) {
                    this.keyword = key;
                    this.word = wordObj.getString(keyword);
                    break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public String getWord() {
            return word;
        }

        public String getKeyword() {
            return keyword;
        }

        /**
         * Finds keyWord in keyword, ignoring case, and returns the same character range cut from
         * word, which assumes that word and keyword line up position by position. Example: keyword
         * abcde, word ABCDE and input CD give start 2, end 4 and result CD. A miss, an empty
         * keyword, or a word shorter than end returns the empty string.
         */
        public String getHighLightWord(String keyWord){
            if (TextUtils.isEmpty(keyword)){
                return "";
            }
            String tmpKey = keyword.toLowerCase();
            int start = tmpKey.indexOf(keyWord.toLowerCase());
            int end = keyWord.length()+start;
            if (start <0 || end>tmpKey.length()){
                return "";
            }
            if (!TextUtils.isEmpty(word) && end <= word.length()){
                return word.substring(start ,end);
            }
            return "";
        }

        /**
         * Always returns 0, whatever the type; the 11 or 12 distinction is only in getType.
         */
        @Override
        public int getItemType() {
            return 0;
        }
    }

    /**
     * Rebuilds the same list object on every call and clears it first, so a list returned by an
     * earlier call changes as well.
     */
    public List<SuggestItemModel> getSuggestData() {
        suggestItemModels.clear();
        for (int i=0; i<assetData.size(); i++){
            SuggestItemModel model = new SuggestItemModel(assetData.get(i));
            model.setType(12);
            suggestItemModels.add(model);
        }
        for (int i=0; i<starData.size(); i++){
            SuggestItemModel model = new SuggestItemModel(starData.get(i));
            model.setType(11);
            suggestItemModels.add(model);
        }
        return suggestItemModels;
    }

}
