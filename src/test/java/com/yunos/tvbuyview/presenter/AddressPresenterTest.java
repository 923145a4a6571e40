/*
 * Checks that AddressPresenter.adjustBuildOrder passes a failed buildOrder on to the view as
 * updateAddressError. The view is a dynamic proxy that records the name of each method called on
 * it. The model is an anonymous stub whose buildOrder calls onError at once and whose other
 * methods do nothing.
 */
package com.yunos.tvbuyview.presenter;

import static org.junit.Assert.assertEquals;

import com.yunos.tvbuyview.contract.AddressContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddressPresenterTest {

    /** A failed adjust of the built order reaches the view as the page's error. */
    @Test
    public void aFailedBuildOrderTellsTheView() {
        final List<String> calls = new ArrayList<>();
        AddressContract.IAddressView view = (AddressContract.IAddressView) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{AddressContract.IAddressView.class},
                (proxy, method, args) -> {
                    // Every view call is recorded, so the final assertion also proves that no
                    // other view method was called.
                    calls.add(method.getName());
                    // The null return suits void view methods only.
                    return null;
                });
        AddressContract.IAddressModel model = new AddressContract.IAddressModel() {
            @Override
            public void getAddressData(AddressContract.AddressModelListener listener) {
            }

            @Override
            public void buildOrder(String jsonData, AddressContract.AddressModelListener listener) {
                // onError runs on the caller's thread, so the view call is recorded before
                // adjustBuildOrder returns.
                listener.onError();
            }

            @Override
            public void onDestroy() {
            }
        };
        new AddressPresenter(model, view).adjustBuildOrder("{}");
        assertEquals("[updateAddressError]", calls.toString());
    }
}
