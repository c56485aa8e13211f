/*
 * Shows the export settings for one stored project and writes it out as an MP4 video, then shares
 * the result. onCreate loads the project named in the launching intent and wires two seek bars:
 * the duration bar and the resolution bar each change the project in memory on every move, and
 * save it through ProjectManager only when the finger lifts. The save button calls saveVideo,
 * which configures a VideoExporter and runs it with a watermark bitmap; its listener restores
 * orientation and outside-touch finishing on success or error. When online, success waits on an
 * interstitial ad before sharing. The exporter is handed across configuration changes through the
 * non-configuration instance, and a retained running export is cancelled.
 */
package com.calratec.photoinmotion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.calratec.photoinmotion.data.ProjectManager;
import com.calratec.photoinmotion.mask.AppUtils;
import com.calratec.photoinmotion.mask.VideoExporter;
import com.calratec.photoinmotion.model.Project;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.NumberFormat;

public class SaveActivity extends AppCompatActivity {
    /**
     * Intent extra key under which the launching screen passes the Project parcelable.
     */
    static public String PROJECT_KEY = "PROJETO";

    static public int MAX_RESOLUTION = 1080;
    /**
     * Midpoint of the resolution range: (1080 + 600) / 2 = 840.
     */
    static public int MID_RESOLUTION = (MAX_RESOLUTION + 600) / 2;
    static public int MIN_RESOLUTION = 600;

    private Project project;

    /**
     * Shared ProjectManager, used to reload the project by id and to persist slider changes.
     */
    private ProjectManager projectManager = ProjectManager.getInstance(this);

    private SeekBar durationSeekBar;
    private TextView durationText;

    private NumberFormat numberFormat;

    private SeekBar resolutionSeekBar;
    private TextView resolutionText;
    /**
     * Ideal output size for the long side: the project's larger dimension, capped at
     * MAX_RESOLUTION and rounded up to even. Set in onCreate before the resolution bar is first
     * moved, because highlightIdealSize reads it.
     */
    private float idealSize;

    private ImageView saveButton;
    /**
     * Current export, or null when none was started or the last one finished sharing; the save
     * button and configuration hand-off both read it.
     */
    private VideoExporter exporter;

