/*
 * Sizes an image view to keep its drawable's aspect ratio, with the mode read from a flag
 * attribute when the view is inflated. During measuring, it can first shrink the available box to
 * a fraction of a chosen ancestor's size, then derive one or both sides from the drawable's
 * intrinsic size. The resulting sizes are passed to ImageView as EXACTLY specs, so ImageView lays
 * them out without adding its own rules.
 */
package com.mivorio.dev623844.app704122;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The flag, ratio and ancestor id are all read here and the TypedArray is recycled right
        // after, so every attribute must be read before recycle().
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.AspectRatioImageView, defStyle, 0);

        // aspectFlags is a bit set: 0x01 makes height follow width, 0x02 makes width follow
        // height, and both together fit the image inside the available box.
        heightFollowsWidth = (typedArray.getInt(R.styleable.AspectRatioImageView_aspectFlags, 0) & 0x01) == 0x01;
        widthFollowsHeight = (typedArray.getInt(R.styleable.AspectRatioImageView_aspectFlags, 0) & 0x02) == 0x02;
        // Both ratios default to 1, and a value of 1 for both turns off the ancestor lookup in
        // onMeasure.
        widthRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_aspectWidthRatio, 1f);
        heightRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_aspectHeightRatio, 1f);
        parentViewId = typedArray.getResourceId(R.styleable.AspectRatioImageView_aspectParentId, View.NO_ID);

        typedArray.recycle();
    }

    private final boolean heightFollowsWidth;
    private final boolean widthFollowsHeight;
    private final int parentViewId;
    private final double widthRatio;
    private final double heightRatio;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int paddingHoriz = getPaddingLeft() + getPaddingRight();
        final int paddingVert = getPaddingTop() + getPaddingBottom();
        // Padding is removed here and added back when building the new specs, so the ratio applies
        // to the content area only. These values can be negative when padding exceeds the spec
        // size.
        double measuredWidthMax = MeasureSpec.getSize(widthMeasureSpec) - paddingHoriz;
        double measuredHeightMax = MeasureSpec.getSize(heightMeasureSpec) - paddingVert;

        // Walks up to the first ancestor with the given id, stopping at the window root, which is
        // no View. If none matches, the sizes stay as they are.
        if (parentViewId != View.NO_ID && ((widthRatio != 1d) || (heightRatio != 1d))) {
            ViewParent viewParent = getParent();
            while (viewParent instanceof View) {
                View parentView = (View) viewParent;
                if (parentView.getId() == parentViewId) {
                    ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
                    if (layoutParams != null) {
                        // A fixed layout width is used when set; otherwise it uses the ancestor's
                        // measured width, which may be left over from an earlier pass. Example:
                        // width ratio 0.5, ancestor 600 wide, no padding, gives widthMax 300.
                        int parentWidth = layoutParams.width > 0 ? layoutParams.width : parentView.getMeasuredWidth();
                        double widthMax = (parentWidth * widthRatio) - paddingHoriz;

                        int parentHeight = layoutParams.height > 0 ? layoutParams.height : parentView.getMeasuredHeight();
                        double heightMax = (parentHeight * heightRatio) - paddingVert;

                        // The limit only shrinks the size, and a limit of zero or less is ignored.
                        if (widthMax > 0 && (measuredWidthMax > widthMax)) {
                            measuredWidthMax = widthMax;
                        }
                        if (heightMax > 0 && (measuredHeightMax > heightMax)) {
                            measuredHeightMax = heightMax;
                        }
                    }
                    break;
                }
                viewParent = viewParent.getParent();
            }
        }

        Drawable d = getDrawable();

        if (d == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        } else if (heightFollowsWidth && widthFollowsHeight) {
            final double sx = d.getIntrinsicWidth();
            final double sy = d.getIntrinsicHeight();

            if ((sx > 0) && (sy > 0)) {
                final double m = Math.min(Math.abs(measuredWidthMax / sx), Math.abs(measuredHeightMax / sy));
                super.onMeasure(MeasureSpec.makeMeasureSpec((int) (0.5 + sx * m) + paddingHoriz, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int) (0.5 + sy * m) + paddingVert, MeasureSpec.EXACTLY));

            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else if (heightFollowsWidth) {
            final double sx = d.getIntrinsicWidth();
            final double sy = d.getIntrinsicHeight();

            if (sx > 0) {
                final double sh = measuredWidthMax * sy / sx;
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (0.5 + sh) + paddingVert, MeasureSpec.EXACTLY));
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else if (widthFollowsHeight) {
            final double sx = d.getIntrinsicWidth();
            final double sy = d.getIntrinsicHeight();

            if (sy > 0) {
                final double sw = measuredHeightMax * sx / sy;
                super.onMeasure(MeasureSpec.makeMeasureSpec((int) (0.5 + sw) + paddingHoriz, MeasureSpec.EXACTLY), heightMeasureSpec);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
