// Stand-in for the trade SDK gateway's callback type (com.alibaba.baichuan...mtop.NetworkClient, outside code).
package com.alibaba.baichuan.trade.common.adapter.mtop;

public interface NetworkClient {
    interface NetworkRequestListener {
        void onSuccess(int requestType, NetworkResponse response);

        void onError(int requestType, NetworkResponse response);
    }
}
