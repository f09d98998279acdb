/*
 * Shows one photo page. newInstance packs the asset path, title, caption and caption visibility
 * into the arguments. onCreateView fills the layout from them and asks the ImageLoader for the
 * photo. setCaptionsVisible lets the hosting screen show or hide the caption panel later. The
 * arguments hold the visibility state, so it outlives the view and a recreated fragment. The
 * loader is only a field, is not saved, and is fetched again when it is missing.
 */
package com.mivorio.dev542547.app893581;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo with its title and caption over it.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captions_visible";

    private ImageLoader imageLoader;
    /**
     * Holds the title and the caption; null until the page's view exists.
     */
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible, ImageLoader imageLoader) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // Not stored in the arguments, so a fragment rebuilt by the framework has null here and
        // onCreateView falls back to the shared instance.
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // Runs after captionPanel is set, so the stored state reaches the view. It passes animate
        // false so a page appears already in that state.
        setCaptionsVisible(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);

        // A page that the pager recreates from saved state has no loader handed in.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance(getActivity());
        }
        String assetPath = args.getString(ARG_ASSET_PATH);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // The tag names the path this view waits for, and ImageLoadCallback compares against it
        // before setting the drawable.
        photo.setTag(assetPath);
        BitmapDrawable result = imageLoader.load(assetPath, new ImageLoadCallback(photo, assetPath));
        // On a cache hit nothing is ever delivered to the callback, so the photo and the tag are
        // set here instead.
        if (result != null) {
            photo.setImageDrawable(result);
            photo.setTag(null);
        }
        // A long press on the photo opens the activity's context menu.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    /**
     * Kept in the arguments, so a page whose view does not exist yet shows this state once it does.
     */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        if (captionPanel == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the panel in its layout space.
        captionPanel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (animate) {
            // A view with a running animation is still drawn after it turns invisible.
            Animation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            // Uses the platform's short animation time. The fade runs from 0 to 1 when showing and
            // from 1 to 0 when hiding.
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionPanel.startAnimation(fade);
        }
    }
}
