/*
 * Stores each project in a folder named by its id under the project folder in public Movies
 * storage. The properties file holds the fields, with the photo and the mask as separate PNGs.
 * create writes the fields and mask first and then the photo. load reads the fields and the mask
 * but leaves out the photo. Failures are logged and not thrown: load returns null, while save and
 * writePng simply leave the file unwritten.
 */
package com.calratec.photoinmotion.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.calratec.photoinmotion.R;
import com.calratec.photoinmotion.mask.AppUtils;
import com.calratec.photoinmotion.model.Project;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Saves and loads projects, each in its own folder: project.properties, photo.png and mask.png.
 */
public class ProjectManager {

    private static final String FIELDS = "project.properties", PHOTO = "photo.png", MASK = "mask.png";
    private static ProjectManager instance;
    private Context context;

    private ProjectManager() {
    }

    /**
     * May be called before the context is attached (from a field initializer), so the context is
     * only kept here and used later.
     */
    public static ProjectManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProjectManager();
        }
        // The context of the most recent caller replaces the stored one.
        instance.context = context;
        return instance;
    }

    private File folder(long id) {
        return new File(AppUtils.getStorageDir(context.getString(R.string.project_folder)), String.valueOf(id));
    }

    public File getPhotoFile(Project p) {
        return new File(folder(p.getId()), PHOTO);
    }

    /** A new project of this photo, named after its id, written at once. */
    public Project create(Bitmap photo) {
        // The current time in ms becomes both the folder name and part of the project name.
        long id = System.currentTimeMillis();
        Project p = new Project(id, "video_" + id, photo);
        // save runs first because it creates the folder that writePng needs for photo.png.
        save(p);
        writePng(photo, getPhotoFile(p));
        return p;
    }

    /** The saved project, without its photo (see Project.prepare); null if none. */
    public Project load(long id) {
        File file = new File(folder(id), FIELDS);
        // A folder without the properties file counts as no project.
        if (!file.exists()) {
            return null;
        }
        Properties fields = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            fields.load(in);
        } catch (IOException e) {
            Log.e("ProjectManager", "load " + id, e);
            return null;
        }
        Project p = new Project(id, fields);
        File mask = new File(folder(id), MASK);
        // The mask is optional. If the PNG doesn't decode, decodeStream gives null and that is
        // what setMask receives.
        if (mask.exists()) {
            try (InputStream in = new FileInputStream(mask)) {
                p.setMask(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                Log.e("ProjectManager", "mask " + id, e);
            }
        }
        return p;
    }

    public void save(Project p) {
        File dir = folder(p.getId());
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, FIELDS))) {
            p.toProperties().store(out, null);
        } catch (IOException e) {
            Log.e("ProjectManager", "save " + p.getId(), e);
        }
        File mask = new File(dir, MASK);
        if (p.getMask() != null) {
            writePng(p.getMask(), mask);
        } else {
            // The old mask file is deleted when the project has none, so a later load doesn't
            // bring back a removed mask.
            mask.delete();
        }
    }

    private static void writePng(Bitmap b, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on it.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("ProjectManager", "write " + file, e);
        }
    }
}
