// Stand-in for the sign-in SDK's RPC answer (com.ali.auth.third.core.model.RpcResponse, outside code).
package com.ali.auth.third.core.model;

public class RpcResponse<T> {
    public int code;
    public String message;
    public T returnValue;
}
