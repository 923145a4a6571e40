/*
 * Wraps a JSON response envelope with a code and a message, and adds a static helper that fetches
 * a URL and fills a given protocol object from it. fetch calls from on that instance and reports
 * success only when the transport code is 0 and the envelope code is 200. getData returns null
 * here, so subclasses supply a data model by overriding it.
 */
package com.nornezo.cs.protocol;

import com.nornezo.cs.model.Model;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;

import org.json.JSONObject;

public class BaseProtocol {
    /**
     * Also 0 when the response has no code key.
     */
    private int code=0;
    private String message;
    private JSONObject json=null;

    /**
     * A null argument leaves the earlier state untouched and returns false.
     */
    public boolean from(JSONObject json){
        if(json!=null){
            this.json=json;
            code=json.optInt("code", 0);
            message=json.optString("message", "");
            return true;
        }
        return false;
    }
    public Model getData(){
        return null;
    }
    public int getCode(){return code;}
    public String getMessage(){return message;}

    /**
     * Code 200 gives true; a missing code reads as 0 and gives false.
     */
    public boolean successed(){return code==200;}
    public JSONObject getJSON(){return json;}

    public  interface FetchCallback{
        void onResult(boolean ret, BaseProtocol protocal);
    }

    /**
     * protocal must be non-null whenever callback is set, because its from is called on each
     * transport success.
     */
    public static void fetch(String url, final FetchCallback callback, final BaseProtocol protocal){
        DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int retCode, String retVar, JSONObject json) {
                if(callback!=null) {
                    if (retCode == 0) {
                        protocal.from(json);
                        callback.onResult(protocal.successed(), protocal);
                    }else{
                        // A transport failure passes null instead of the protocol instance.
                        callback.onResult(false, null);
                    }
                }else{
                    // Without a callback, the throw and catch only print a stack trace, and the
                    // response is discarded.
                    try{
                        throw new Exception();
                    }catch (Exception e){e.printStackTrace();}
                }
            }
        });
    }
}
