// Stand-in for the trade SDK gateway's answer (com.alibaba.baichuan...mtop.NetworkResponse, outside code):
// the API's data as JSON text and bytes, or an error code and message.
package com.alibaba.baichuan.trade.common.adapter.mtop;

public class NetworkResponse {
    public boolean isSuccess;
    public String jsonData;
    public byte[] byteData;
    public String errorCode;
    public String errorMsg;
}
