/*
 * Sizes an ImageView so its drawable keeps its aspect ratio, driven by flags and ratios read once
 * from XML attributes. The constructor fills the final fields. onMeasure then removes padding from
 * the offered size and may cap it by a fraction of a chosen ancestor's size. It then derives the
 * missing dimension from the drawable's intrinsic size and passes EXACTLY specs, with padding
 * added back, to ImageView's own measuring.
 */
package com.mivorio.dev542547.app893581;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    private final boolean adjustByWidth;
    private final boolean adjustByHeight;

    /**
     * Resource id of the ancestor whose size caps this view, or -1 when no ancestor is named.
     */
    private final int parentId;
    /**
     * Fractions of that ancestor's width and height; both default to 1, which leaves capping off.
     */
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyleAttr, 0);
        // adjust is a bit set: 0x01 derives height from width, 0x02 derives width from
        // height, and both together scale to fit inside both.
        adjustByWidth = ((a.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 0x01) == 0x01);
        adjustByHeight = ((a.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 0x02) == 0x02);
        // -1 is the 'not set' value that onMeasure tests before walking ancestors.
        parentId = a.getResourceId(R.styleable.AspectRatioImageView_parentId, -1);
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int pWidth = MeasureSpec.getSize(widthMeasureSpec);
        int pHeight = MeasureSpec.getSize(heightMeasureSpec);
        int paddingWidth = getPaddingLeft() + getPaddingRight();
        int paddingHeight = getPaddingTop() + getPaddingBottom();
        // w and h are content sizes without padding; they are doubles so the ratio math below
        // keeps fractions until it rounds.
        double w = MeasureSpec.getSize(widthMeasureSpec) - paddingWidth;
        double h = MeasureSpec.getSize(heightMeasureSpec) - paddingHeight;

        // Capping runs only when an ancestor id is given and at least one ratio differs from 1.
        if (parentId != -1 && (widthRatio != 1 || heightRatio != 1)) {
            View parent = null;
            // Climbs the parent chain until a view with parentId is found; parent ends null if
            // none matches.
            for (parent = (View) getParent(); parent != null && parent.getId() != parentId; parent = (View) parent.getParent()) {
                // do nothing
            }

            if (parent != null) {
                ViewGroup.LayoutParams lp = parent.getLayoutParams();
                if (lp != null) {
                    // A fixed layout size is preferred; otherwise the ancestor's last measured
                    // size is used, which may still be 0 before its first measure.
                    int parentWidth = lp.width > 0 ? lp.width : parent.getMeasuredWidth();
                    // Example: ancestor width 1000, widthRatio 0.5, padding 20 gives maxW 480, so
                    // a w of 600 drops to 480.
                    double maxW = parentWidth * widthRatio - paddingWidth;

                    int parentHeight = lp.height > 0 ? lp.height : parent.getMeasuredHeight();
                    double maxH = parentHeight * heightRatio - paddingHeight;

                    // maxW of 0 or less, e.g. from an unmeasured ancestor, leaves w uncapped.
                    if (maxW > 0 && w > maxW)
                        w = maxW;

                    if (maxH > 0 && h > maxH)
                        h = maxH;
                }
            }
        }

        Drawable d = getDrawable();
        if (d != null) {
            if (adjustByWidth && adjustByHeight) {
                int origW = d.getIntrinsicWidth();
                int origH = d.getIntrinsicHeight();
                // Intrinsic sizes are -1 for drawables without one, so scaling needs both
                // positive.
                if (origW > 0 && origH > 0) {
                    // Takes the smaller scale so the image fits both limits. Example: w 300, h
                    // 400, drawable 600x400 gives min(0.5, 1.0) = 0.5, so 300x200. Math.abs keeps
                    // m non-negative if padding exceeded a spec size.
                    double m = Math.min(Math.abs(w / origW), Math.abs(h / origH));
                    w = Math.round(origW * m);
                    h = Math.round(origH * m);
                    super.onMeasure(MeasureSpec.makeMeasureSpec((int) w + paddingWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec((int) h + paddingHeight, MeasureSpec.EXACTLY));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else if (adjustByWidth) {
                int origW = d.getIntrinsicWidth();
                int origH = d.getIntrinsicHeight();
                if (origW > 0) {
                    // Rounds half up; w 300 with a 600x400 drawable gives h 200. Only the height
                    // spec changes, so the width spec's mode still applies.
                    h = (int) (0.5 + (w * origH) / origW);
                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) h + paddingHeight, MeasureSpec.EXACTLY));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else if (adjustByHeight) {
                int origW = d.getIntrinsicWidth();
                int origH = d.getIntrinsicHeight();
                if (origH > 0) {
                    // Mirror of the width case: h 200 with a 600x400 drawable gives w 300, and the
                    // height spec passes through unchanged.
                    w = (int) (0.5 + (h * origW) / origH);
                    super.onMeasure(MeasureSpec.makeMeasureSpec((int) w + paddingWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
