package app.network;

import com.google.gson.annotations.SerializedName;

/**
 * The result part of a JSON API answer (Gson fills the responses that extend it): code 0 is success.
 */
public class ApiResult {
    public static final ApiResult SUCCESS = new ApiResult(0, "ok");
    public static final ApiResult ERROR = new ApiResult(-1, "error");

    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;

    public ApiResult() {
    }

    public ApiResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return code == SUCCESS.code;
    }
}
