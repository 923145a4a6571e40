/*
 * Shows a scrollable carousel of films loaded from the intent's data URI, along with a clock, the
 * user's login/VIP status and a button that starts a monthly package purchase. doCreate binds the
 * views and then calls uploadLog, which starts the clock, fetches the film list and calls
 * bindGallery on success. bindGallery gives the gallery an adapter that reports Integer.MAX_VALUE
 * items and maps each position back to a film with position % itemCount. The shared handler
 * redraws the clock every minute and hides the position tip five seconds after an item gains
 * focus. itemCount is shared by the adapter and the click listener and must be nonzero before
 * either runs.
 */
package com.nornezo.cs.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import basic.BuilderTypeManager.BuildType;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.business.usergrowth.UGSSingleton;
import com.nornezo.cs.model.FilmSpecialModel;
import com.nornezo.cs.protocol.FilmSpecialProtocol;
import com.nornezo.comp.pay.DialogPay;
import com.nornezo.model.userlogin.DialogLogin;
import com.nornezo.compfactory.WasuCompFactory;
import com.nornezo.cs.utils.BitmapUtils;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.cs.widget.RotateGallery;
import com.nornezo.cs.widget.videoview.WasuPlayerViewPayUtil;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import sta.util.StringUtils2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import us.feras.ecogallery.EcoGalleryAdapterView;

public class AcitivityQqbMovieList extends ActivityBase implements View.OnClickListener {

	private RotateGallery gallery;
	private TextView tipsText, vipText, countText, timeText;
	private View arrowLeft, arrowRight;
	private List<FilmSpecialModel> films = new ArrayList<FilmSpecialModel>();
	private int itemCount;
	private String dataUri = null;
	private SimpleDateFormat timeFormat;
	private DialogPay payDialog;

	/**
	 * Message 0 redraws the clock and queues itself again one minute later, so a single send keeps
	 * it running. Message 1 hides the position tip. onDestroy clears both.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setTimeText();
				handler.sendEmptyMessageDelayed(0, 60 * 1000);
				break;
			case 1:
				tipsText.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}

	};

	/**
	 * The formatter is created on first use. "HH:mm" is 24-hour time, so half past two in the
	 * afternoon shows as 14:30.
	 */
	public void setTimeText() {
		if (timeFormat == null) {
			timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
		}
		if (timeText != null) {
			timeText.setText(timeFormat.format(new Date()));
		}
	}

	/**
	 * Decoded in setDefaultBg and recycled in onDestroy.
	 */
	Bitmap background = null;

	@SuppressWarnings("deprecation")
	@Override
	protected void setDefaultBg(Drawable drawable) {
		background = BitmapUtils.readBitMapByDecodeStream(
				AcitivityQqbMovieList.this, R.drawable.qqb_detail_bg);
		getWindow().setBackgroundDrawable(
				new BitmapDrawable(this.getResources(), background));
	}

