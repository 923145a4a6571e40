/*
 * Shows the user's addresses in a horizontal list and submits the chosen one as the receiver for a
 * prize. loadAddresses stores the callback and fetches the list. The view becomes visible only
 * when at least one address comes back; otherwise it reports onNoAddress. Tapping an item toggles
 * it as the single selection. The confirm button then submits that address with inKindPrizeId,
 * which must be set first, or flashes a tip for two seconds when nothing is selected. Submit
 * results go to the callback from the latest loadAddresses call.
 */
package com.zalriria.tvgame.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ali.auth.third.core.service.impl.CredentialManager;
import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.common.bean.Address;
import com.zalriria.common.request.RequestAddress;
import com.zalriria.common.util.CommonJsonResolver;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvgame.R;
import com.zalriria.tvgame.adapter.AddressLayoutAdapter;
import com.zalriria.tvgame.request.UpdateReceiverRequest;
import com.zalriria.tvgame.utils.GameTrackUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAddressView extends RelativeLayout {

    /**
     * The backing list is shared with the adapter, so it is cleared and refilled in place and the
     * adapter keeps the same reference.
     */
    private List<Address> addresses;
    private boolean vertical;
    private AddressLayoutAdapter addressAdapter;
    private AlignLeftRecyclerView addressList;
    private TextView sureButton;
    private TextView tipsText;
    private String inKindPrizeId;
    /**
     * The address currently checked, or null; the position listener keeps it in step with the
     * check flags.
     */
    private Address selectedAddress;
    /**
     * Set only by loadAddresses and read by submitAddress, so submit results are dropped if
     * loadAddresses was never called.
     */
    private AddressCallback callback;
    /**
     * Created on the first tip and discarded on detach.
     */
    private Handler hideTipsHandler;

    public void setInKindPrizeId(String inKindPrizeId) {
        this.inKindPrizeId = inKindPrizeId;
    }

    public ChooseAddressView(Context context, boolean vertical) {
        this(context, null, 0, vertical);
    }

    public ChooseAddressView(Context context, AttributeSet attrs, int defStyleAttr, boolean vertical) {
        super(context, attrs, defStyleAttr);
        this.vertical = vertical;
        initView();
    }

    public void initView() {
        if (vertical) {
            LayoutInflater.from(getContext()).inflate(R.layout.tvtao_choose_address_view_v, this, true);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.tvtao_choose_address_view_h, this, true);
        }
        // Stays hidden until loadAddresses receives a non-empty list.
        setVisibility(GONE);
        sureButton = findViewById(R.id.txt_sure);
        addressList = findViewById(R.id.rv_address);
        tipsText = findViewById(R.id.text_choose_address_tips);

        addresses = new ArrayList<>();

        // The V7 manager hands scroll-into-view requests to AlignLeftRecyclerView's own override.
        LinearLayoutManager linearLayoutManager = new V7LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        addressList.setLayoutManager(linearLayoutManager);
        addressAdapter = new AddressLayoutAdapter(vertical, addresses);
        // With no item animator, notifyItemChanged redraws the check state straight away instead
        // of cross-fading it.
        addressList.setItemAnimator(null);
        addressAdapter.setPositionListener(new AddressLayoutAdapter.PositionSelectListener() {
            @Override
            public void onPositionSelected(int position) {
                // Single-select toggle: the picked item flips and every other checked item is
                // unchecked, and only items whose flag changed are notified. Example: item 1 is
                // checked and the user picks item 3, so item 1 unchecks, item 3 checks and
                // selectedAddress becomes item 3; picking item 3 again unchecks it and sets
                // selectedAddress to null.
                for (int i = 0; i < addresses.size(); i++) {
                    Address address = addresses.get(i);
                    if (i == position) {
                        boolean selected = !address.isCheck();
                        address.setCheck(selected);
                        if (selected) {
                            selectedAddress = address;
                        } else {
                            selectedAddress = null;
                        }
                        addressAdapter.notifyItemChanged(i);
                    } else {
                        if (address.isCheck()) {
                            address.setCheck(false);
                            addressAdapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        });
        sureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GameTrackUtils.clickSelectAddressOkay();
                // Submission sends the selected address's name, mobile and full address; with no
                // selection only the tip is shown.
                if (selectedAddress != null) {
                    String fullAddress = selectedAddress.getFullAddress();
                    String mobile = selectedAddress.getMobile();
                    String fullName = selectedAddress.getFullName();
                    submitAddress(inKindPrizeId, fullName, mobile, fullAddress);
                } else {
                    showTips(getResources().getString(R.string.choose_address_tips));
                }
            }
        });
        addressList.setAdapter(addressAdapter);
    }

    public void loadAddresses(AddressCallback addressCallback) {
        this.callback = addressCallback;
        AlibcMtop mtopInstance = AlibcMtop.getInstance();
        // The request carries the open sid of the current session from CredentialManager.
        RequestAddress requestAddress = new RequestAddress(CredentialManager.INSTANCE.getSession().openSid);
        mtopInstance.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                // A null response returns silently, neither showing the view nor calling
                // onNoAddress.
                if (networkResponse == null) {
                    return;
                }
                TvBuyLog.i("ChooseAddressView", "getAddressData json Data  = " + networkResponse.jsonData);
                List<Address> addressList = null;
                // This local list shadows the RecyclerView field of the same name; a JSON parse
                // failure leaves it null and leads to onNoAddress.
                try {
                    addressList = CommonJsonResolver.resolveAddressList(new JSONObject(networkResponse.jsonData));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A non-empty result replaces the earlier entries, shows the view and records the
                // exposure before the adapter is refreshed.
                if (addressList != null && addressList.size() > 0) {
                    addresses.clear();
                    addresses.addAll(addressList);
                    setVisibility(VISIBLE);
                    GameTrackUtils.exposeSelectAddress();
                    addressAdapter.notifyDataSetChanged();
                } else {
                    if (addressCallback != null) {
                        addressCallback.onNoAddress();
                    }
                }
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                TvBuyLog.e("ChooseAddressView", "getAddressData.error = " + networkResponse.jsonData);
                if (addressCallback != null) {
                    addressCallback.onNoAddress();
                }
            }
        }, requestAddress);
    }

    /**
     * The response body is not inspected, so any success reply counts as a successful submit and
     * any error as a failure.
     */
    public void submitAddress(String prizeId, String fullName, String mobile, String fullAddress) {
        final AlibcMtop mtopInstance = AlibcMtop.getInstance();
        UpdateReceiverRequest request = new UpdateReceiverRequest(prizeId, fullName, mobile, fullAddress);
        mtopInstance.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                if (callback != null) {
                    callback.onSubmitSuccess();
                }
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                if (callback != null) {
                    callback.onSubmitFailed();
                }
            }
        }, request);
    }

    /**
     * Hides a visible tip and reports whether one was hidden.
     */
    public boolean dismissTips() {
        if (tipsText.getVisibility() == VISIBLE) {
            tipsText.setVisibility(GONE);
            return true;
        } else {
            return false;
        }
    }

    private void showTips(String tips) {
        tipsText.setText(tips);
        tipsText.setVisibility(VISIBLE);
        // The handler binds to the looper of the calling thread; showTips is called from the
        // confirm click listener.
        if(hideTipsHandler == null) {
            hideTipsHandler = new Handler();
        }
        hideTipsHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tipsText.setVisibility(GONE);
            }
        }, 2000);
    }

    /**
     * onNoAddress covers an empty, unparsable or failed load; the submit methods mirror the
     * outcome of the update request.
     */
    public interface AddressCallback {
        void onNoAddress();

        void onSubmitSuccess();

        void onSubmitFailed();
    }

    /**
     * Removes pending hide runnables so none runs after the view leaves the window; the next
     * showTips creates a new handler.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(hideTipsHandler != null) {
            hideTipsHandler.removeCallbacksAndMessages(null);
            hideTipsHandler = null;
        }
    }
}
