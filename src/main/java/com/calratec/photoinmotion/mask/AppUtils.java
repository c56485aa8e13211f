/*
 * Static helpers with no shared state. They create a named folder under the public Movies
 * directory, share a video through a chooser, read colors and drawables through ContextCompat, and
 * show the minimum-duration toast.
 */
package com.calratec.photoinmotion.mask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.calratec.photoinmotion.R;

import java.io.File;

/**
 * Small helpers for storage folders, sharing and resources.
 */
public class AppUtils {

    /** A folder of that name under the public Movies folder, created if missing. */
    public static File getStorageDir(String name) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), name);
        // The result of mkdirs is not checked, so the File is returned even if the folder could
        // not be made.
        dir.mkdirs();
        return dir;
    }

    public static void shareVideo(Activity a, File video) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(video));
        share.putExtra(Intent.EXTRA_TEXT, a.getString(R.string.save_msg_compartilhando));
        // The chooser has no title because null is passed.
        a.startActivity(Intent.createChooser(share, null));
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static void showDurationWarning(Context context) {
        Toast.makeText(context, R.string.save_msg_duracao_minima, Toast.LENGTH_SHORT).show();
    }

    public static String getAppPackage(Context context) {
        return context.getPackageName();
    }
}
