/*
 * A base class for screens that a container drives through lifecycle-named hooks, most of which do
 * nothing by default. A subclass builds its view in onCreateView and passes it through
 * loadViewWithAnimation, which stores it as rootView; onViewCreated then links back-press handling
 * to an enclosing FragmentContainer, and onStop/onResume hide and show rootView when the hide flag
 * is set. onDestroy clears the shared token store, keeps only a weak reference to the view, and
 * uses reflection to null out reference fields declared by subclasses.
 */
package com.yunos.tvbuyview.fragments.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.login.SsotokenManager;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.tvgame.listener.OnBackPressListener;
import com.yunos.tvbuyview.ZalriRiaImp;
import com.yunos.tvbuyview.fragments.BuyActionCallback;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public abstract class ContentFragment {
    /**
     * Bundle keys for the arguments Bundle; each key's value is the same as its own name.
     */
    public static final String mAddressDate = "mAddressDate";
    public static final String mType = "mType";
    public static final String mExParams = "mExParams";
    public static final String mIsBuyOrAddToBag = "mIsBuyOrAddToBag";
    public static final String mItemId = "mItemId";
    public static final String mSellerId = "mSellerId";
    public static final String mSkuId = "mSkuId";
    public static final String mQuantity = "mQuantity";
    // 支付宝支付参数
    public static final String mKeyPayOrderId = "mKeyPayOrderId";
    public static final String mKeyPayParams = "mKeyPayParams";
    public static final String mKeyPayPrice = "mKeyPayPrice";
    public static final String mKeyPayAlipayId = "mKeyPayAlipayId";
    /**
     * Cached once for every instance, because the fields are static; 0 means the display metrics
     * have not been read yet.
     */
    private static int screenWidth;
    private static int screenHeight;
    private FragmentContainer backPressContainer;
    private Bundle arguments;
    private boolean hideWhenStop;
    protected String TAG = ContentFragment.class.getName();
    protected Context mContext;
    protected BuyActionCallback mAction;
    private boolean destroyed = false;
    private View rootView;
    public int fragmentIndex;
    /**
     * Set in onDestroy to hold the old rootView weakly, so the view can still be reached without
     * keeping it alive.
     */
    public WeakReference<View> mUserToDetchGC;
    private boolean resumed = false;

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    protected Bundle getArguments() {
        return arguments;
    }

    public void onAttach(Context activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * Must run before onViewCreated, onStop and onResume, because those methods dereference
     * rootView. Only the first call in the process reads the display size.
     */
    protected View loadViewWithAnimation(View rootView) {
        this.rootView = rootView;
        if (screenWidth == 0) {
            DisplayMetrics dm = rootView.getContext().getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;

        }
        return rootView;
    }

    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        destroyed = false;
        ViewParent parent = rootView.getParent();
        // The container must be the grandparent of rootView, not its direct parent; otherwise back
        // presses are not routed to this screen.
        if (parent != null && parent.getParent() instanceof FragmentContainer) {
            backPressContainer = (FragmentContainer) parent.getParent();
            backPressContainer.setOnBackPressListener(new OnBackPressListener() {
                @Override
                public boolean onBackPress() {
                    // Delegates to the overridable onBackPress, so a subclass returning true keeps
                    // the container from handling the press further.
                    return ContentFragment.this.onBackPress();
                }
            });

        }


    }

    /**
     * @return 返回true表示不向上级处理，false表示继续让上级处理
     */
    public boolean onBackPress() {
        return false;
    }

    public void onStart() {
    }

    public void onStop() {
        if (isNeedHideWhenStop()) {
            // rootView is null after onDestroy, so calling this with the hide flag set after
            // destruction throws.
            rootView.setVisibility(View.GONE);
        }
    }

    public void onPause() {

    }

    public void onDestroyView() {
        destroyed = true;
        // Nothing is logged when the screen was never attached to a back-press container.
        if (backPressContainer == null) {
            return;
        }
        Log.v(TAG, " time recode " + System.currentTimeMillis() + "  end");
    }

    public void onDestroy() {
        SsotokenManager.getInstance().clear();
        mUserToDetchGC = new WeakReference<View>(rootView);
        // Done here because the reflection loop below stops at ContentFragment and never touches
        // fields declared in this base class.
        rootView = null;
        Class tempClass = this.getClass();
        // Walks from the concrete class up through its superclasses and stops at ContentFragment,
        // so only fields declared by subclasses are cleared.
        while (tempClass != null) {//当父类为null的时候说明到达了最上层的父类(Object类).
            if (tempClass == ContentFragment.class) {
                break;
            }
            Field[] fs = tempClass.getDeclaredFields();
            if (fs != null && fs.length > 0) {
                for (Field f : fs) {
                    int mod = f.getModifiers();
                    // Final, synthetic, static and primitive fields are left as they are; only
                    // instance reference fields get set to null.
                    if (Modifier.isFinal(mod)) {
                        continue;
                    }
                    if (f.isSynthetic()) {
                        continue;
                    }
                    // 静态
                    if (Modifier.isStatic(mod)) {
                        continue;
                    }
                    // 基础类型
                    if (f.getType().isPrimitive()) {
                        continue;
                    }
                    f.setAccessible(true);
                    try {
                        Object resultObj = f.get(this);
                        if (resultObj != null) {
                            // Values that are instances of anonymous classes, member classes or
                            // String are kept. For example, a subclass field that holds an inner
                            // listener object survives, but a field that holds a plain adapter
                            // object becomes null.
                            if (resultObj.getClass().isAnonymousClass()) {
                                continue;
                            }
                            if (resultObj.getClass().isMemberClass()) {
                                continue;
                            }

                            if (resultObj instanceof String) {
                                continue;
                            }
                        }

                    } catch (Exception e) {
                        // If reading the value fails, the field is still passed to the set call
                        // below.
                        e.printStackTrace();
                    }

                    try {
                        f.set(this, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            tempClass = tempClass.getSuperclass();
        }


    }

    public abstract void destroyView();

    public void onResume() {
        resumed = true;
        if (isNeedHideWhenStop()) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isResume() {
        return resumed;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    public void onDetach() {

    }

    public boolean isDestroy() {
        return destroyed;
    }

    public boolean isNeedHideWhenStop() {
        return hideWhenStop;
    }

    public void setNeedHideWhenStop(boolean hideWhenStop) {
        this.hideWhenStop = hideWhenStop;
    }

    public void finish() {
        // mContext must already be set before this runs, because it is used to look up the
        // transaction object. The screen removes itself and passes false to removeFragment.
        ZalriRiaImp.getDefault(mContext).getFragmentTransaction().removeFragment(this, false);
    }

    protected void loadLogoImage(final View logoView, String url) {
        // Does nothing when there is no view to decorate or no URL to load.
        if (logoView == null || TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoaderManager.getImageLoaderManager(logoView.getContext()).loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    BitmapDrawable resource = new BitmapDrawable(loadedImage);
                    // setBackground exists only from API 16 (JELLY_BEAN); older devices use the
                    // older setBackgroundDrawable call.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        logoView.setBackground(resource);
                    } else {
                        logoView.setBackgroundDrawable(resource);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

}
