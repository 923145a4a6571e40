/*
 * Sends analytics events for the half-screen and full-screen game flows, the login and prize
 * screens, address selection and the confirm dialogs. Every public method first gets a fresh
 * parameter map from buildTrackParams, which carries the shared static modName as "mod" when it is
 * set. The method may then add its own keys, such as "from", "item_id", "winning_type",
 * "codeSource" or "item_name". It finally passes a fixed literal event name and the map to
 * UTAnalyUtils.utCustomHit or UTAnalyUtils.utbcContronl. No state is kept apart from modName.
 */
package com.zalriria.tvgame.utils;

import android.text.TextUtils;

import com.zalriria.common.util.UTAnalyUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static, so the class is used without instances.
 */
public class GameTrackUtils {

    /**
     * Module name attached to every event as "mod". It is a public mutable static shared by all
     * callers and is read when each map is built, so a change affects only events sent afterwards.
     * A null or zero-length value leaves the key out.
     */
    public static String modName = "";

    // 半屏游戏登录态曝光
    public static void exposeHalfGameLogin() {
        // Parameter-free events send only what buildTrackParams provides: a single mod entry, or
        // an empty map when modName is unset.
        UTAnalyUtils.utCustomHit("Expose_HalfGame_login", buildTrackParams());
    }

    /**
     * 半屏游戏-登录态-开始游戏点击
     */
    public static void clickHalfGameLoginStart() {
        UTAnalyUtils.utbcContronl("button_HalfGame_login_Start", buildTrackParams());
    }

    //半屏游戏登录态-退出登录点击
    public static void clickHalfGameLoginLogoff() {
        UTAnalyUtils.utbcContronl("button_HalfGame_login_Logoff", buildTrackParams());
    }

    //半屏游戏未登录态曝光
    public static void exposeHalfGameNoLogin() {
        UTAnalyUtils.utCustomHit("Expose_HalfGame_nologin", buildTrackParams());
    }


    //半屏游戏-未登录-开始游戏点击
    public static void clickHalfGameNoLoginStart(){
        UTAnalyUtils.utbcContronl("button_HalfGame_nologin_Start", buildTrackParams());
    }

    /**
     * 半屏游戏-未登录-中奖曝光
     */
    public static void exposeHalfGameNoLoginWin(boolean isPreFrom){
        Map<String,String> param = buildTrackParams();
        // With isPreFrom true the event also carries from=preDraw. For example, modName "m" gives
        // {mod=m, from=preDraw}, while false sends only {mod=m}.
        if (isPreFrom) param.put("from","preDraw");
        UTAnalyUtils.utCustomHit("Expose_HalflGame_nologin_win", param);
    }


    //半屏游戏-未登录-中奖-领取点击
    public static void clickHalfGameNoLoginWinReceive(boolean isPreFrom){
        Map<String,String> param = buildTrackParams();
        // Uses the same from=preDraw tagging as the matching exposure, so exposure and click
        // events for this screen carry the same marker.
        if (isPreFrom) param.put("from","preDraw");
        UTAnalyUtils.utbcContronl("buttone_HalflGame_nologin_win_receive", param);
    }

    /**
     * 半屏游戏-未登录-中奖-继续游戏点击
     */
    public static void clickHalfGameNoLoginWinContinue(boolean isPreFrom){
        Map<String,String> param = buildTrackParams();
        if (isPreFrom) param.put("from","preDraw");
        UTAnalyUtils.utbcContronl("button_HalflGame_nologin_win_continue", param);
    }

    // 半屏游戏-未登录-中奖-兜底登录曝光
    public static void exposeHalfGameNoLoginWinLoginTips(boolean isPreFrom){
        // The fallback-login exposure after a win also takes the pre-draw flag and adds
        // from=preDraw when it is true.
        Map<String,String> param = buildTrackParams();
        if (isPreFrom) param.put("from","preDraw");
        UTAnalyUtils.utCustomHit("Expose_HalflGame_nologin_win_LoginTips", param);
    }

