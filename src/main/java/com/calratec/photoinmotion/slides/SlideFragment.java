/*
 * Shows one slide page, either a looping or one-shot video from the app's raw resources, or a
 * still image with an optional icon, with a title in both cases. The caller fills the fields
 * through setPageContent or setVideoContent before the view is built, and onCreateView reads them
 * to pick a layout. restartVideo works on the view that onCreateView stored, so it needs
 * onCreateView to have run first.
 */
package com.calratec.photoinmotion.slides;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.calratec.photoinmotion.R;
import com.calratec.photoinmotion.mask.AppUtils;

public class SlideFragment extends Fragment {

    private Drawable image;
    private Drawable icon;
    private String title;
    @SuppressWarnings("unused")
    private String subtitle;
    /**
     * Holds the view last built by onCreateView, which restartVideo searches for the video widget.
     */
    private ViewGroup rootView;
    /**
     * A non-null name selects video mode, and it is used as the resource name under raw in the
     * playback URI.
     */
    private String videoName;
    private boolean looping;

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) { }

    // Builds the slide view: a video page when a video is set, an image page otherwise
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout resource that'll be returned

        if (hasVideo()) {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_screen_slide_intro, container, false);
            final VideoView videoView = (VideoView) rootView.findViewById(R.id.videoView);
            // Zero is a fully transparent colour, so the layout behind shows through until the
            // video draws.
            videoView.setBackgroundColor(0);
            videoView.setVideoURI(Uri.parse("android.resource://" + AppUtils.getAppPackage(rootView.getContext()) + "/raw/" + videoName));
            // Looping and scaling are set on the MediaPlayer handed to the prepared callback, and
            // playback starts as soon as preparation finishes.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.setLooping(looping);
                    mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                    videoView.start();
                }
            });
        } else {
            // Inflate the layout resource that'll be returned
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_screen_slide_page, container, false);
            ImageView slide_image = (ImageView) rootView.findViewById(R.id.slideImage);
            // A null image leaves whatever drawable the layout already gives the slide image.
            if (image != null) {
                slide_image.setImageDrawable(image);
            }
            ImageView slideIcon = (ImageView) rootView.findViewById(R.id.slideIcon);
            // The page layout may lack an icon view, and a null icon clears the icon view's
            // drawable.
            if (slideIcon != null) {
                slideIcon.setImageDrawable(icon);
            }
        }
        // Set the title text.
        TextView sliderTitle = (TextView) rootView.findViewById(R.id.slideTitulo);
        // Both layouts must contain the slideTitulo view, or this line fails with a null view.
        sliderTitle.setText(title);

        // Return the root view
        return rootView;
    }

    /**
     * videoName is not cleared here, so a fragment that already got setVideoContent still shows
     * the video.
     */
    public void setPageContent(Drawable slideImage, Drawable slideIcon, String title,
                               String subtitle) {
        image = slideImage;
        this.title = title;
        this.subtitle = subtitle;
        icon = slideIcon;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setVideoContent(String videoName, String title, String subtitle, boolean loop) {
        this.videoName = videoName;
        this.title = title;
        this.subtitle = subtitle;
        this.looping = loop;
    }

    public boolean hasVideo() {
        return videoName != null;
    }

    /**
     * Does nothing for image slides, and otherwise rewinds the existing VideoView to zero and
     * plays it again.
     */
    public void restartVideo() {
        if (hasVideo()) {
            VideoView videoView = (VideoView) rootView.findViewById(R.id.videoView);
            videoView.seekTo(0);
            videoView.start();
        }
    }
}
