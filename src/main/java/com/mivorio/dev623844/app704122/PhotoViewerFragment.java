/*
 * Builds one viewer page from its argument Bundle: title, caption, caption visibility and the
 * asset path, whose photo comes from ImageCache. Caption visibility is written back into the
 * arguments, so a page whose view is rebuilt, or that the fragment manager restores, starts in the
 * last state. captionView is set only between onCreateView and onDestroyView, and
 * setCaptionVisible relies on it being null at other times.
 */
package com.mivorio.dev623844.app704122;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo, fitted inside the page, with its title and caption. A long
 * press on the photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ASSET_PATH = "asset_path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_SHOWN = "caption_shown";

    /**
     * Null in a page that the fragment manager restored; onCreateView then takes the app's one.
     */
    private ImageCache imageCache;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionShown, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTION_SHOWN, captionShown);
        fragment.setArguments(args);
        // The cache goes into a plain field, not into the Bundle, so it does not survive
        // recreation.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        TextView titleView = view.findViewById(R.id.title);
        titleView.setText(args.getString(TITLE));
        captionView = view.findViewById(R.id.caption);
        captionView.setText(args.getString(CAPTION));
        // INVISIBLE rather than GONE keeps the caption's space, so the layout does not shift when
        // the caption is toggled.
        captionView.setVisibility(args.getBoolean(CAPTION_SHOWN) ? View.VISIBLE : View.INVISIBLE);

        ImageView photo = view.findViewById(R.id.photo);
        // The long press is registered with the activity, so the activity's context-menu callbacks
        // handle it, not the fragment's.
        getActivity().registerForContextMenu(photo);
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        String assetPath = args.getString(ASSET_PATH);
        // The path is tagged before the load so that ThumbnailTarget can match a late result; on a
        // cache hit the tag is cleared at once, because nothing is pending.
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageCache.loadDrawable(assetPath, new ThumbnailTarget(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        captionView = null;
    }

    /**
     * Shows or hides the caption, at once when immediate, else with a short fade. Before the view
     * exists the page keeps the state and starts in it.
     */
    public void setCaptionVisible(boolean visible, boolean immediate) {
        getArguments().putBoolean(CAPTION_SHOWN, visible);
        // When there is no view, or the view is already in the requested state, nothing is changed
        // or animated, but the argument above was still updated.
        if (captionView == null || (captionView.getVisibility() == View.VISIBLE) == visible) {
            return;
        }
        // Visibility is set first so the view ends in the new state. ViewGroup still draws a child
        // while its animation runs, so a fade-out is visible even though the view is already
        // INVISIBLE.
        captionView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (!immediate) {
            // Alpha goes from 0 to 1 when showing and from 1 to 0 when hiding, over 300 ms.
            AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            fade.setDuration(300);
            captionView.startAnimation(fade);
        }
    }
}
