/*
 * Shows a grid of the .mp4 videos found in one storage folder, with a banner ad above it. onCreate
 * gets the folder from AppUtils and stores its path in storagePath. It then lists the matching
 * file names and gives both the names and the folder path to a GalleryAdapter on the grid.
 */
package com.calratec.photoinmotion;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.calratec.photoinmotion.adapter.GalleryAdapter;
import com.calratec.photoinmotion.mask.AppUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GaleriaActivity extends AppCompatActivity {

	public String storagePath = "storage/emulated/0/Movies/Photo In Motion Videos";
	private File storageDirectory;
	private List<String> videoNames;
	

	private List<String> listVideoFiles() {


		// listFiles returns null when the path is not a readable directory, and the check below
		// turns that into an empty list. The text after the last dot must equal "mp4" or "MP4"
		// exactly, so "clip.mp4" passes and "clip.Mp4" does not.
		File[] files = new File(storagePath).listFiles(new FileFilter() {

			private final List<String> extensions = Arrays.asList(new String[] {"mp4","MP4"});

			@Override
			public boolean accept(File file) {
				String path = file.getPath();

				String extension = path.substring(path.lastIndexOf(".")+1);

				return extensions.contains(extension);

			}

		});

		List<String> stringVideos = new ArrayList<>();
		
		if (files != null && files.length > 0) {

			for (File file : files) {

				stringVideos.add(file.getName());
				
			}
		}

		return stringVideos;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_galeria);


		AdView mAdView = (AdView) findViewById(R.id.adview);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		
		// The listing reads the folder that the export writes to.
		storageDirectory = AppUtils.getStorageDir(getString(R.string.videos_folder));
		// Must run before listVideoFiles, because that method reads this field instead of taking a
		// parameter.
		storagePath = storageDirectory.getPath();
		videoNames = listVideoFiles();
		GridView gridView = (GridView) findViewById(R.id.galeria);
		gridView.setAdapter(new GalleryAdapter(this, videoNames, storagePath));


	}

}
