/*
 * Configures Glide, when loaded as a module, to prefer decoding images into full 32-bit ARGB_8888
 * bitmaps that keep alpha and color depth, and registers no extra components.
 */
package com.mivorio.dev542547.app893581;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule
{
   @Override
   public final void applyOptions(Context context, GlideBuilder builder)
   {
      builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
   }

   @Override
   public final void registerComponents(Context context, Glide glide)
   {
   }
}
