/*
 * Shared keys and type codes for the search screen: the string keys name the arguments
 * SearchActivity puts into fragment bundles, and the int codes tag suggestion subtypes and result
 * item kinds.
 */
package com.nornezo.tv.page.search;

public class SearchConstants {
  public static final String MODEL = "model";                                         //搜索数据
  public static final String WORD = "word";                                           //搜索词
  /**
   * The stored key is "need_collapse", so readers must use this constant rather than a literal
   * matching its name.
   */
  public static final String WITHOUT_SUGGEST = "need_collapse";                       //直接进入搜索结果页
  public static final String FAV_REQUEST_FOCUS = "fav_request_focus";
  public static final String FAV_POSITION = "fav_position";

  public static final int MAX_RESULT_SIZE = 12;                                       //搜索结果最大为12个

  public static final int SUGGEST_TYPE_STAR = 11;                                     //suggest子类型
  public static final int SUGGEST_TYPE_ASSET = 12;

  /**
   * Item kinds 0 to 5 do not overlap the suggestion subtypes 11 and 12.
   */
  public static final int TYPE_TITLE = 0;                                             //扩展类型，标题
  public static final int TYPE_VOD = 1;                                               //video
  public static final int TYPE_TV = 2;                                                //live
  public static final int TYPE_STAR = 3;                                              //明星
  public static final int TYPE_RELATIVE = 4;                                          //相关分类，推荐词
  public static final int TYPE_MORE = 5;                                              //是否有更多

  public static final int RESULT_FULL_SPAN = 12;                                      //结果页满span
}