    //半屏游戏-未登录-未中奖曝光
    public static void exposeHalfGameNoLoginNoWin(){
        // This exposure takes no pre-draw flag, so its map never contains "from", unlike the
        // continue click below it.
        UTAnalyUtils.utCustomHit("Expose_HalfGame_nologin_nowin", buildTrackParams());
    }

    /**
     * 半屏游戏-未登录-未中奖-继续游戏点击
     */
    public static void clickHalfGameNoLoginNoWinContinue(boolean isPreFrom){
        Map<String,String> param = buildTrackParams();
        if (isPreFrom) param.put("from","preDraw");
        UTAnalyUtils.utbcContronl("button_HalfGame_nologin_nowin_continue", param);
    }

    /**
     * 半屏游戏-未登录-未中奖-推荐商品-推荐商品曝光
     */
    public static void exposeHalfGameNoLoginRecommendItem(String itemId){
        Map<String,String> param = buildTrackParams();
        // A null or empty itemId drops the item_id key instead of sending a blank value; the event
        // is still sent.
        if (!TextUtils.isEmpty(itemId)){
            param.put("item_id",itemId);
        }
        UTAnalyUtils.utCustomHit("Expose_HalfGame_nologin_RecommendItem", param);
    }


    /**
     * 未登录-未中奖-推荐商品-继续游戏
     */
    public static void clickHalfGameNoLoginRecommendItemContinue(String itemId){
        Map<String,String> param = buildTrackParams();
        if (!TextUtils.isEmpty(itemId)){
            param.put("item_id",itemId);
        }
        UTAnalyUtils.utbcContronl("button_HalfGame_nologin_RecommendItem_continue", param);
    }

    /**
     * 未登录-未中奖-推荐商品-获取收藏有礼
     */
    public static void clickHalfGameNoLoginRecommendItemCollection(String itemId){
        Map<String,String> param = buildTrackParams();
        if (!TextUtils.isEmpty(itemId)){
            param.put("item_id",itemId);
        }
        UTAnalyUtils.utbcContronl("button_HalfGame_nologin_RecommendItem_collection", param);
    }

    /**
     * 半屏游戏-登录态-登录页-登录抽奖曝光
     */
    public static void exposeHalfGameLoginPage(){
        UTAnalyUtils.utCustomHit("Expose_HalfGame_LoginPage", buildTrackParams());
    }

    /**
     * 半屏游戏登录态中奖
     */
    public static void exposeHalfGameLoginWin(String winningType, boolean isPrFrom){
        Map<String,String> param = buildTrackParams();
        // winningType and the pre-draw flag are checked independently, so either key, both or
        // neither may be added. For example, ("x", true) gives winning_type=x and from=preDraw
        // alongside mod.
        if (!TextUtils.isEmpty(winningType)){
            param.put("winning_type",winningType);
        }
        if (isPrFrom) param.put("from","preDraw");
        UTAnalyUtils.utCustomHit("Expose_HalflGame_login_win", param);
    }

    /**
     * 半屏游戏登录态中奖-继续游戏
     */
    public static void clickHalfGameLoginWinContinue(boolean isPrFrom){
        Map<String,String> param = buildTrackParams();
        if (isPrFrom) param.put("from","preDraw");
        UTAnalyUtils.utbcContronl("button_HalflGame_login_win_continue", param);
    }

    /**
     * 半屏游戏-登录态未中奖
     */
    public static void exposeHalfGameLoginNoWin(){
        UTAnalyUtils.utCustomHit("Expose_HalfGame_login_nowin", buildTrackParams());
    }

    /**
     * 半屏游戏-登录态-未中奖-继续游戏
     */
    public static void clickHalfGameLoginNoWinContinue(boolean isPrFrom){
        Map<String,String> param = buildTrackParams();
        // Login-state clicks use the same from=preDraw key as the no-login ones, so both flows can
        // be filtered by one value.
        if (isPrFrom) param.put("from","preDraw");
        UTAnalyUtils.utbcContronl("button_HalfGame_login_nowin_continue", param);
    }

