/*
 * Robolectric tests of how AspectRatioImageView measures itself. Each view is built from an
 * attribute set, given a 100x50 drawable, measured with AT_MOST or EXACTLY specs and compared as
 * "WxH" strings. The flags value chooses which side follows the drawable's 2:1 ratio. A second
 * test caps the available box at a fraction of a chosen ancestor's size.
 */
package com.mivorio.dev623844.app704122;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AspectRatioImageViewTest {

    private Activity activity;

    @Before
    public void setUp() {
        // A started activity gives a themed context for building views from attributes and, later,
        // a window to use as the content view.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Measures a view with the given flags, showing a 100x50 drawable unless withDrawable is
     * false; returns the measured width and height.
     */
    private int[] measure(String flags, int widthSpec, int heightSpec, boolean withDrawable) {
        // A new view is built on each call, so no size from an earlier measure carries over.
        return measure(new AspectRatioImageView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.aspectFlags, flags).build()),
                widthSpec, heightSpec, withDrawable);
    }

    private static int[] measure(AspectRatioImageView view, int widthSpec, int heightSpec, boolean withDrawable) {
        if (withDrawable) {
            GradientDrawable drawable = new GradientDrawable();
            // setSize gives the drawable an intrinsic 100x50, and every expected size in these
            // tests keeps that 2:1 ratio.
            drawable.setSize(100, 50);
            view.setImageDrawable(drawable);
        }
        view.measure(widthSpec, heightSpec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    private static int atMost(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
    }

    private static int exactly(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    private static void assertSize(int width, int height, int[] measured) {
        // Comparing "WxH" strings puts both sides into a single failure message.
        assertEquals(width + "x" + height, measured[0] + "x" + measured[1]);
    }

    /**
     * AT_MOST lets a side shrink to fit the ratio; EXACTLY fixes a side and lets the other one
     * follow it.
     */
    @Test
    public void sidesFollowTheDrawablesAspectRatio() {
        // Both flags: box 300x200, drawable 100x50, min(3, 4) = 3, so 300x150.
        assertSize(300, 150, measure("3", atMost(300), atMost(200), true));
        // Height follows width: a width of exactly 300 gives height 150.
        assertSize(300, 150, measure("1", exactly(300), atMost(400), true));
        // Width follows height: a height of exactly 100 gives width 200.
        assertSize(200, 100, measure("2", atMost(400), exactly(100), true));
        // No drawable: measured as a plain ImageView.
        assertSize(0, 0, measure("3", atMost(300), atMost(200), false));
    }

    @Test
    public void chosenAncestorCapsTheSizeUnlessItHasNone() {
        FrameLayout ancestor = new FrameLayout(activity);
        ancestor.setId(R.id.pager);
        // The view sits two levels below the ancestor, so the lookup by aspectParentId must walk
        // up past the direct parent.
        FrameLayout parent = new FrameLayout(activity);
        ancestor.addView(parent);
        // Ratios of 0.5 cap the box at half the ancestor's width and half its height.
        AspectRatioImageView view = new AspectRatioImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aspectFlags, "3")
                .addAttribute(R.attr.aspectParentId, "@id/pager")
                .addAttribute(R.attr.aspectWidthRatio, "0.5")
                .addAttribute(R.attr.aspectHeightRatio, "0.5")
                .build());
        // The same view is measured again in all three cases, so only the ancestor changes between
        // them.
        parent.addView(view);

        // An ancestor with no size yet is ignored: 300x150 as without it.
        ancestor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        assertSize(300, 150, measure(view, atMost(300), atMost(200), true));

        // Ancestor 400x400 at half: the box is capped to 200x200, so 200x100.
        ancestor.setLayoutParams(new ViewGroup.LayoutParams(400, 400));
        // The ancestor is never laid out, so this cap can come only from its 400x400 layout
        // params.
        assertSize(200, 100, measure(view, atMost(300), atMost(200), true));

        // On a screen with no ancestor of that id, the walk ends at the window: 300x150.
        ancestor.setId(View.NO_ID);
        // With the id removed and the ancestor made the window's content, the upward search passes
        // it and reaches the top without a match.
        activity.setContentView(ancestor);
        assertSize(300, 150, measure(view, atMost(300), atMost(200), true));
    }
}
