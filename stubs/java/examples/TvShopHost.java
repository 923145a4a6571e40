/*
 * Example host of the TV shopping SDK: the calls that a host app makes, one method an entry.
 * Not part of the SDK; the README shows these calls and the tests run the SDK's jobs through them.
 */
package examples;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.ixravan.tvbuy.ZPTVBuyManager;
import com.yunos.baseservice.osupdate.OSUpdate;
import com.yunos.baseservice.osupdate.OsupdateListener;
import com.yunos.tvbuyview.ZalriRiaBundle;
import com.yunos.tvbuyview.ZalriRiaImp;
import com.yunos.tvbuyview.OperationTaoBao;
import com.yunos.tvbuyview.util.TvBuyInit;
import com.yunos.tvbuyview.util.TvTaoSDKUri;
import com.zalriria.common.login.activity.FullLoginActivity;
import com.zalriria.tvgame.ZalriRiaGameController;
import com.zalriria.tvgame.ZalriRiaGameImp;
import com.zalriria.tvgame.activity.TvTaoGameActivity;
import com.zalriria.tvcomponent.activity.ComponentActivity;
import com.zalriria.tvgame.listener.OnGameStatusListener;
import com.zalriria.tvsearch.SearchResultOperation;
import com.zalriria.tvsearch.callback.SearchResultCallBack;
import com.zalriria.tvsearch.view.SearchResultView;

import java.util.List;

public final class TvShopHost {
    public static final String APP_KEY = "23456789";

    private TvShopHost() {
    }

    /** Once, when the host starts. */
    public static void init(Context context) {
        TvBuyInit.init(context, APP_KEY, true, null);
    }

    /** The lottery game over the host's video; the host forwards keys and Back to it. */
    public static ZalriRiaGameController showGame(Activity host, String gameId, OnGameStatusListener listener) {
        ZalriRiaGameController game = ZalriRiaGameImp.getDefault(host);
        game.setOnGameStatusListener(listener);
        game.showGameView(gameId, null, "Page_Video");
        return game;
    }

    /** The full-screen game. */
    public static void openFullGame(Activity host, String gameId, String activityCode) {
        host.startActivity(new Intent(host, TvTaoGameActivity.class)
                .putExtra("gameId", gameId).putExtra("activityCode", activityCode));
    }

    /** Searches the goods in a frame of the video; on success the result shows in a SearchResultView. */
    public static void searchImage(Context context, Bitmap frame, SearchResultCallBack callBack) {
        new SearchResultOperation(context).setImageBitmap(frame, null, "tv", "screen", "player", callBack);
    }

    public static SearchResultView searchResultView(Context context) {
        return new SearchResultView(context);
    }

    /** The goods overlay of a video: init once, then showGoods as the video plays. */
    public static void startGoods(Context context, String userName, String videoId) {
        ZPTVBuyManager.getInstance().init(context, APP_KEY, userName, videoId);
    }

    public static int showGoods(String videoId, long positionMs) {
        return ZPTVBuyManager.getInstance().showGoods(videoId, positionMs);
    }

    /** A page of cards (goods, shops, coupons, buttons); page "k" is the bundled assets/data.json. */
    public static void openPage(Activity host, String pageId) {
        host.startActivity(new Intent(host, ComponentActivity.class).putExtra("pageId", pageId));
    }

    /** Signing in (QR code or the quick login of an account the device knows). */
    public static void login(Activity host) {
        host.startActivityForResult(new Intent(host, FullLoginActivity.class), FullLoginActivity.LOGIN_REQUEST_CODE);
    }

    /** The system update: binds the platform's update service; check, download, verify, install in turn. */
    public static OSUpdate osUpdate(Context context, OsupdateListener listener) {
        return new OSUpdate(context, listener);
    }

    /** The half-screen shopping overlay over the host's video: one per Activity, in its window. */
    public static ZalriRiaBundle overlay(Activity host, boolean horizontal) {
        ZalriRiaBundle overlay = ZalriRiaImp.getDefault(host);
        overlay.setOrientation(horizontal);
        overlay.attachToView((ViewGroup) host.getWindow().getDecorView());
        return overlay;
    }

    /** The overlay's goods list of the host's own items. */
    public static void showItems(ZalriRiaBundle overlay, List<String> itemIds, String activityCode) {
        overlay.getOperationCustom().showItemsList(itemIds, "Page_Video", "同款", activityCode);
    }

    /** A zalririaSDK:// address (venue, game, goods detail, SKU, ...) from the overlay. */
    public static boolean open(ZalriRiaBundle overlay, String uri) {
        return TvTaoSDKUri.parse((ZalriRiaImp) overlay, uri);
    }

    /** The business of an activity code, then its screen from the overlay (a venue, a game...). */
    public static void showBusiness(final Activity host, final ZalriRiaBundle overlay, String activityCode) {
        overlay.getOperationTabBao().getBusinessByActivityCode(activityCode, new OperationTaoBao.BusinessListener() {
            @Override
            public void onSuccess(String business, String uri) {
                overlay.getOperationTabBao().showTvTaoView(host, uri);
            }

            @Override
            public void onFail(String message) {
            }
        });
    }
}