    /**
     * 半屏游戏-未中奖-推荐商品曝光
     */
    public static void exposeHalfGameLoginRecommendItem(String itemId){
        Map<String,String> param = buildTrackParams();
        if (!TextUtils.isEmpty(itemId)){
            param.put("item_id",itemId);
        }
        UTAnalyUtils.utCustomHit("Expose_HalfGame_login_RecommendItem", param);
    }

    /**
     * 半屏游戏未中奖-推荐商品click
     */
    public static void clickHalfGameLoginRecommendItemContinue(String itemId){
        Map<String,String> param = buildTrackParams();
        if (!TextUtils.isEmpty(itemId)){
            param.put("item_id",itemId);
        }
        UTAnalyUtils.utbcContronl("button_HalfGame_login_RecommendItem_continue", param);
    }

    public static void clickHalfGameLoginRecommendItemCollection(String itemId){
        Map<String,String> param = buildTrackParams();
        if (!TextUtils.isEmpty(itemId)){
            param.put("item_id",itemId);
        }
        UTAnalyUtils.utbcContronl("button_HalfGame_login_RecommendItem_collection", param);
    }

    /**
     * 全屏营销游戏曝光
     */
    public static void exposeFullGame(String codeSource){
        // codeSource is optional and is sent only when it is non-empty.
        Map<String,String> param = buildTrackParams();
        if (!TextUtils.isEmpty(codeSource)){
            param.put("codeSource",codeSource);
        }
        UTAnalyUtils.utCustomHit("Expose_FullGame", param);
    }

    /**
     * 全屏游戏- 开始游戏点击
     */
    public static void clickFullGameStart(){
        UTAnalyUtils.utbcContronl("button_FullGame_start", buildTrackParams());
    }

    /**
     * 未登录-中奖曝光
     */
    public static void exposeFullGameNoLoginWin(){
        UTAnalyUtils.utCustomHit("Expose_FullGame_nologin_win", buildTrackParams());
    }


    /**
     * 未登录-登录成功曝光
     */
    public static void exposeFullGameNoLoginLoginSuccess(){
        UTAnalyUtils.utCustomHit("Expose_FullGame_nologin_loginsucess", buildTrackParams());
    }


    /**
     * 未登录-中奖- 开始游戏点击
     */
    public static void clickFullGameNoLoginWinStart(){
        UTAnalyUtils.utbcContronl("button_nologin_win_FullGame_start", buildTrackParams());
    }

    /**
     * 未登录- 放弃游戏
     */
    public static void clickFullGameNoLoginGiveUp(){
        UTAnalyUtils.utbcContronl("button_nologin_FullGame_giveup", buildTrackParams());
    }
    /**
     * 登录抽奖曝光
     */
    public static void exposeFullGameIsLoginWin(){
        UTAnalyUtils.utbcContronl("Expose_FullGame_islogin_win", buildTrackParams());
    }


    /**
     * 未登录-未中奖页-曝光
     */
    public static void exposeFullGameNoLoginNoWin(){
        UTAnalyUtils.utCustomHit("Expose_FullGame_nologin_nowin", buildTrackParams());
    }

    /**
     * 未登录-未中奖页-继续游戏点击
     */
    public static void clickFullGameNoLoginNoWinStart(){
        UTAnalyUtils.utbcContronl("button_nologin_nowin_FullGame_start", buildTrackParams());
    }

    /**
     * 未登录-再次确认弹窗-曝光
     */
    public static void exposeFullGameNoLoginReconfirm(){
        UTAnalyUtils.utCustomHit("Expose_FullGame_nologin_Reconfirm", buildTrackParams());
    }

    /**
     * 未登录-再次确认弹窗-我再想想 点击
     */
    public static void clickFullGameNoLoginReconfirmStart(){
        UTAnalyUtils.utbcContronl("button_nologin_Reconfirm_FullGame_start", buildTrackParams());
    }

