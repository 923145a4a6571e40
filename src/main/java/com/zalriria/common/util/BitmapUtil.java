/*
 * Bitmap helpers built on Android graphics: shrinking an image by a power-of-two factor before
 * saving it as JPEG, layering overlays onto a base image, fitting an image inside a fixed-size
 * canvas, saving as PNG, and rounding corners. Both compress methods share calculateInSampleSize,
 * with 640 as the upper bound and 500 as the lower bound. The other methods stand alone.
 */
package com.zalriria.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 *
 */
public class BitmapUtil {

    public static void compressBitmapToFile(String srcPath,File targetFile){
        int TARGET_WIDTH = 640;
        int TARGET_HEIGHT = 500;

        BitmapFactory.Options opts = new BitmapFactory.Options();

        // This first decode only fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, opts);

        // Height is passed first; the constants land as maxSide 640 and minSide 500.
        opts.inSampleSize = calculateInSampleSize(opts.outHeight,opts.outWidth,
                TARGET_WIDTH,TARGET_HEIGHT);
        // Must be reset, or the second decode would again return no pixels.
        opts.inJustDecodeBounds = false;
        Bitmap compreMap = BitmapFactory.decodeFile(srcPath, opts);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Encodes at JPEG quality 60 and buffers the whole output in memory before any file write.
        compreMap.compress(Bitmap.CompressFormat.JPEG, 60, bos);

        try{
            FileOutputStream fo = new FileOutputStream(targetFile);
            fo.write(bos.toByteArray());
            fo.flush();
            fo.close();
        }catch (Exception e){
            // Write failures are printed and swallowed, so the caller gets no signal.
            e.printStackTrace();
        }
    }

    public static void compressBitmapToFile(Bitmap bitmap ,File targetFile) throws IOException {
        int TARGET_WIDTH = 640;
        int TARGET_HEIGHT = 500;
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();

        int sampleSize= calculateInSampleSize(originalHeight,originalWidth,TARGET_WIDTH,
                TARGET_HEIGHT);

        Matrix matrix = new Matrix();
        // Scaling by 1/sampleSize matches what inSampleSize does during decode; a sample size of 2
        // halves both sides.
        float scale = 1.0f / (sampleSize);
        matrix.postScale(scale, scale);
        // The filter flag set to true smooths the downscaled pixels.
        Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, originalWidth,
                originalHeight, matrix, true);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        createBitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);

        try{
            FileOutputStream fo = new FileOutputStream(targetFile);
            fo.write(bos.toByteArray());
            fo.flush();
            fo.close();
        }catch (Exception e){
            // Unlike the path-based overload, write errors reach the caller here.
            throw e;
        }
    }

    /**
     * 两边都以maxSide为上限、minSide为下限计算采样率
     */
    private static int calculateInSampleSize(int srcHeight, int srcWidth,float maxSide,float
            minSide) {
        // Returns 1 when neither side exceeds maxSide. Otherwise it doubles until both
        // integer-divided sides are within maxSide, then halves while either side is below
        // minSide. Example with height 1500 and width 2000: at 2 the width is 1000, still too big.
        // At 4 the sides are 375 and 500. Since 375 < 500, it halves back to 2, giving 750 by
        // 1000, and stops there.
        int inSampleSize = 1;
        if (srcHeight > maxSide || srcWidth > maxSide) {
            while (srcHeight / inSampleSize > maxSide || srcWidth / inSampleSize > maxSide) {
                inSampleSize *= 2;
            }
            while (inSampleSize > 1 && (srcHeight / inSampleSize < minSide || srcWidth / inSampleSize < minSide)) {
                inSampleSize /= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 合并图片：在基础图上依次叠加三张可为空的图片.
     *
     * @param mergeBitmap 基础图.
     * @return - 合成以后的图片
     */
    public static Bitmap mergeBitmap(Bitmap mergeBitmap, Bitmap logoBL,int
            logoPXL,int logoPYT, Bitmap defaultImage, int defImagePXL,int
            defImagePYT, Bitmap unlucImage, int unlucImagePXL,int unlucImagePYT) {

        // RGB_565 has no alpha channel, so the result is opaque and the size of the base image;
        // overlays reaching past its edges are clipped.
        Bitmap resultBM = Bitmap.createBitmap(mergeBitmap.getWidth(), mergeBitmap.getHeight(), Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(resultBM);

        canvas.drawColor(Color.TRANSPARENT);

        Matrix matrix = new Matrix();

        // The identity matrix draws the base at the origin, unscaled.
        canvas.drawBitmap(mergeBitmap, matrix, null);

        // Overlays are drawn in parameter order, so later ones cover earlier ones; each pair of
        // ints is that overlay's left and top in pixels.
        if(logoBL != null)
            canvas.drawBitmap(logoBL, logoPXL, logoPYT, null);
        if(defaultImage != null)
            canvas.drawBitmap(defaultImage, defImagePXL, defImagePYT, null);
        if(unlucImage != null)
            canvas.drawBitmap(unlucImage, unlucImagePXL, unlucImagePYT, null);

        return resultBM;
    }

    /**
     * 根据设计稿的大小来缩放改变图片
     */
    public static Bitmap changeByDesignSize(Bitmap bitmap,int designWidth,int designHeight,int bgColor){
    if(bitmap==null){
        return null;
    }
    // The output always has the design size whatever the input size, and bgColor fills first so
    // uncovered borders show it.
    Bitmap baseBitmap=Bitmap.createBitmap(designWidth,designHeight, Bitmap.Config.ARGB_4444);
    Canvas canvas=new Canvas(baseBitmap);
    canvas.drawColor(bgColor);
    float ratioWidth=designWidth/(float)bitmap.getWidth();
    float ratioHeight=designHeight/(float)bitmap.getHeight();
    // The smaller ratio keeps the whole image inside. Example: 200x100 into 400x400 gives ratios 2
    // and 4, so scale 2, a 400x200 image, shifted down 100 to center it.
    float ratio=Math.min(ratioWidth,ratioHeight);
    Matrix matrix=new Matrix();
    matrix.setScale(ratio,ratio);
    matrix.postTranslate((designWidth-bitmap.getWidth()*ratio)/2f,(designHeight-bitmap.getHeight()*ratio)/2f);
    canvas.drawBitmap(bitmap, matrix, null);
    return baseBitmap;
    }

    public static boolean saveBitmap(Bitmap bitmap,String path){
        if(TextUtils.isEmpty(path))
                return false;
        if(bitmap == null)
            return false;
        File file = new File(path);
        // Any existing file is removed first so that createNewFile creates a fresh one.
        if(file.exists())
            file.delete();
        try {
            file.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // The input is recycled after a successful write, so callers must not draw or reuse it
            // afterward; on an IOException it stays usable.
            bitmap.recycle();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 对Bitmap切角
     */
    public static Bitmap fillet(final Bitmap bitmap, final int radius) {
        Bitmap outBitmap = bitmap;
        try {
            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();
            outBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(outBitmap);
            // Clears to fully transparent so that pixels outside the rounded rectangle stay
            // see-through.
            canvas.drawARGB(0, 0, 0, 0);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(0xffffffff);
            RectF rect = new RectF(0, 0, width, height);
            canvas.drawRoundRect(rect, radius, radius, paint);
            // SRC_IN keeps source pixels only where the white rounded rectangle already set alpha,
            // which cuts off the corners.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            Rect src = new Rect(0, 0, width, height);
            canvas.drawBitmap(bitmap, src, src, paint);
        } catch (Exception e) {
            // On any failure, including a null input, the original reference is returned.
            return bitmap;
        }
        return outBitmap;
    }
}
