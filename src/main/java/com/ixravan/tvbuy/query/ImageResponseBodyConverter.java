/*
 * Decodes a Retrofit response body straight into a Bitmap.
 */
package com.ixravan.tvbuy.query;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

//自定义图片的结果解决类
public class ImageResponseBodyConverter implements Converter<ResponseBody, Bitmap> {

    @Override
    public Bitmap convert(ResponseBody responseBody) throws IOException {
        // decodeStream yields null, not an exception, when the bytes are not a decodable image.
        return BitmapFactory.decodeStream(new BufferedInputStream(responseBody.byteStream()));
    }
}
