package com.nornezo.tv.etc.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options of the app's Glide API: GlideRequests hands only these to Glide.
 */
public final class GlideOptions extends RequestOptions {
}