    /**
     * 未登录-再次确认弹窗-放弃 点击
     */
    public static void clickFullGameNoLoginReconfirmGiveUp(){
        UTAnalyUtils.utbcContronl("button_nologin_Reconfirm_FullGame_giveup", buildTrackParams());
    }

    /**
     * 全屏游戏-提示层曝光
     */
    public static void exposeFullGameTipName(){
        UTAnalyUtils.utCustomHit("Expose_FullGame_Tip_name", buildTrackParams());
    }
    /**
     * 提示层点击继续游戏点击
     */
    public static void clickFullGameTipContinue(){
        UTAnalyUtils.utbcContronl("button_FullGame_Tip_continue", buildTrackParams());
    }

    public static void exposeFullGameRecommendItem(String itemId, String itemName){
        Map<String,String> param = buildTrackParams();
        // item_id and item_name are checked separately, so an event may carry either one, both or
        // neither.
        if (!TextUtils.isEmpty(itemId)){
            param.put("item_id",itemId);
        }
        if (!TextUtils.isEmpty(itemName)){
            // item_name is sent as given, with no trimming or length limit applied here.
            param.put("item_name",itemName);
        }
        UTAnalyUtils.utCustomHit("Expose_FullGame_RecommendItem", param);
    }

    public static void clickFullGameContinue(String itemId){
        Map<String,String> param = buildTrackParams();
        if (!TextUtils.isEmpty(itemId)){
            param.put("item_id",itemId);
        }
        UTAnalyUtils.utbcContronl("button_FullGame_continue", param);
    }

    public static void clickFullGameCollection(String itemId){
        Map<String,String> param = buildTrackParams();
        if (!TextUtils.isEmpty(itemId)){
            param.put("item_id",itemId);
        }
        UTAnalyUtils.utbcContronl("button_FullGame_collection", param);
    }

    /**
     * 全屏游戏-退出登录点击
     */
    public static void clickFullGameLogoff(){
        UTAnalyUtils.utbcContronl("button_FullGame_Logoff", buildTrackParams());
    }




    /**
     * 半屏游戏-兜底登录弹窗-侧边登录中奖 点击
     */
    public static void clickHalfGameLoginWinButtonReceive(){
        UTAnalyUtils.utbcContronl("Expose_HalfGame_login_win_button_receive", buildTrackParams());
    }



    public static void clickSelectAddressOkay(){
        UTAnalyUtils.utbcContronl("Expose_SelectAddress_okay", buildTrackParams());
    }

    public static void exposeSelectAddress(){
        UTAnalyUtils.utCustomHit("Expose_SelectAddress", buildTrackParams());
    }


    public static void clickAddCard(){
        // The event name is a fixed literal, and the map holds at most the mod key.
        UTAnalyUtils.utbcContronl("AddCard_p", buildTrackParams());
    }

    public static void exposeConfirm(){
        UTAnalyUtils.utCustomHit("Expose_confirm", buildTrackParams());
    }

    public static void clickConfirmCancel(){
        UTAnalyUtils.utbcContronl("Expose_confirm_cancel", buildTrackParams());
    }

    public static void clickConfirmOkay(){
        UTAnalyUtils.utbcContronl("Expose_confirm_okay", buildTrackParams());
    }

    /**
     * 全屏游戏-提示登录的时候 兜底登录弹窗-侧边登录中奖 点击
     */
    public static void clickFullGameLoginWinReceive(){
        UTAnalyUtils.utbcContronl("Expose_FullGame_login_win_button_receive", buildTrackParams());
    }


    /**
     * Returns a new HashMap on each call, so keys that one caller adds, such as from or item_id,
     * never carry over into later events. The only shared input is modName.
     */
    private static Map<String, String> buildTrackParams() {
        Map<String, String> trackParams = new HashMap<String, String>();
        // TextUtils.isEmpty treats null and zero length alike, so an unset modName just omits
        // "mod".
        if (!TextUtils.isEmpty(modName)) {
            trackParams.put("mod", modName);
        }
        return trackParams;
    }
}
