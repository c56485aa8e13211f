package com.calratec.photoinmotion.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.calratec.photoinmotion.data.ProjectManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A photo with its markers, mask and video settings. The bitmaps are not parcelled: the photo is
 * read back by prepare.
 */
public class Project implements Parcelable {

    private final long id;
    private final String name;
    private final int width, height;
    /**
     * These are the defaults for a new project; a saved or parcelled project overwrites them.
     */
    private int duration = 6000;
    private int resolution = 600;
    /**
     * Copy-on-write lets callers iterate while markers are added or removed; each loop sees a
     * snapshot.
     */
    private final List<Photo> markers = new CopyOnWriteArrayList<>();
    private Bitmap mask, bitmap;

    /** A new project of this photo. */
    public Project(long id, String name, Bitmap photo) {
        // Width and height are taken from the photo, so photo must not be null.
        this(id, name, photo.getWidth(), photo.getHeight());
        bitmap = photo;
    }

    private Project(long id, String name, int width, int height) {
        this.id = id;
        this.name = name;
        this.width = width;
        this.height = height;
    }

    /** A saved project, from the fields written by toProperties. */
    public Project(long id, Properties p) {
        // Every key must be present and hold a number; a missing key or a bad number throws
        // NumberFormatException.
        this(id, p.getProperty("name"), Integer.parseInt(p.getProperty("width")),
                Integer.parseInt(p.getProperty("height")));
        duration = Integer.parseInt(p.getProperty("duration"));
        resolution = Integer.parseInt(p.getProperty("resolution"));
        // Each marker ends with ';', so split leaves no trailing empty piece. An empty markers
        // string gives one empty piece, which is skipped below.
        for (String m : p.getProperty("markers").split(";")) {
            if (!m.isEmpty()) {
                String[] v = m.split(",");
                // For a locked marker only x1,y1 are used, since an anchor's end equals its start.
                markers.add(marker(Float.parseFloat(v[0]), Float.parseFloat(v[1]), Float.parseFloat(v[2]),
                        Float.parseFloat(v[3]), Boolean.parseBoolean(v[4])));
            }
        }
    }

    /** The fields and markers as text; markers as "x1,y1,x2,y2,locked;...". */
    public Properties toProperties() {
        Properties p = new Properties();
        p.setProperty("name", name);
        p.setProperty("width", String.valueOf(width));
        p.setProperty("height", String.valueOf(height));
        p.setProperty("duration", String.valueOf(duration));
        p.setProperty("resolution", String.valueOf(resolution));
        // An arrow from (1,2) to (3,4) plus an anchor at (5,6) give
        // "1.0,2.0,3.0,4.0,false;5.0,6.0,5.0,6.0,true;".
        StringBuilder s = new StringBuilder();
        // Current positions are not written, so reloaded markers start on their start points.
        for (Photo m : markers) {
            s.append(m.x1).append(',').append(m.y1).append(',').append(m.x2).append(',')
                    .append(m.y2).append(',').append(m.locked).append(';');
        }
        p.setProperty("markers", s.toString());
        return p;
    }

    private static Photo marker(float x1, float y1, float x2, float y2, boolean locked) {
        return locked ? new Photo(x1, y1) : new Photo(x1, y1, x2, y2);
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public List<Photo> getMarkers() {
        return markers;
    }

    public Bitmap getMask() {
        return mask;
    }

    public void setMask(Bitmap mask) {
        this.mask = mask;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Loads the photo from its file; throws when the file is gone. */
    public void prepare(Context ctx, ProjectManager pm) throws FileNotFoundException {
        // FileInputStream throws FileNotFoundException, which goes to the caller. The only other
        // IOException comes from close; it is logged and the decoded bitmap is kept. decodeStream
        // gives null for data it cannot decode.
        try (InputStream in = new FileInputStream(pm.getPhotoFile(this))) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            Log.w("Project", "close photo", e);
        }
    }

    public void save(ProjectManager pm) {
        pm.save(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeString(name);
        out.writeInt(width);
        out.writeInt(height);
        out.writeInt(duration);
        out.writeInt(resolution);
        out.writeInt(markers.size());
        for (Photo m : markers) {
            // Each marker is one float array followed by one byte, and CREATOR reads them back in
            // this order.
            out.writeFloatArray(new float[]{m.x1, m.y1, m.x2, m.y2});
            out.writeByte((byte) (m.locked ? 1 : 0));
        }
    }

    public static final Creator<Project> CREATOR = new Creator<Project>() {
        @Override
        public Project createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads match the write order: id,
            // name, width, height.
            Project p = new Project(in.readLong(), in.readString(), in.readInt(), in.readInt());
            p.duration = in.readInt();
            p.resolution = in.readInt();
            // A count of zero or less adds no markers.
            for (int i = in.readInt(); i > 0; i--) {
                float[] v = in.createFloatArray();
                p.markers.add(marker(v[0], v[1], v[2], v[3], in.readByte() != 0));
            }
            return p;
        }

        @Override
        public Project[] newArray(int size) {
            return new Project[size];
        }
    };
}
