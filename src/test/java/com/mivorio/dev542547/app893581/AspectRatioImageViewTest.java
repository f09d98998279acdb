/*
 * Tests how AspectRatioImageView measures itself. The photo page's view fits its drawable inside
 * an AT_MOST space while keeping the drawable's shape. An adjust flag derives one side from a
 * fixed other side. A named ancestor with a width ratio caps the space before the fit. Results are
 * compared as WIDTHxHEIGHT strings.
 */
package com.mivorio.dev542547.app893581;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AspectRatioImageViewTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    private static AspectRatioImageView withDrawable(AspectRatioImageView view, int width, int height) {
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(width);
        drawable.setIntrinsicHeight(height);
        view.setImageDrawable(drawable);
        return view;
    }

    private static AspectRatioImageView withAdjust(Activity activity, String adjust) {
        // Builds the view from an attribute set that carries only the adjust flag, given by its
        // name.
        return new AspectRatioImageView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.adjust, adjust).build());
    }

    private static String measure(View view, int widthSpec, int heightSpec) {
        view.measure(widthSpec, heightSpec);
        return view.getMeasuredWidth() + "x" + view.getMeasuredHeight();
    }

    @Test
    public void thePagesPhotoFitsItsDrawableInsideTheSpace() {
        View page = LayoutInflater.from(activity).inflate(R.layout.photo_page, null);
        AspectRatioImageView photo = withDrawable((AspectRatioImageView) page.findViewById(R.id.photo), 600, 400);
        int space = MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST);
        // A 600x400 drawable inside at most 300x300 is limited by width: 300 wide, and 300*400/600
        // = 200 high.
        assertEquals("300x200", measure(photo, space, space));
    }

    @Test
    public void oneFlagDerivesTheOtherSide() {
        int width = MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(150, MeasureSpec.EXACTLY);
        int any = MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST);
        // 400x300 is 4:3, so a width of 200 gives a height of 150, and a height of 150 gives a
        // width of 200. The 1000 AT_MOST side never limits.
        assertEquals("200x150", measure(withDrawable(withAdjust(activity, "heightFromWidth"), 400, 300), width, any));
        assertEquals("200x150", measure(withDrawable(withAdjust(activity, "widthFromHeight"), 400, 300), any, height));
    }

    @Test
    public void aNamedAncestorWithARatioCapsTheSpaceFirst() {
        FrameLayout ancestor = new FrameLayout(activity);
        ancestor.setId(R.id.pager);
        ancestor.setLayoutParams(new FrameLayout.LayoutParams(400, 400));
        AspectRatioImageView view = new AspectRatioImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.adjust, "heightFromWidth|widthFromHeight")
                .addAttribute(R.attr.parentId, "@id/pager")
                .addAttribute(R.attr.widthRatio, "0.5")
                .build());
        FrameLayout parent = new FrameLayout(activity);
        ancestor.addView(parent);
        parent.addView(withDrawable(view, 600, 400));
        int space = MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST);
        // The 400 px ancestor with ratio 0.5 caps the space at 200 first. The 600x400 drawable
        // then fits as 200 wide and 200*400/600 = 133.3, shown as 133 high.
        assertEquals("200x133", measure(view, space, space));
    }
}
