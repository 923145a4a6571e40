/*
 * Base of server responses: Gson fills code and message from the rtn and err_msg keys, and
 * isSuccess checks whether code is zero.
 */
package app.network;

import com.google.gson.annotations.SerializedName;

/**
 * The result part of a server answer ("rtn" 0 is success, "err_msg" tells why not); the responses of the cloud
 * play API extend it.
 */
public class ApiResult {
    /**
     * Shared ready-made results; this class has no setters, so their code and message keep the
     * values given here.
     */
    public static final ApiResult SUCCESS = new ApiResult(0, "");
    public static final ApiResult ERROR = new ApiResult(-1, "error");

    @SerializedName("rtn")
    private int code;
    @SerializedName("err_msg")
    private String message;

    /**
     * Gson uses this no-argument constructor. If the rtn key is missing, code stays 0, and
     * isSuccess reports success.
     */
    public ApiResult() {
    }

    public ApiResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "ApiResult{code=" + code + ", message=" + message + "}";
    }
}
