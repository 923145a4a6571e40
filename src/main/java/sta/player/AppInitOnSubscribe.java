/*
 * Registers one QcApp's keys with the SDK when subscribed, and turns the SDK's asynchronous init
 * callback into a single ApiResult emission followed by completion. Failure is reported as an
 * ApiResult carrying the error code and the SDK error text, not through onError, so subscribers
 * must inspect the result.
 */
package sta.player;

import android.content.Context;

import com.garretix.sdk.angoo.QCIErr;
import com.garretix.sdk.angoo.QCIListener;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

import app.network.ApiResult;
import sta.log.Logger;

public final class AppInitOnSubscribe implements ObservableOnSubscribe<ApiResult> {
  final Context  context;
  final QcApp    app;
  private ApiResult result;

  public AppInitOnSubscribe(QcApp app, Context context) {
    this.app = app;
    this.context = context;
  }

  @Override
  public void subscribe(final ObservableEmitter<ApiResult> e) throws Exception {
    final com.garretix.sdk.angoo.AppManager sdk = com.garretix.sdk.angoo.AppManager.getInstance();
    sdk.register(app.appKey, app.secretKey, context, new QCIListener() {
      @Override
      public void initResult(QCIErr err, String appIdent, String usrIdent, List<com.garretix.sdk.angoo.NetAddress> netAddress) {
        if (err == QCIErr.QCIErr_INIT_SUCCESS) {
          Logger.info("qc app init succeed. name:%s  appKey:%s", app.name, app.appKey);
          result = ApiResult.SUCCESS;
          // The identifier returned by the SDK is written onto the shared QcApp object, so every
          // holder of that record sees it.
          app.resolvedName = appIdent;
        } else {
          Logger.info("qc app init fail. name:%s  appKey%s  err:%s", app.name, app.appKey, err.toString());
          result = new ApiResult(ApiResult.ERROR.getCode(), err.toString());
        }

        // Emission happens on whatever thread the SDK invokes initResult on, not on the
        // subscribing thread.
        e.onNext(result);
        e.onComplete();
      }
    });
  }
}
