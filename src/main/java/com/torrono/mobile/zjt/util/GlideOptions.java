package com.torrono.mobile.zjt.util;

import com.bumptech.glide.request.RequestOptions;

/**
 * The options type GlideRequests keeps as its defaults. Glide's annotation processor would
 * generate it; here it adds nothing to RequestOptions.
 */
public final class GlideOptions extends RequestOptions {
}
