/*
 * Exports a project in the background: doInBackground scales the photo so its longer side equals
 * resolution and rescales the markers to match. It then renders totalFrames frames, moving each
 * copied marker to i/total and drawing the tessellation, the mask overlay and the watermark, and
 * turns each frame into YUV for the H.264 encoder and MP4 muxer. The setters and setListener must
 * be called before execute, since onPreExecute already calls the listener. A failure or cancel
 * deletes the output file.
 */
package com.calratec.photoinmotion.mask;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.AsyncTask;

import com.calratec.photoinmotion.model.Photo;
import com.calratec.photoinmotion.model.Project;
import com.calratec.photoinmotion.tiling.Tessellation;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.AudioFormat;
import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.jcodec.scale.ColorUtil;
import org.jcodec.scale.Transform;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Renders a project's animation frame by frame and encodes it as an H.264 MP4 (with a silent PCM
 * track when audio is included). execute(String path, Bitmap watermark).
 */
public class VideoExporter extends AsyncTask<Object, Integer, File> {

    private static final int FPS = 15;
    /**
     * Format of the silent track: mono 16-bit little-endian at 22050 Hz.
     */
    private static final AudioFormat SILENCE = AudioFormat.MONO_S16_LE(22050);

    /** Callbacks, all on the main thread. */
    public interface ExportListener {
        void onStart(int totalFrames);

        void onProgress(int frame);

        void onSuccess(File video);

        void onError(String message);
    }

    private Activity activity;
    private final Project project;
    /**
     * Default length of 6000 ms, which is 90 frames at 15 FPS.
     */
    private int duration = 6000;
    /**
     * Target size in px of the video's longer side.
     */
    private int resolution = 600;
    private boolean includeAudio;
    private ExportListener listener;
    /**
     * Set on the background thread when encoding fails, then passed to onError in onPostExecute.
     */
    private String error;

    public VideoExporter(Activity activity, Project project) {
        this.activity = activity;
        this.project = project;
    }

    public void setDuration(int ms) {
        duration = ms;
    }

    public void setResolution(int px) {
        resolution = px;
    }

    public void setIncludeAudio(boolean includeAudio) {
        this.includeAudio = includeAudio;
    }

    public void setListener(ExportListener listener) {
        this.listener = listener;
    }

    /** Rebinds the exporter to the activity recreated after a configuration change. */
    public void attach(Activity activity) {
        this.activity = activity;
    }

    public boolean isRunning() {
        // Returns false as soon as cancel is requested, even though the loop runs until its next
        // check.
        return getStatus() == Status.RUNNING && !isCancelled();
    }

    /** Stops the export; the partial file is deleted and no callback follows. */
    public void cancel() {
        // cancel(false) does not interrupt the thread. The frame loop stops when it next checks
        // isCancelled, and AsyncTask then calls onCancelled instead of onPostExecute.
        cancel(false);
    }

    private int totalFrames() {
        // Integer division truncates: 6000 ms gives 90 frames, and 1050 ms gives 15750 / 1000 =
        // 15.
        return duration * FPS / 1000;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart(totalFrames());
    }