	@Override
	protected void doCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_qqb);
		dataUri = this.getIntent().getStringExtra(
				IntentConstant.DATAURI.value());
		// The views must be bound before the fetch starts, because its callback uses the gallery
		// and the arrow views.
		releaseImageResources();
		uploadLog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the labels reflect any login or purchase made in another
		// screen.
		initLoadingView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Without this, the self-requeuing clock message would keep firing after the activity
			// is gone.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		BitmapUtils.recycleBitmap(background);
		background = null;
	}

	private void releaseImageResources() {
		vipText = (TextView) findViewById(R.id.tv_vip);
		vipText.setOnClickListener(this);
		countText = (TextView) findViewById(R.id.tv_count);
		timeText = (TextView) findViewById(R.id.tv_time);
		arrowLeft = findViewById(R.id.v_arrow_left);
		arrowRight = findViewById(R.id.v_arrow_right);
		tipsText = (TextView) findViewById(R.id.tv_tips);
		gallery = (RotateGallery) findViewById(R.id.gallery);
		gallery.setOnItemClickListener(new EcoGalleryAdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(EcoGalleryAdapterView<?> parent, View view,
					int position, long id) {
				// Maps the virtual position to a real film. With 3 films, position 7 opens film 7
				// % 3 = 1.
				IntentMap.startIntent(AcitivityQqbMovieList.this, null, null,
						films.get(position % itemCount).getJsonUrl(),
						AcitivityQqbDetail.class);
			}
		});
	}

	private void initLoadingView() {
		// Only state 1 clears the phone number. States 1 and 3 share the same label, and every
		// other state shows the renewal label.
		int loginState = UserUtils.checkLoginAndVipState();
		if (loginState == 1) {
			vipText.setText("VIP随心看");
			countText.setText("");
		} else {
			countText.setText(AuthSDK.getInstance().getValue("phone"));
			if (loginState == 3) {
				vipText.setText("VIP随心看");
			} else {
				vipText.setText("续订有优惠");
			}
		}
	}

	private void uploadLog() {
		handler.sendEmptyMessage(0);
		if (dataUri != null && !StringUtils2.isBlank(dataUri)) {
			// The appended parameters start with "&", so dataUri is expected to already contain a
			// query string. They request page 1 with up to 200 items.
			dataUri = dataUri.trim() + "&page=1&psize=200";
		} else {
			this.finish();
		}
		showLoading();
		FilmSpecialProtocol.fetch(dataUri,
				new FilmSpecialProtocol.FilmSpecialFetchCallback() {
					@Override
					public void onResult(boolean success,
							FilmSpecialProtocol protocol) {
						hideLoading();
						if (success) {
							List<FilmSpecialModel> medias = protocol
									.getFilmSpecialList();
							if (medias != null) {
								films.addAll(medias);
							}
							bindGallery();
						} else {
							if (protocol != null) {
								// Event id 1 routes a retry back to uploadLog through reTry.
								showDataFetchError("数据获取失败", 1);
							} else {
								showErrorExitDlg(getResources().getString(
										R.string.error_unknown));
							}

						}
					}
				});
	}

	@Override
	public void reTry(int eventId) {
		if (1 == eventId) {
			uploadLog();
		}
	}

	private void bindGallery() {
		FilmAdapter adapter = new FilmAdapter(films);
		// itemCount must be set before the adapter is used, since getView and the click listener
		// divide by it. An empty list returns before any adapter is set, which avoids a modulo by
		// zero.
		itemCount = films.size();
		if (itemCount == 0) {
			return;
		}
		gallery.setAdapter(adapter);
		// start in the middle of the endless list, aligned to the first film
		int id = Integer.MAX_VALUE / 2;
		// Integer.MAX_VALUE / 2 is 1073741823. With 4 films, off is 3 and the selection is
		// 1073741820, which is index 0. The user can scroll about a billion items in either
		// direction.
		int off = id % itemCount;
		gallery.setSelection(id - off);
		gallery.requestFocus();
		arrowLeft.setVisibility(View.VISIBLE);
		arrowRight.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

		// Only vipText registers this listener. A logged-out user sees the login dialog first;
		// after a successful login, a LOGON growth event is sent and the booking continues.
		if (!UserUtils.checkLogin()) {
			WasuPlayerViewPayUtil.getInstance().ShowLoginUI(
					AcitivityQqbMovieList.this, BuildType.loginurl,
					new DialogLogin.LoginStatusListener() {
						@Override
						public void onLogStatus(boolean logStatus) {
							if (logStatus) {
								UGSSingleton
										.getInstance()
										.ugsRequest(
												UGSSingleton.BehaviourEnum.LOGON);
								// The pay dialog is created once and reused by both branches.
								if (payDialog == null) {
									payDialog = new WasuCompFactory()
											.createUniPay(
													AcitivityQqbMovieList.this,
													BuildType.payTypeUrl);
								}
								WasuPlayerViewPayUtil.getInstance()
										.BookWasuMonthPackage(payDialog,
												payStatusListener);
							}
						}
					});

		} else {
			if (payDialog == null) {
				payDialog = new WasuCompFactory().createUniPay(
						AcitivityQqbMovieList.this,
						BuildType.payTypeUrl);
			}
			WasuPlayerViewPayUtil.getInstance().BookWasuMonthPackage(payDialog,
					payStatusListener);
		}
	}

	/**
	 * Wraps the shared film list. Every index is reduced with the activity's itemCount, not with
	 * this list's size.
	 */
	private class FilmAdapter extends BaseAdapter {
		private List<FilmSpecialModel> films;

		public FilmAdapter(List<FilmSpecialModel> films) {
			this.films = films;
		}

		// virtually endless, so the gallery can scroll around forever
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			// The virtual position itself is returned, not a film.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {

			// Maps the virtual position to a real film. With 3 films, position 1073741824 gives
			// index 1.
			final int index = pos % itemCount;

			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.item_qqb, parent, false);
			}
			// The listener is replaced on every bind because convertView is recycled and must
			// capture the current index.
			convertView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View itemView, boolean isFocus) {

					if (isFocus) {
						// Cancels any earlier hide timer so that it cannot hide this item's tip
						// too soon.
						handler.removeMessages(1);
						tipsText.setVisibility(View.VISIBLE);
						// The tip is 1-based. Index 1 of 3 films shows "2/3".
						tipsText.setText(index % itemCount + 1 + "/" + itemCount);
						handler.sendEmptyMessageDelayed(1, 5 * 1000);
					} else {
						tipsText.setVisibility(View.GONE);
					}
				}
			});
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.iv);
			// The tag holds the real film index, not the virtual position.
			convertView.setTag(index);
			FrescoImageFetcherModule.getInstance().attachImage(
					films.get(index).getPicUrl(), imageView);

			return convertView;
		}
	}

	/**
	 * The status labels are refreshed after every payment result. Any resultType other than 0 also
	 * shows a failure toast.
	 */
	private DialogPay.PayStatusListener payStatusListener = new DialogPay.PayStatusListener() {

		@Override
		public void onPay(int resultType, int paySourceType) {
			initLoadingView();
			if (resultType != 0) {
				Toast.makeText(AcitivityQqbMovieList.this, "支付失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

}
