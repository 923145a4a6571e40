/*
 * Turns a home-page response into an LVideoModel and exposes its blocks as tabs plus its detail.
 * fetchData runs BaseProtocol's fetch with a fresh instance and casts the returned protocol back
 * to LVideoProtocol for the typed callback.
 */
package com.nornezo.tv.page.home.lvideo;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.nornezo.tv.page.home.potocol.BaseProtocol;

import java.util.List;

public class LVideoProtocol extends BaseProtocol {
  /**
   * Starts as an empty model so the getters have an object before any parse succeeds.
   */
  private LVideoModel mLVideoModel = new LVideoModel();

  @Override
  public boolean from(String json) {
    boolean result = super.from(json);
    // Only the "data" object is parsed, and only after the base parse succeeds; otherwise the
    // previous model is kept.
    if (result && getJSON() != null) {
      mLVideoModel = JSON.parseObject(getJSON().getString("data"), LVideoModel.class);
    }
    return result;
  }

  public static void fetchData(FragmentActivity fragmentActivity, String path, HomeFetchCallback callback) {
    LVideoProtocol data = new LVideoProtocol();
    fetch(fragmentActivity, path,
        (success, code, msg, protocol) -> {
          callback.onResult(success, code, msg, (LVideoProtocol) protocol);
        }, data);
  }

  public List<LVideoModel.BlockBean> getTabs(){
    return mLVideoModel.getBlock();
  }

  public LVideoModel.DetailBean getDetail(){
    return mLVideoModel.getDetail();
  }

  public interface HomeFetchCallback {
    void onResult(boolean success, int code, String msg, LVideoProtocol lvideoProtocol);
  }
}