    @Override
    protected File doInBackground(Object... params) {
        File file = new File((String) params[0]);
        Bitmap watermark = (Bitmap) params[1];
        Bitmap photo = project.getBitmap();
        // The scale can go above 1, so a photo smaller than resolution is scaled up.
        float s = resolution / (float) Math.max(photo.getWidth(), photo.getHeight());
        // Both sides are rounded to even numbers for the encoder. An 800x533 photo at resolution
        // 600 gives s = 0.75, w = round(300) * 2 = 600 and h = round(199.875) * 2 = 400.
        int w = Math.round(photo.getWidth() * s / 2) * 2, h = Math.round(photo.getHeight() * s / 2) * 2;
        // The markers use the actual per-axis scale after rounding, so they line up with the
        // scaled still.
        float sx = w / (float) photo.getWidth(), sy = h / (float) photo.getHeight();
        SeekableByteChannel out = null;
        boolean done = false;
        try {
            Bitmap still = Bitmap.createScaledBitmap(photo, w, h, true);
            Tessellation tessellation = new Tessellation(still);
            List<Photo> markers = new ArrayList<>();
            for (Photo m : project.getMarkers()) {
                // Locked markers become anchors at their scaled point and the others become arrows
                // with scaled ends. Moving these copies leaves the project's markers in place.
                Photo p = m.isLocked() ? new Photo(m.getX() * sx, m.getY() * sy)
                        : new Photo(m.getStartX() * sx, m.getStartY() * sy, m.getEndX() * sx, m.getEndY() * sy);
                markers.add(p);
                tessellation.addPhoto(p);
            }
            // Masked parts keep the photo's own pixels: the mask's opaque area filled with the still photo.
            Bitmap overlay = null;
            if (project.getMask() != null) {
                overlay = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(overlay);
                // The mask is scaled to the frame, then the still is drawn with SRC_IN, giving the
                // still's pixels in the mask's shape.
                c.drawBitmap(Bitmap.createScaledBitmap(project.getMask(), w, h, true), 0, 0, null);
                Paint in = new Paint();
                in.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                c.drawBitmap(still, 0, 0, in);
            }
            // The watermark is a quarter of the frame wide, keeps its aspect ratio, and has a
            // margin of a tenth of its width. With w = 600, h = 400 and a 300x100 mark, that gives
            // ww = 150, wh = 50, margin = 15 and Rect(435, 335, 585, 385).
            int ww = w / 4, wh = ww * watermark.getHeight() / watermark.getWidth(), margin = ww / 10;
            Rect mark = new Rect(w - ww - margin, h - wh - margin, w - margin, h - margin);
            Paint filter = new Paint(Paint.FILTER_BITMAP_FLAG);

            out = NIOUtils.writableChannel(file);
            MP4Muxer muxer = MP4Muxer.createMP4MuxerToChannel(out);
            H264Encoder encoder = H264Encoder.createH264Encoder();
            ColorSpace yuvSpace = encoder.getSupportedColorSpaces()[0];
            Transform toYuv = ColorUtil.getTransform(ColorSpace.RGB, yuvSpace);
            Picture rgb = Picture.create(w, h, ColorSpace.RGB), yuv = Picture.create(w, h, yuvSpace);
            // One buffer, sized by the encoder's estimate, is reused and cleared before each
            // frame.
            ByteBuffer buffer = ByteBuffer.allocate(encoder.estimateBufferSize(yuv));
            MuxerTrack video = muxer.addVideoTrack(Codec.H264, VideoCodecMeta.createSimpleVideoCodecMeta(new Size(w, h), yuvSpace));
            int[] pixels = new int[w * h];
            byte[] data = rgb.getPlaneData(0);
            int total = totalFrames();
            // The loop checks for a cancel before every frame.
            for (int i = 0; i < total && !isCancelled(); i++) {
                for (Photo p : markers) {
                    // Progress is i/total, so the last frame is at (total - 1)/total and never at
                    // 1.
                    p.moveAlong(i / (float) total);
                }
                Bitmap frame = tessellation.render(Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(frame);
                if (overlay != null) {
                    c.drawBitmap(overlay, 0, 0, null);
                }
                c.drawBitmap(watermark, null, mark, filter);
                frame.getPixels(pixels, 0, w, 0, 0, w, h);
                // Each frame bitmap is recycled once its pixels are copied out.
                frame.recycle();
                // jcodec keeps 8-bit samples shifted down by 128
                for (int k = 0, j = 0; k < pixels.length; k++) {
                    int px = pixels[k];
                    // Alpha is dropped. A red value of 200 is stored as 72, and 0 is stored as
                    // -128.
                    data[j++] = (byte) (((px >> 16) & 0xff) - 128);
                    data[j++] = (byte) (((px >> 8) & 0xff) - 128);
                    data[j++] = (byte) ((px & 0xff) - 128);
                }
                toYuv.transform(rgb, yuv);
                buffer.clear();
                VideoEncoder.EncodedFrame ef = encoder.encodeFrame(yuv, buffer);
                // The encoded data is cloned because the buffer is overwritten by the next frame.
                // The timestamp i uses timescale FPS, with duration 1 and frame number i.
                video.addFrame(Packet.createPacket(NIOUtils.clone(ef.getData()), i, FPS, 1, i,
                        ef.isKeyFrame() ? Packet.FrameType.KEY : Packet.FrameType.INTER, null));
                // Reports i + 1, so the last progress value equals total.
                publishProgress(i + 1);
            }
            if (isCancelled()) {
                // After a cancel, null is returned, and finally deletes the partial file.
                return null;
            }
            if (includeAudio) {
                muxer.addPCMAudioTrack(SILENCE).addSamples(
                        ByteBuffer.allocate(SILENCE.framesToBytes((int) ((long) total * SILENCE.getSampleRate() / FPS))));
            }
            // finish completes the MP4 container, and only then is the file kept.
            muxer.finish();
            tessellation.recycle();
            // Set only once the muxer has finished, so finally keeps the file only for a full
            // export.
            done = true;
            return file;
        } catch (Exception e) {
            error = e.toString();
            return null;
        } finally {
            // The channel is closed on every path, and close errors are ignored.
            NIOUtils.closeQuietly(out);
            if (!done) {
                file.delete();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        listener.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(File video) {
        // A null file means encoding failed, and error holds the exception's text.
        if (video != null) {
            listener.onSuccess(video);
        } else {
            listener.onError(error);
        }
    }
}
