package com.mivorio.dev542547.app893581;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule
{
   @Override
   public final void a(GlideBuilder builder)
   {
      // Requests ARGB_8888 decoding: four bytes per pixel with full alpha.
      builder.g = DecodeFormat.PREFER_ARGB_8888;
   }
}
