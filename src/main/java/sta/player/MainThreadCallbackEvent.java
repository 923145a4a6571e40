/*
 * Forwards each SDK callback to a wrapped CallbackEvent by posting it to a Handler, so the
 * delegate runs on the handler's thread, in the order the events were posted, rather than on the
 * thread the SDK calls from. Every argument is captured as a final and passed on unchanged. The
 * play activity uses this wrapper for its resume path.
 */
package sta.player;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.garretix.sdk.angoo.CallbackEvent;
import com.garretix.sdk.angoo.QCIErr;

final class MainThreadCallbackEvent implements CallbackEvent {
  /**
   * Both fields are set once in the constructor and only read afterwards.
   */
  private CallbackEvent delegate;
  private Handler handler;

  MainThreadCallbackEvent(CallbackEvent eventImpl) {
    delegate = eventImpl;
    // The no-argument Handler binds to the Looper of the thread running this constructor, so the
    // wrapper must be built on a thread that has a Looper, and that thread is the one that runs
    // the delegate.
    handler = new Handler();
  }

  /**
   * Posting returns at once and the delegate call happens on a later pass of the looper, so the
   * calling SDK thread never waits on delegate work.
   */
  @Override
  public final void onStartAppResult(final QCIErr qcErr, final String info) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        delegate.onStartAppResult(qcErr, info);
      }
    });
  }

  @Override
  public final void onAttachResult(final QCIErr qcErr, final String info) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        delegate.onAttachResult(qcErr, info);
      }
    });
  }

  @Override
  public final void onDetachResult(final QCIErr qcErr, final String info) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        delegate.onDetachResult(qcErr, info);
      }
    });
  }

  @Override
  public final void onCloseResult(final QCIErr qcErr, final String info) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        delegate.onCloseResult(qcErr, info);
      }
    });

  }

  @Override
  public final void onRunningStatus(final String millisecond) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        delegate.onRunningStatus(millisecond);
      }
    });
  }

  @Override
  public final void sendClientMsg(final Object result) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        delegate.sendClientMsg(result);
      }
    });
  }

  @Override
  public final void getView(final View v) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        delegate.getView(v);
      }
    });
  }

  @Override
  public final void loading(final RelativeLayout layout) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        delegate.loading(layout);
      }
    });
  }

  @Override
  public final void onDisconnect(final QCIErr qcErr) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        // The disconnect callback is queued a second time from inside the first Runnable, so the
        // delegate runs after any messages queued between the two posts.
        handler.post(new Runnable() {
          @Override
          public void run() {
            delegate.onDisconnect(qcErr);
          }
        });
      }
    });
  }

  @Override
  public final void onCrash() {
    handler.post(new Runnable() {
      @Override
      public void run() {
        delegate.onCrash();
      }
    });
  }

  @Override
  public final void getVideoDelay(final long delay) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        delegate.getVideoDelay(delay);
      }
    });
  }

  @Override
  public final void getAudioDelay(final long delay) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        delegate.getAudioDelay(delay);
      }
    });
  }

  @Override
  public final void onVideoTouchEvent(final MotionEvent event) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        delegate.onVideoTouchEvent(event);
      }
    });
  }

  @Override
  public final void onVideoSizeChanged(final int width, final int height) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        delegate.onVideoSizeChanged(width, height);
      }
    });
  }

  @Override
  public final void onQIKeyClick(final View view) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        delegate.onQIKeyClick(view);
      }
    });
  }
}
