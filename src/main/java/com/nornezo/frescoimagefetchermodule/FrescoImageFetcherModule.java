/*
 * Every attach path ends in attach. It skips a null view and clears the image for an empty URL.
 * Otherwise it applies any rounding, fade and resize to the view's hierarchy, then swaps in a new
 * controller built over the old one. A plain ImageView cannot host a Fresco controller, so it goes
 * through loadImage instead, which fetches the decoded image and gives the listener the data
 * source on the UI thread. Fresco has to be initialised through init before any of these run.
 */
package com.nornezo.frescoimagefetchermodule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * The older app's images, through Fresco: attaches a URL (or res://package/id) to a SimpleDraweeView, rounded,
 * resized or fading in, or fetches the decoded image for a listener.
 */
public class FrescoImageFetcherModule {

    /**
     * Created lazily under the class lock in getInstance; the module holds no other state.
     */
    private static FrescoImageFetcherModule instance;

    private FrescoImageFetcherModule() {
    }

    public static synchronized FrescoImageFetcherModule getInstance() {
        if (instance == null) {
            instance = new FrescoImageFetcherModule();
        }
        return instance;
    }

    public void init(Context context) {
        // Only the first call initialises Fresco; later calls keep the existing setup.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context.getApplicationContext());
        }
    }

    public void attachImage(String url, SimpleDraweeView view) {
        attach(url, view, 0, 0, 0, 0, false);
    }

    /** radius: the corners' radius in pixels (0: square). */
    public void attachImage(String url, SimpleDraweeView view, int radius) {
        attach(url, view, radius, 0, 0, 0, false);
    }

    /** Decodes the image at width x height (0: as it comes), with round corners of radius pixels. */
    public void attachImage(String url, SimpleDraweeView view, int radius, int width, int height) {
        attach(url, view, radius, width, height, 0, false);
    }

    /** A view that is no SimpleDraweeView gets the decoded bitmap as it comes. */
    public void attachImageResize(String url, ImageView view, int width, int height) {
        if (view instanceof SimpleDraweeView) {
            attach(url, (SimpleDraweeView) view, 0, width, height, 0, false);
        } else {
            // Width and height are dropped on this path, and the bitmap is shown at its decoded
            // size.
            attachImage(url, view, 0);
        }
    }

    /** Fades the image in over duration milliseconds. */
    public void attachImageAlpha(String url, SimpleDraweeView view, int radius, int duration) {
        attach(url, view, radius, 0, 0, duration, false);
    }

    /** Sizes the view's height to the image's aspect ratio once it is known. */
    public void attachImageWrapContent(String url, ImageView view) {
        if (view instanceof SimpleDraweeView) {
            attach(url, (SimpleDraweeView) view, 0, 0, 0, 0, true);
        } else {
            // A plain ImageView gets no height adjustment to the image's aspect ratio.
            attachImage(url, view, 0);
        }
    }

    /** An ImageView that is a SimpleDraweeView (as the layouts make it) is attached; another gets the decoded bitmap. */
    public void attachImage(String url, ImageView view) {
        attachImage(url, view, 0);
    }

    public void attachImage(String url, final ImageView view, int radius) {
        if (view instanceof SimpleDraweeView) {
            attach(url, (SimpleDraweeView) view, radius, 0, 0, 0, false);
            return;
        }
        loadImage(url, new AbsImageFetchListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onFetchCompleted(String url, DataSource source) {
                // The DataSource arrives raw, hence the unchecked cast to the reference type that
                // the pipeline's decoded fetch produces.
                CloseableReference<CloseableImage> ref = (CloseableReference<CloseableImage>) source.getResult();
                if (ref != null && ref.get() instanceof CloseableBitmap) {
                    Bitmap bitmap = ((CloseableBitmap) ref.get()).getUnderlyingBitmap();
                    // The bitmap is copied because the pipeline's bitmap belongs to the reference
                    // that is closed just below; the copy stays with the view.
                    view.setImageBitmap(bitmap.copy(bitmap.getConfig(), false));
                }
                // Closed in every case, including when the image is not a bitmap, and closeSafely
                // accepts null.
                CloseableReference.closeSafely(ref);
            }
        });
    }

    /** A user's head picture, shown round. */
    public static void setRouteDisplayImager(ImageView view, String url) {
        // The circle is set before attach, and attach with radius 0 leaves rounding alone, so the
        // circle stays.
        if (view instanceof SimpleDraweeView) {
            ((SimpleDraweeView) view).getHierarchy().setRoundingParams(RoundingParams.asCircle());
        }
        getInstance().attachImage(url, view);
    }

    /** Fetches and decodes the image; the listener gets the data source on the UI thread. */
    public void loadImage(final String url, final AbsImageFetchListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageRequest request = ImageRequest.fromUri(Uri.parse(url));
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, null);
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> source) {
                // The pipeline can deliver intermediate results; only the finished one reaches the
                // listener.
                if (source.isFinished() && listener != null) {
                    listener.onFetchCompleted(url, source);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> source) {
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    private void attach(String url, final SimpleDraweeView view, int radius, int width, int height, int fadeDuration,
                        boolean wrapContent) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // Clears any earlier picture, so a reused view does not keep showing it.
            view.setImageURI((Uri) null);
            return;
        }
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        // With radius 0 the hierarchy keeps whatever rounding was set before, such as the circle
        // from setRouteDisplayImager.
        if (radius > 0) {
            hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(radius));
        }
        // Likewise, 0 leaves the hierarchy's current fade duration as it is.
        if (fadeDuration > 0) {
            hierarchy.setFadeDuration(fadeDuration);
        }
        ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        // Both dimensions have to be positive; a width on its own is ignored.
        if (width > 0 && height > 0) {
            request.setResizeOptions(new ResizeOptions(width, height));
        }
        // setOldController lets Fresco reuse the view's current controller instead of building a
        // new one.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request.build())
                .setOldController(view.getController())
                .setControllerListener(!wrapContent ? null : new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        // Guards the division below against an image width of zero.
                        if (imageInfo != null && imageInfo.getWidth() > 0) {
                            ViewGroup.LayoutParams params = view.getLayoutParams();
                            // The view has to be laid out already; before layout its width is 0
                            // and the height is left as it was. Example: a view 600 wide showing a
                            // 1200 × 800 image gets height 600 × 800 / 1200 = 400.
                            if (params != null && view.getWidth() > 0) {
                                params.height = view.getWidth() * imageInfo.getHeight() / imageInfo.getWidth();
                                view.setLayoutParams(params);
                            }
                        }
                    }
                })
                .build();
        view.setController(controller);
    }
}
