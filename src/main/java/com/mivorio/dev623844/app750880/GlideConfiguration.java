package com.mivorio.dev623844.app750880;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {

    @Override
    public void a(GlideBuilder builder) {
        // Decodes bitmaps as ARGB_8888 rather than Glide's default lower-memory format.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
