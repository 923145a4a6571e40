/*
 * Shows a strip of recommended clips along the bottom of the player and starts playback of the one
 * the user clicks. Once a media controller is attached, loadRecommendations picks a source: the
 * controller's asset list, the one in its player params, or a network fetch of the asset info's
 * recommend URL. Either path builds a RecommendAdapter whose rows are filled by bindItemView,
 * hands it to the RecommendContainer and focuses a starting item. Click handlers read the
 * assetList and assetUrl fields that loadRecommendations stores, and they also dereference
 * mediaController, so attachMediaController must run before any item can be clicked.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.R;

import com.nornezo.cs.model.DemandListNew;
import com.nornezo.cs.model.IAssetList;
import com.nornezo.cs.model.Recommend;
import com.nornezo.cs.ui.ActivityPlayer;
import com.nornezo.cs.widget.mediacontrol.adapter.RecommendAdapter;
import com.nornezo.cs.widget.mediacontrol.adapter.RecommendEntry;
import com.nornezo.cs.widget.videoview.PlayerParams;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendVideoClipPanel extends FrameLayout {
	private RecommendContainer recommendContainer;
	private MediaController mediaController;
	/**
	 * Set by loadRecommendations; when non-null, a click replays this list from the clicked index
	 * instead of playing the item's own URL.
	 */
	private IAssetList assetList;
	/**
	 * Passed along with assetList when replaying from the list, so it always comes from the same
	 * controller read.
	 */
	private String assetUrl;
	/**
	 * 自有的推荐数据
	 */
	private DemandListNew demandList = new DemandListNew();

	public RecommendVideoClipPanel(Context context) {
		super(context);
		initView();
	}
	
	/**
	 * 将推荐数据合并到自有推荐数据中
	 * 
	 * @param data
	 *            要合并的推荐数据
	 */
	private void mergeRecommendAssets(Recommend data) {
		// The datum and asset list are created lazily so this works on a fresh DemandListNew; each
		// call appends, so merging the same data twice leaves duplicate assets.
		DemandListNew.Datum datum = demandList.getDatum();
		if (datum == null) {
			datum = new DemandListNew.Datum();
			demandList.setDatum(datum);
		}
		List<DemandListNew.Asset> assets = datum.getAssets();
		if (assets == null) {
			assets = new ArrayList<DemandListNew.Asset>();
			datum.setAssets(assets);
		}
		List<Recommend.RecommendData> xactRecomendDataList = data.getData();
		// A null or empty result still leaves the empty datum and list in place.
		if (xactRecomendDataList == null || xactRecomendDataList.size() == 0)
			return;
		for (Recommend.RecommendData xactRecomendData : xactRecomendDataList) {
			DemandListNew.Asset asset = new DemandListNew.Asset();
			asset.setPicUrl(xactRecomendData.getPicUrl());
			asset.setTitle(xactRecomendData.getTitle());
			asset.setSummary(xactRecomendData.getSummary());
			asset.setJsonUrl(xactRecomendData.getJsonUrl());
			asset.setLayout(xactRecomendData.getLayout());
			assets.add(asset);
		}
	}
	
	private void initView(){
        // Clipping is off so focused items, scaled to 1.15 in bindItemView, can draw past this
        // panel's and the container's bounds.
        setClipChildren(false);
        setClipToPadding(false);
        setBackgroundResource(R.drawable.media_controller_recommend_video_clip_bg);
        // FOCUS_AFTER_DESCENDANTS lets a recommendation item take focus first; the panel itself
        // takes it only if no item does.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        // The panel is 300dp tall while the container below is 225dp anchored at the bottom,
        // leaving the top 75dp showing only the background.
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.d_300dp)));
        recommendContainer = new RecommendContainer(getContext());
        // Four slots visible at once; loadRecommendations compares the item count with this to
        // choose which child gets first focus.
        recommendContainer.setShowItemCount(4);
        recommendContainer.setPadding(getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.d_30dp), 0, getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.d_30dp), 0);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.d_225dp));
        layoutParams.gravity = Gravity.BOTTOM;
        recommendContainer.setLayoutParams(layoutParams);
        addView(recommendContainer);
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys go only to the container; FrameLayout's own dispatch is not called, so the panel's
        // result is the container's result.
        return recommendContainer.dispatchKeyEvent(event);
    }

	public void attachMediaController(MediaController mediaController) {
		this.mediaController = mediaController;
		loadRecommendations();
	}

	private void loadRecommendations() {
		// Without a controller or its asset info nothing is loaded and the container keeps
		// whatever adapter it had.
		if (mediaController == null || mediaController.getAssetInfo() == null) {
            return;
        }
		assetList = mediaController.getAssetList();
		assetUrl = mediaController.getAssetUrl();
		// Falls back to the list carried in the player params when the controller itself has none.
		if (assetList == null && mediaController.getPlayerParams() != null) {
			assetList = mediaController.getPlayerParams().getAssetList();
		}
		if (assetList == null) {
			String url;
			// The onPlay parameter is appended with '&', so the recommend URL is expected to
			// already contain a query string.
			url = mediaController.getAssetInfo().getRecommendUrl()
					+ "&onPlay="
					+ mediaController.getAssetInfo().getAssetFrom();
			DataFetchModule.getInstance().fetchObjectGet(url, Recommend.class,
					new DataFetchListener.ObjectListener() {

						@Override
						public void onObjectGet(int error,
								String requestedURL, ObjectBase object) {
							// Any nonzero error code drops the response and leaves the container
							// unchanged.
							if (error != 0)
								return;
							final Recommend recommendData = (Recommend) object;
							if (recommendData == null)
								return;
							mergeRecommendAssets(recommendData);
							final RecommendAdapter adapter = new RecommendAdapter(
									recommendData.getData());
							adapter.setViewInterface(new RecommendAdapter.ViewInterface() {

								@Override
								public View getView(int index, Object item, View view,
										ViewGroup parent) {
									Recommend.RecommendData data = (Recommend.RecommendData) item;
									return bindItemView(view, index,
											data.getTitle(),
											data.getPicUrl(),
											data.getJsonUrl());
								}
							});
                            recommendContainer.setAdapter(adapter);
							// With no items there is no child to focus, so the method stops after
							// installing the empty adapter.
							if (adapter.getCount() == 0) {
                                return;
                            }
							// All items fit in the visible slots, so the first is focused; with
							// more, e.g. 6 items and 4 slots, child 1 is focused.
							if (adapter.getCount() <= recommendContainer.getShowItemCount()) {
                                recommendContainer.getChildAt(0).requestFocus();
                            } else {
                                recommendContainer.getChildAt(1).requestFocus();
                            }
						}
					});
		} else {
            // The local-list path is posted, so the adapter is installed on a later turn of the
            // view's message queue rather than inside attachMediaController.
            post(new Runnable() {
                @Override
                public void run() {
                    final RecommendAdapter adapter = new RecommendAdapter(RecommendEntry.generateList(assetList));
                    adapter.setViewInterface(new RecommendAdapter.ViewInterface() {
                        @Override
                        public View getView(int index, Object item, View view, ViewGroup parent) {
                            RecommendEntry entry = (RecommendEntry) item;
                            return bindItemView(view, index, entry.getTitle(), entry.getPicUrl(), entry.getJsonUrl());
                        }
                    });
                    recommendContainer.setAdapter(adapter);
                    // Same focus rule as the network path, but compared against the list size
                    // instead of the adapter count.
                    if (assetList.getSize() <= recommendContainer.getShowItemCount()) {
                        recommendContainer.getChildAt(0).requestFocus();
                    } else {
                        recommendContainer.getChildAt(1).requestFocus();
                    }
                }
            });
		}
	}

	/**
	 * Fills a recycled or freshly inflated row and wires its focus and click handling; index is
	 * the row's adapter position and jsonUrl its own play URL.
	 */
	private View bindItemView(View view, final int index, String title,
			String picUrl, final String jsonUrl) {
		if (view == null) {
			// Inflated with a null parent, so layout attributes on the layout's root are not
			// applied.
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.media_controller_prompt_footer_video_recommend,
					null);
		}
		view.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view,
					boolean hasFocus) {
				// Gaining focus selects the title, scales the row to 1.15 and records it in the
				// container; losing focus reverses both and clears the record.
				if (hasFocus) {
					view.findViewById(cn.com.nornezo.main.R.id.title)
							.setSelected(true);
                    view.setScaleX(1.15f);
                    view.setScaleY(1.15f);
					recommendContainer.setFocusedItemIndex(view);
				} else {
					view.findViewById(cn.com.nornezo.main.R.id.title).setSelected(false);
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                    recommendContainer.setFocusedItemIndex(null);
				}
			}
		});
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Playback stops before switching; hiding the current view is posted so it runs
				// after this click handler returns.
				mediaController.getPlayer().stopPlayback();
				mediaController.post(new Runnable() {

					@Override
					public void run() {
						mediaController.hideCurrentView();
					}
				});
				// Without a list the clicked row's jsonUrl is played alone; with one, the whole
				// list is replayed from this row's index using play type 1 and the panel's
				// assetUrl.
				if (assetList == null) {
					// Inside ActivityPlayer a new play intent is started; anywhere else the
					// controller's player, cast to WasuPlayerView, plays in place.
					if (getContext() instanceof ActivityPlayer) {
						Intent intent = new Intent("com.nornezo.action.play");
						intent.putExtra(
								ActivityPlayer.ASSET_URL,
								jsonUrl);
						mediaController.getContext().startActivity(intent);
					} else {
						PlayerParams playerParams = new PlayerParams();
						playerParams.setAssetUrl(jsonUrl);
						((WasuPlayerView) mediaController.getPlayer())
								.play(playerParams);
					}
				} else {
					if (getContext() instanceof ActivityPlayer) {
						Intent intent = new Intent("com.nornezo.action.play");
						intent.putExtra(ActivityPlayer.PLAY_TYPE,
								1);
						intent.putExtra(IntentConstant.PLAY_INDEX.value(), index);
						// The cast to Serializable throws if the IAssetList implementation is not
						// serializable.
						intent.putExtra("asset_list",
								(Serializable) assetList);
						intent.putExtra(ActivityPlayer.ASSET_URL,
								assetUrl);
						mediaController.getContext().startActivity(intent);
					} else {
						PlayerParams playerParams = new PlayerParams();
						playerParams
								.setPlayType(1);
						playerParams.setPlayIndex(index);
						playerParams.setAssetList(assetList);
						playerParams.setAssetUrl(assetUrl);
						((WasuPlayerView) mediaController.getPlayer())
								.play(playerParams);
					}
				}
			}
		});

		ImageView imageView = (ImageView) view.findViewById(R.id.pic);
		TextView titleView = (TextView) view.findViewById(cn.com.nornezo.main.R.id.title);

		FrescoImageFetcherModule.getInstance().attachImage(
				picUrl,
				imageView,
				getResources().getDimensionPixelSize(
						cn.com.nornezo.main.R.dimen.d_10dp));
		titleView.setText(title);

		return view;
	}

}
