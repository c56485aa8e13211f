/*
 * Plays one video file in a VideoView with a standard MediaController. The file location comes
 * from two Intent extras, "path" for the folder and "itemValue" for the file name, joined with a
 * slash. The view's minimum size is set to the full display size.
 */
package com.calratec.photoinmotion;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

public class PlayVideo extends Activity
{
    VideoView videoView;
    AudioManager audioManager;
    ImageView imageView;


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selected_video);

        videoView = (VideoView) findViewById(R.id.videoView1);

        imageView = (ImageView) findViewById(R.id.img);
        // getExtras returns null when the Intent carries no extras, so the launching code must
        // supply both keys.
        Bundle extras = getIntent().getExtras();

        String folderPath = extras.getString("path");
        String fileName = extras.getString("itemValue");

        videoView.setVideoURI(Uri.parse(folderPath+"/"+fileName));

        // Uses the same view id as videoView, so the URI set below replaces the earlier one on the
        // same view with an equal value. For example, "/sdcard/Movies" and "a.mp4" give
        // "/sdcard/Movies/a.mp4" both times.
        VideoView myVideoView = (VideoView)findViewById(R.id.videoView1);
        // create a media controller and set the video to play 
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(myVideoView);

        Uri vidUri = Uri.parse(folderPath+"/"+fileName);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int height = dm.heightPixels;
        int width = dm.widthPixels;
        // set the media controller 
        myVideoView.setMinimumWidth(width);
        myVideoView.setMinimumHeight(height);
        myVideoView.setMediaController(mediaController);
        // set the uri for the video view 
        myVideoView.setVideoURI(vidUri);
        myVideoView.requestFocus();

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
   }
}
