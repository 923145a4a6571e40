/*
 * Shows text in which each emotion code from the map is replaced by its picture once that picture
 * is loaded. setWeiboText shows the plain text at once, then asks the shared Fresco image fetcher
 * for the picture of every code that occurs in the text. Each completed fetch copies the bitmap,
 * sizes it to the text size and puts a span over every occurrence of its code. The text field
 * marks the current content, so a fetch that completes after a newer setWeiboText call is dropped.
 */
package com.nornezo.widgets.extendSystemWidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.nornezo.frescoimagefetchermodule.AbsImageFetchListener;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

import java.util.Map;

/**
 * A weibo's text: each emotion code in it (as "[smile]") is shown as its picture once the picture is
 * fetched, at the text's height.
 */
public class WeiboTextView extends TextView {

    /**
     * The spannable now shown; fetch callbacks compare against it to tell whether their content is
     * still current.
     */
    private SpannableString text;

    public WeiboTextView(Context context) {
        super(context);
    }

    public WeiboTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWeiboText(Context context, String content, Map<String, String> emotions) {
        text = new SpannableString(content == null ? "" : content);
        setText(text);
        if (emotions == null || content == null) {
            return;
        }
        for (final Map.Entry<String, String> emotion : emotions.entrySet()) {
            final String code = emotion.getKey();
            // Codes that are null, empty or absent from the content are skipped, so no fetch is
            // made for them.
            if (code == null || code.isEmpty() || !content.contains(code)) {
                continue;
            }
            // Captures this call's spannable, so a late result can be checked against the one now
            // shown.
            final SpannableString target = text;
            FrescoImageFetcherModule.getInstance().loadImage(emotion.getValue(), new AbsImageFetchListener() {
                @Override
                @SuppressWarnings("unchecked")
                public void onFetchCompleted(String url, DataSource source) {
                    CloseableReference<CloseableImage> ref = (CloseableReference<CloseableImage>) source.getResult();
                    if (target == text && ref != null && ref.get() instanceof CloseableBitmap) {
                        Bitmap bitmap = ((CloseableBitmap) ref.get()).getUnderlyingBitmap();
                        // The bitmap is copied because the reference that owns the pipeline's
                        // bitmap is closed below.
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap.copy(bitmap.getConfig(), false));
                        int size = (int) getTextSize();
                        drawable.setBounds(0, 0, size, size);
                        String s = target.toString();
                        // Marks every occurrence. For "[a]x[a]" with the code "[a]", spans go at
                        // 0–3 and 4–7. The search resumes after each match, so matches never
                        // overlap.
                        for (int at = s.indexOf(code); at >= 0; at = s.indexOf(code, at + code.length())) {
                            target.setSpan(new ImageSpan(drawable), at, at + code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        // Setting the text again makes the view show the spans just added.
                        setText(target);
                    }
                    // The reference is always closed, including when the result is dropped or is
                    // not a bitmap.
                    CloseableReference.closeSafely(ref);
                }
            });
        }
    }
}