    @SuppressLint("WrongConstant")
    private void saveVideo(boolean includeAudio) {
        setFinishOnTouchOutside(false);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        exporter = new VideoExporter(this, project);
        exporter.setDuration(project.getDuration());
        exporter.setResolution(project.getResolution());
        exporter.setIncludeAudio(includeAudio);

        getResources().getString(R.string.project_folder);
        String videosFolderName = getResources().getString(R.string.videos_folder);

        File currentFile = AppUtils.getStorageDir(videosFolderName);
        String pastaraizPath = currentFile.getPath();

        File file = new File(pastaraizPath+"/"+project.getName()+".mp4");
        Log.d("xvcdbk",String.valueOf(file));
        exporter.setListener(new VideoExporter.ExportListener() {
            @Override
            public void onStart(int totalFrames) {
                Log.i("PROGRESSO", "INICIOU");
            }

            @Override
            public void onProgress(int frame) {
            }

            @Override
            public void onSuccess(final File video) {

                // when online, an interstitial is loaded first and the video is shared after it
                if (isNetworkConnected()) {
                    final InterstitialAd interstitial = new InterstitialAd(getApplicationContext());
                    String ID =getString(R.string.google_intrestial);
                    interstitial.setAdUnitId(ID);
                    // The share steps are repeated in the load-failure callback and in onAdClosed(), so the
                    // video is shared whether or not an ad is shown.
                    AdListener adListener = new AdListener() {

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            // Sharing waits until the shown ad is closed.
                            interstitial.show();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);

                            exporter = null;
                            Log.i("PROGRESSO", "SALVOU");
                            Toast.makeText(SaveActivity.this, getResources().getString(R.string.save_msg_salvo), Toast.LENGTH_LONG).show();
                            Intent share = new Intent(android.content.Intent.ACTION_SEND);
                            share.setType("video/*");
                            Uri uri = Uri.fromFile(video);
                            share.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.save_msg_compartilhando));
                            share.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                            setFinishOnTouchOutside(true);
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                            AppUtils.shareVideo(SaveActivity.this,video);
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            exporter = null;
                            Log.i("PROGRESSO", "SALVOU");
                            Toast.makeText(SaveActivity.this, getResources().getString(R.string.save_msg_salvo), Toast.LENGTH_LONG).show();
                            Intent share = new Intent(android.content.Intent.ACTION_SEND);
                            share.setType("video/*");
                            Uri uri = Uri.fromFile(video);
                            share.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.save_msg_compartilhando));
                            share.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                            setFinishOnTouchOutside(true);
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                            AppUtils.shareVideo(SaveActivity.this,video);
                        }
                    };

                    interstitial.setAdListener(adListener);
                    interstitial.loadAd(new AdRequest.Builder().addTestDevice("10A638ADFD646B10726835A0DD4B3B77").build());
                }else{

                    exporter = null;
                    Log.i("PROGRESSO", "SALVOU");
                    Toast.makeText(SaveActivity.this, getResources().getString(R.string.save_msg_salvo), Toast.LENGTH_LONG).show();
                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.setType("video/*");
                    Uri uri = Uri.fromFile(video);
                    share.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.save_msg_compartilhando));
                    share.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                    setFinishOnTouchOutside(true);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    AppUtils.shareVideo(SaveActivity.this,video);
                }

            }

            @Override
            public void onError(final String message) {
                // The toast is posted through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SaveActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                });
                setFinishOnTouchOutside(true);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        });

        Resources res = getResources();

        Bitmap watermark = BitmapFactory.decodeResource(res, R.drawable.nome_logo, null);

        // Decoded watermark bitmap and output path go to the exporter, which starts the export and
        // reports back through the listener above.
        exporter.execute(file.getPath(),watermark);
    }

    private void highlightIdealSize(int resolution) {
        // Colours the ideal-size label blue only when the chosen resolution equals the truncated
        // idealSize, grey otherwise. Example: idealSize 1080 and a bar giving 1080 turns it blue;
        // 1078 leaves it grey.
        TextView idealSizeText = (TextView)findViewById(R.id.txTamanhoIdeal);
        idealSizeText.setTextColor(AppUtils.getColor(this, resolution == (int)idealSize ? R.color.colorAzulPadrao : R.color.corTextoCinzaDesativado));
    }

    private void setupDefaults() {

    }

    private boolean isNetworkConnected() {
        // Reports true only when an active network exists and is connected; no network gives null
        // info and false.
        ConnectivityManager conectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conectivityManager.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Hands the running exporter to the next instance, which picks it up through getLastCustomNonConfigurationInstance() in onCreate.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return exporter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getResources().getString(R.string.salvar_video_titulo));
        setTitleColor(R.color.colorPlanoDeFundo);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_save);

        setupDefaults();

        getResources().getDisplayMetrics();

        Intent intent = getIntent();

        // The parcelable only supplies the id; the project is then reloaded from ProjectManager so
        // the stored copy is edited. A missing file during prepare is only printed and the screen
        // still opens.
        project = intent.getParcelableExtra(PROJECT_KEY);
        project = projectManager.load(project.getId());
        try {
            project.prepare(this, projectManager);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        this.durationSeekBar = (SeekBar)findViewById(R.id.seekTempoSave);
        // Bar runs 0..8000 ms and is inverted: duration = 10000 - progress, so progress 0 is 10 s
        // and 8000 is 2 s.
        this.durationSeekBar.setMax(8000);
        this.durationText = (TextView) findViewById(R.id.txTempoSave);
        this.durationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // the bar is inverted: progress 0 is 10 s, durations below 6 s are refused
                if(10000 - progress < 6000){
                    AppUtils.showDurationWarning(SaveActivity.this);

                    durationSeekBar.setProgress(4000);

                    return;
                }

                // Because the max is 8000, progress/max*8000 equals progress, so progress 2500
                // gives 7500 ms, displayed as "7.5" with the seconds suffix.
                project.setDuration(10000 - Math.round((progress/(float)seekBar.getMax())*8000));
                durationText.setText(numberFormat.format(project.getDuration()/(float)1000)+" "+getResources().getString(R.string.salvar_tempo_segundos));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only releasing the bar persists the duration; programmatic setProgress calls
                // change it in memory only.
                project.save(projectManager);
            }
        });
        // Must exist before the setProgress calls below, since the listener formats the duration
        // text with it.
        numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(1);
        int currentDuration = project.getDuration();
        // A stored duration below 6 s is raised to 6 s so the initial progress never lands in the
        // refused zone.
        if(currentDuration < 6000){
            currentDuration = 6000;
        }
        // Stepping through 1 and 2 makes the bar change value before the target, so the listener
        // runs for the final value even when it matches the current progress.
        this.durationSeekBar.setProgress(1);
        this.durationSeekBar.setProgress(2);
        this.durationSeekBar.setProgress(10000 - currentDuration);

        this.resolutionSeekBar = (SeekBar) findViewById(R.id.seekResolucaoSave);
        // 1080 - 600 = 480 steps, one pixel each.
        this.resolutionSeekBar.setMax(MAX_RESOLUTION - MIN_RESOLUTION);
        this.resolutionText = (TextView) findViewById(R.id.txResolucaoSave);
        this.resolutionSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Equals MIN_RESOLUTION + progress, forced even. Example: progress 101 gives 701,
                // bumped to 702.
                int targetResolution = MIN_RESOLUTION + Math.round(progress/(float)seekBar.getMax()*(MAX_RESOLUTION - MIN_RESOLUTION));
                if((targetResolution % 2) != 0){
                    ++targetResolution;
                }
                String label = "";
                // Landscape shows the chosen size as width and scales height by the aspect ratio:
                // a 1920x1080 project at 1080 shows "1080x608" (607.5 rounded). Portrait and
                // square put the chosen size on the height.
                if(project.getWidth() > project.getHeight()){
                    label = targetResolution + "x" + Math.round((targetResolution*((float) project.getHeight() / project.getWidth())));
                }else{
                    label = Math.round(targetResolution*((float) project.getWidth() / project.getHeight())) + " x " + targetResolution;
                }
                resolutionText.setText(label);

                highlightIdealSize(targetResolution);

                project.setResolution(targetResolution);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                project.save(projectManager);
            }
        });
        // Example: 1920x1080 gives 1080; 801x500 gives 801, then 802.
        this.idealSize = Math.min(Math.max(project.getHeight(), project.getWidth()), MAX_RESOLUTION);
        idealSize = (idealSize % 2 != 0)?idealSize+1:idealSize;

        int resolution = project.getResolution();
        this.resolutionSeekBar.setProgress(1);
        this.resolutionSeekBar.setProgress(2);
        // A stored resolution below 600 gives negative progress, which the bar clamps to 0, i.e.
        // 600.
        this.resolutionSeekBar.setProgress(resolution - MIN_RESOLUTION);


        findViewById(R.id.txTamanhoIdeal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps the bar to idealSize; an ideal size under 600 clamps to progress 0.
                resolutionSeekBar.setProgress((int)idealSize - MIN_RESOLUTION);
            }
        });

        this.saveButton = (ImageView) findViewById(R.id.btSalvar);
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while an export runs starts no second one over the same file.
                if (exporter == null || !exporter.isRunning()) {
                    saveVideo(true);
                }
            }
        });

        this.setFinishOnTouchOutside(true);

        // A retained exporter from the previous instance is re-attached to this activity; if it is
        // still running, outside touches are blocked and the export is cancelled.
        exporter = (VideoExporter)getLastCustomNonConfigurationInstance();
        if(exporter != null) {
            exporter.attach(this);

            if(exporter.isRunning()){
                this.setFinishOnTouchOutside(false);

                exporter.cancel();
            }
        }
    }


}
