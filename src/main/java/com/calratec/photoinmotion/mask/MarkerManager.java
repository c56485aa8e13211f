package com.calratec.photoinmotion.mask;

import com.calratec.photoinmotion.model.Photo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the single set of markers of the open photo and that photo's size.
 */
public class MarkerManager {

    /**
     * A single shared instance; the image size is static and set by reset.
     */
    private static final MarkerManager instance = new MarkerManager();
    private static int imageWidth, imageHeight;
    /**
     * Iteration works on a snapshot, so removing inside a for-each is allowed. reset replaces this
     * list with the caller's own.
     */
    private List<Photo> markers = new CopyOnWriteArrayList<>();

    public interface MarkerVisitor {
        void visit(Photo marker);
    }

    public static MarkerManager getInstance() {
        return instance;
    }

    public static int getImageWidth() {
        return imageWidth;
    }

    public static int getImageHeight() {
        return imageHeight;
    }

    /** Opens a photo: keeps the given list itself, so edits go straight to the project. */
    public void reset(int imageWidth, int imageHeight, List<Photo> markers) {
        MarkerManager.imageWidth = imageWidth;
        MarkerManager.imageHeight = imageHeight;
        this.markers = markers;
    }

    public void forEachMarker(MarkerVisitor v) {
        for (Photo marker : markers) {
            v.visit(marker);
        }
    }

    public void add(Photo marker) {
        markers.add(marker);
    }

    public List<Photo> getMarkers() {
        return markers;
    }

    /** Removes the selected markers and returns how many went. */
    public int removeSelected() {
        int n = 0;
        for (Photo marker : markers) {
            // Counted only when remove reports that the marker was actually present.
            if (marker.isSelected() && markers.remove(marker)) {
                n++;
            }
        }
        return n;
    }
}
