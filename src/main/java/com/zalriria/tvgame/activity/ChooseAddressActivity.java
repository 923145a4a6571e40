/*
 * Shows the signed-in user's addresses in a three-column grid so one can be picked for a prize,
 * then saves that choice. onCreate reads the prize id from the intent, connects the adapter's
 * selection callback to a confirmation dialog and starts loadAddressList. Confirming calls
 * saveAddress with that id, and a successful save finishes the screen with RESULT_OK. An empty or
 * failed load and a failed save all go through showEmptyView, whose continue button finishes with
 * result code 200. The addresses field is the same list instance the adapter reads, so it is
 * refilled in place rather than replaced.
 */
package com.zalriria.tvgame.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ali.auth.third.core.service.impl.CredentialManager;
import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.common.base.BaseActivity;
import com.zalriria.common.bean.Address;
import com.zalriria.common.request.RequestAddress;
import com.zalriria.common.util.CommonJsonResolver;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.UTAnalyUtils;
import com.zalriria.tvgame.R;
import com.zalriria.tvgame.adapter.AddressAdapter;
import com.zalriria.tvgame.dialog.ConfirmAddressDialog;
import com.zalriria.tvgame.request.UpdateReceiverRequest;
import com.zalriria.tvgame.utils.GameTrackUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAddressActivity extends BaseActivity{

    /**
     * Intent extra key for the prize id, read once in onCreate and later sent with the save
     * request.
     */
    public static final String IN_KIND_PRIZE_ID = "inKindPrizeId";

    private View contentView;
    private View emptyView;

    private RecyclerView addressList;

    private TextView servicePhoneText;
    private TextView continueButton;
    private TextView tipsText;

    /**
     * The adapter keeps this exact reference, so new data must be copied into it and followed by
     * notifyDataSetChanged.
     */
    private List<Address> addresses;
    private AddressAdapter adapter;

    private String prizeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvtao_activity_full_choose_address);
        UTAnalyUtils.utUpdatePage(this, "biankanbianmai", "Page_SelectAddress", null, null);

        // Null when the caller passed no extra; the value is forwarded unchanged to
        // UpdateReceiverRequest.
        prizeId = getIntent().getStringExtra(IN_KIND_PRIZE_ID);

        contentView = findViewById(R.id.layout_choose_address_view);
        emptyView = findViewById(R.id.layout_address_empty);

        addressList = findViewById(R.id.rv_address);

        servicePhoneText = findViewById(R.id.txt_service_phone);

        continueButton = findViewById(R.id.txt_containue);
        tipsText = findViewById(R.id.txt_tips);

        addresses = new ArrayList<>();
        adapter = new AddressAdapter(addresses);
        adapter.setClickListener(new AddressAdapter.AddressSelectListener() {
            @Override
            public void onAddressSelected(Address address) {
                GameTrackUtils.clickAddCard();
                final ConfirmAddressDialog dialog = new ConfirmAddressDialog(ChooseAddressActivity.this);
                dialog.showAddress(address);
                dialog.setListener(new ConfirmAddressDialog.ConfirmAddressListener() {
                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                        GameTrackUtils.clickConfirmCancel();
                    }

                    @Override
                    public void onConfirm() {
                        dialog.dismiss();
                        String addressDetail = address.getFullAddress();
                        String phone = address.getMobile();
                        String name = address.getFullName();
                        saveAddress(prizeId, name, phone, addressDetail);
                        GameTrackUtils.clickConfirmOkay();
                    }
                });
                dialog.show();
            }
        });
        addressList.setAdapter(adapter);
        // Three columns, and the adapter adds one add-address cell, so 4 addresses give 5 cells
        // over two rows.
        addressList.setLayoutManager(new GridLayoutManager(this, 3));

        loadAddressList();

        GameTrackUtils.exposeConfirm();
    }

    public void loadAddressList() {
        // The success path with a non-null response and the error path both hide this dialog
        // again.
        OnWaitProgressDialog(true);
        // The request carries the openSid of the current session from CredentialManager.
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int requestType, NetworkResponse response) {
                if(response == null){
                    return;
                }
                OnWaitProgressDialog(false);
                TvBuyLog.i("ChooseAddressActivity", "getAddressData json Data  = " + response.jsonData);
                // This local shadows the field, which is why the field is reached through
                // ChooseAddressActivity.this below.
                List<Address> addresses = null;
                try {
                    // A parse failure leaves the local null, so it lands in the empty-view branch.
                    addresses = CommonJsonResolver.resolveAddressList(new JSONObject(response.jsonData));
                } catch (JSONException e){
                    e.printStackTrace();
                }
                // A null result, a parse error and an empty list all show the same no-address
                // message.
                if(addresses != null && addresses.size() > 0){
                    contentView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // Clearing and refilling keeps the list identity the adapter holds.
                    ChooseAddressActivity.this.addresses.clear();
                    ChooseAddressActivity.this.addresses.addAll(addresses);
                    adapter.notifyDataSetChanged();
                } else {
                    showEmptyView(getResources().getString(R.string.without_address_tips));
                }
            }

            @Override
            public void onError(int requestType, NetworkResponse response) {
                TvBuyLog.e("ChooseAddressActivity", "getAddressData.error = " + response.jsonData);
                OnWaitProgressDialog(false);
                showEmptyView(getResources().getString(R.string.without_address_tips));
            }
        }, new RequestAddress(CredentialManager.INSTANCE.getSession().openSid));
    }

    /**
     * No progress dialog is shown here and the response body is ignored; success alone decides the
     * RESULT_OK exit.
     */
    public void saveAddress(String prizeId, String name, String phone, String address) {
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int requestType, NetworkResponse response) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(int requestType, NetworkResponse response) {
                // A failed save swaps the grid for the error message, leaving only the continue
                // button to exit.
                showEmptyView(getResources().getString(R.string.save_address_error_tips));
            }
        }, new UpdateReceiverRequest(prizeId, name, phone, address));
    }

    /**
     * Hides the grid, shows the message and moves focus to the continue button so a remote can
     * press it at once; each call replaces the earlier click listener.
     */
    public void showEmptyView(String msg){
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        tipsText.setText(msg);
        continueButton.requestFocus();
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller receives 200 rather than RESULT_OK, so this exit is not reported as a
                // saved address.
                setResult(200);
                finish();
            }
        });
    }

    @Override
    public String getPageName() {
        return "Page_chose_address";
    }
}
