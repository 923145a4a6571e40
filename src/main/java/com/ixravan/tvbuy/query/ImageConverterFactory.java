/*
 * Retrofit converter factory that returns an ImageResponseBodyConverter for every response type
 * and annotation set, so each body is decoded as a Bitmap.
 */
package com.ixravan.tvbuy.query;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class ImageConverterFactory extends Converter.Factory {

    public static ImageConverterFactory create() {
        return new ImageConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new ImageResponseBodyConverter();
    }
}
