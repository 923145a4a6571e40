/*
 * Shows a component page built by two Tangram engines: one fills the main container list and the
 * other fills an optional side "floor" list. The page JSON comes either from the bundled data.json
 * asset or from an Mtop request. In both cases the page style is applied first (page name,
 * background colour and background image), then the container data, then the floor data and
 * layout. The background image is blurred on a worker thread and set in a StateListDrawable, and
 * scrolling the container toggles the selected state to switch between the clear and blurred
 * versions. TangramBuilder.init must run before the builders are created, and onDestroy tears down
 * both engines and the builder.
 */
package com.zalriria.tvcomponent.activity;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalriria.android.ui3.widget.ErrorView;
import com.zalriria.common.base.BaseActivity;
import com.zalriria.common.uicontrol.utils.ColorParseUtil;
import com.zalriria.common.util.FastBlur;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.RtEnv;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.widget.TvRecyclerView;
import com.zalriria.tvcomponent.R;
import com.zalriria.tvcomponent.protocol.ProtocolUtil;
import com.zalriria.tvcomponent.request.RequestComponentPageInfo;
import com.zalriria.tvcomponent.support.ItemFloorFocusSupport;
import com.zalriria.tvcomponent.support.SampleClickSupport;
import com.zalriria.tvcomponent.tangram.TangramBuilder;
import com.zalriria.tvcomponent.tangram.TangramEngine;
import com.zalriria.tvcomponent.tangram.dataparser.concrete.Card;
import com.zalriria.tvcomponent.tangram.structure.card.SingleColumnCard;
import com.zalriria.tvcomponent.tangram.util.IInnerImageSetter;
import com.zalriria.tvcomponent.view.ItemFloorView;
import com.zalriria.tvcomponent.view.TvtaoContainerView;
import com.zalriria.tvcomponent.vlayout.VirtualLayoutManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComponentActivity extends BaseActivity {
    /**
     * Prefix for the request and response log lines.
     */
    private final String TAG = ComponentActivity.class.getSimpleName();
    private TangramEngine containerEngine, floorEngine;
    private TvRecyclerView containerRecyclerView, floorRecyclerView;
    private ConstraintLayout componetRootView;
    private ImageView pageBg;
    private ErrorView errorview;
    private String utPageName;
    /**
     * clearBg is the loaded background image and blurBg its blurred copy made on a worker thread;
     * both feed the StateListDrawable built in resetPageBg.
     */
    private Bitmap clearBg, blurBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page name is only known after the page JSON is parsed, so page appear is reported
        // from setPageStyle and disappear from onPause.
        setMaualUTPage(true);
        // Image loader shared by the cells of both engines; it skips loading once the activity is
        // destroyed so no image is displayed into a dead view.
        TangramBuilder.init(this, new IInnerImageSetter() {
            @Override
            public <IMAGE extends ImageView> void doLoadImageUrl(@NonNull IMAGE view, @Nullable String url) {
                if (!activityIsDestroy()) {
                    ImageLoaderManager.getImageLoaderManager(ComponentActivity.this).displayImage(url, view);
                }
            }
        }, ImageView.class);
        // Each engine has its own builder, so each has its own registry. The container gets
        // "testView" plus the cells from ProtocolUtil, and the floor gets "item_floor" and the
        // "container-floor" card type that setFloorStyle later looks up.
        TangramBuilder.InnerBuilder builderEngine = TangramBuilder.newInnerBuilder(this);
        TangramBuilder.InnerBuilder floorEngineBuilder = TangramBuilder.newInnerBuilder(this);
        builderEngine.registerCell("testView", TvtaoContainerView.class);
        ProtocolUtil.cellRegister(builderEngine);

        floorEngineBuilder.registerCell("item_floor", ItemFloorView.class);
        floorEngineBuilder.registerCard("container-floor", SingleColumnCard.class);
        containerEngine = builderEngine.build();
        floorEngine = floorEngineBuilder.build();
        setContentView(R.layout.tvtao_activity_component);
        componetRootView = (ConstraintLayout) findViewById(R.id.componet_root);
        containerRecyclerView = (TvRecyclerView) findViewById(R.id.componet_container_recycler);
        floorRecyclerView = (TvRecyclerView) findViewById(R.id.componet_floor_recycler);
        pageBg = (ImageView) findViewById(R.id.componet_page_bg);
        errorview = (ErrorView) findViewById(R.id.errorview);
        // Engines are bound to their recycler views before any data is set, so setData in either
        // load path renders immediately.
        containerEngine.bindView(containerRecyclerView);
        floorEngine.bindView(floorRecyclerView);
        containerRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                VirtualLayoutManager layoutManager = (VirtualLayoutManager) recyclerView.getLayoutManager();
                // Any first visible position above 0 means the list has scrolled off its top, and
                // selecting pageBg switches its StateListDrawable to the blurred image; back at
                // position 0 the clear image shows.
                pageBg.setSelected(layoutManager.findFirstVisibleItemPosition() > 0);
            }
        });
        containerEngine.addSimpleClickSupport(new SampleClickSupport());

        // The floor focus handler gets the container engine and its recycler view, linking focus
        // in the floor list to the container list.
        floorEngine.addSimpleFocusSupport(new ItemFloorFocusSupport(this, containerEngine, containerRecyclerView));

        // Page id "k" loads the bundled local data instead of requesting it
        if ("k".equalsIgnoreCase(getIntent().getStringExtra("pageId"))) {
            String jsonData = new String(getAssertsFile(this, "data.json"));
            JSONObject jsonObject;

            try {
                // The local file wraps the page in "data", unlike the network response. The strict
                // getters throw on a missing key, and the catch below then leaves whatever was
                // applied before the failure, such as the page style without container data.
                jsonObject = new JSONObject(jsonData).getJSONObject("data");
                setPageStyle(jsonObject);

                JSONArray jsonArray = jsonObject.getJSONArray("container");
                containerEngine.setData(jsonArray);

                if (jsonObject.getBoolean("hasFloor")) {
                    jsonArray = jsonObject.getJSONArray("floor");
                    floorEngine.setData(jsonArray);
                    setFloorStyle();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            requestPageInfo(getIntent().getStringExtra("pageId"));
        }
    }

    @Override
    public String getPageName() {
        return utPageName;
    }

    private void requestPageInfo(String pageId) {
        // The progress dialog is closed in both the success and the error callback.
        OnWaitProgressDialog(true);
        RequestComponentPageInfo requestBean = new RequestComponentPageInfo(pageId);
        TvBuyLog.i(TAG, "requestPageInfo request = " + requestBean.toString());
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int requestCode, NetworkResponse response) {
                OnWaitProgressDialog(false);
                // Clears an error view left from an earlier failed request.
                showErrorView(false);
                String responseString = response.jsonData;
                try {
                    TvBuyLog.i(TAG, "requestPageInfo response = " + responseString);
                    JSONObject jsonObject = new JSONObject(responseString);
                    setPageStyle(jsonObject);

                    JSONArray jsonArray = jsonObject.optJSONArray("container");
                    // Uses opt getters, so missing keys are skipped instead of aborting; container
                    // data is only set when the array is present and non-empty.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        setPageListData(jsonArray);
                    }
                    // optBoolean is false for a missing or non-boolean "hasFloor", so the floor
                    // list stays as laid out in XML.
                    if (jsonObject.optBoolean("hasFloor")) {
                        jsonArray = jsonObject.optJSONArray("floor");
                        setPageFloorData(jsonArray);
                        setFloorStyle();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int requestCode, NetworkResponse response) {
                OnWaitProgressDialog(false);
                TvBuyLog.i(TAG, "requestPageInfo error = " + response.errorCode + "," + response.errorMsg);
                showErrorView(true);
            }
        }, requestBean);
    }
    public void showErrorView(boolean show){
        errorview.setVisibility(show?View.VISIBLE:View.GONE);
    }

    private void setPageListData(JSONArray jsonArray) {
        containerEngine.setData(jsonArray);
    }

    private void setPageFloorData(JSONArray jsonArray) {
        floorEngine.setData(jsonArray);
    }

    private void setPageStyle(JSONObject jsonObject) {
        // optString gives an empty string when the key is missing, and that empty name is what
        // utPageAppear and getPageName then report.
        utPageName = jsonObject.optString("utPageName");
        utPageAppear();
        String bgColor = jsonObject.optString("bgColor");
        // The theme's default background colour is handed to ColorParseUtil as the fallback for
        // bgColor.
        componetRootView.setBackgroundColor(ColorParseUtil.parseColor(bgColor, getResources().getColor(R.color.tvtao_venue_default_theme_bg_color)));
        String bgPic = jsonObject.optString("bgPic");
        // Loads the bitmap without a target view; only a completed load does anything, so after a
        // failure or cancel the page background stays as it was.
        ImageLoaderManager.getImageLoaderManager(this).loadImage(bgPic, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                clearBg = loadedImage;
                doBlur();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

    }
    /**
     * Returns at once when no background has loaded. Otherwise it blurs clearBg to screen size on
     * a new thread and posts resetPageBg to the UI thread only when a blurred bitmap came back.
     */
    private void doBlur(){
        if(clearBg==null){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics metrics =  getResources().getDisplayMetrics();
                int height = metrics.heightPixels;
                int width = metrics.widthPixels;
                blurBg  = FastBlur.doBlurAfterCompress(clearBg, 4,  20, width, height, 0, 0);
                if(blurBg != null){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resetPageBg(blurBg);
                        }
                    });
                }
            }
        }).start();
    }
    /**
     * A StateListDrawable uses the first entry whose states match, and the empty state set matches
     * everything. So the selected (blurred) entry must be added before the default (clear) one, or
     * the blurred image would never show. With a null bitmap only the clear image is set.
     */
    private void resetPageBg(Bitmap bitmap){
        StateListDrawable stateListDrawable = new StateListDrawable();
        if(bitmap != null){
            stateListDrawable.addState(new int[] {android.R.attr.state_selected}, new BitmapDrawable(bitmap));
        }
        stateListDrawable.addState(new int[] {}, new BitmapDrawable(clearBg));

        // setBackground exists from API 16; older devices use the deprecated
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            pageBg.setBackground(stateListDrawable);
        } else {
            pageBg.setBackgroundDrawable(stateListDrawable);
        }
        pageBg.setVisibility(View.VISIBLE);
    }
    /**
     * Shows the floor list and stops the container list from giving focus to its first child. It
     * then sizes the floor from the style of the first "container-floor" card; a missing card or
     * style leaves the XML size and margins. A height or width of 0 or less also keeps the XML
     * value.
     */
    private void setFloorStyle() {
        containerRecyclerView.setIsFirstChildFocus(false);
        floorRecyclerView.setVisibility(View.VISIBLE);
        List<Card> floorCards = floorEngine.getCardByType("container-floor");
        if (floorCards != null && floorCards.size() > 0) {
            Card floorContainerCard = floorCards.get(0);
            if (floorContainerCard.style == null) {
                return;
            }
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) floorRecyclerView.getLayoutParams();

            if (floorContainerCard.style.height > 0) {
                layoutParams.height = floorContainerCard.style.height;
            }
            if (floorContainerCard.style.width > 0) {
                layoutParams.width = floorContainerCard.style.width;
            }

            // layoutMargin is ordered top, right, bottom, left
            layoutParams.setMargins(floorContainerCard.style.layoutMargin[3],
                    floorContainerCard.style.layoutMargin[0],
                    floorContainerCard.style.layoutMargin[1],
                    floorContainerCard.style.layoutMargin[2]);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending image loads are cancelled first so no callback starts a blur or sets a bitmap on
        // the destroyed activity. The engines are null-checked before being destroyed, and
        // TangramBuilder.destory releases what TangramBuilder.init set up in onCreate.
        ImageLoaderManager.getImageLoaderManager(this).cancelLoadAllTaskFor();
        if (containerEngine != null) {
            containerEngine.destroy();
        }
        if (floorEngine != null) {
            floorEngine.destroy();
        }
        TangramBuilder.destory();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Broadcasts a resume message through RtEnv each time the activity resumes.
        RtEnv.fire(RtEnv.Msg.mk("ComponentActivity.onResume", null));
    }

    @Override
    protected void onPause() {
        super.onPause();
        utPageDisAppear();
    }

    /**
     * Reads the whole asset into one array sized by available() with a single read. Returns null
     * when the asset cannot be opened or the read throws. The buffered stream is closed in the
     * finally block, and errors from close are ignored.
     */
    public static byte[] getAssertsFile(Context context, String fileName) {
        AssetManager manager = context.getAssets();
        InputStream is;
        try {
            is = manager.open(fileName);
            if (is == null) {
                return null;
            }
            BufferedInputStream bis = null;

            try {
                bis = new BufferedInputStream(is);
                int size = bis.available();
                byte buffer[] = new byte[size];
                bis.read(buffer);
                return buffer;
            } catch (IOException e) {
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (Exception e) {
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

}
