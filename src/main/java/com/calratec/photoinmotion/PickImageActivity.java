/*
 * Start screen with a banner ad and two image buttons, one opening MainActivity and one opening
 * GaleriaActivity. Both buttons follow the same rule. When the device is online and the
 * interstitial has loaded, a LoadingView appears and a delayed runnable on the shared handler
 * later opens the target and shows the ad. When online without a loaded ad, the target opens at
 * once and a new ad load starts for the next tap. When offline, the target simply opens. onDestroy
 * clears the handler and releases the ad.
 */
package com.calratec.photoinmotion;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.calratec.photoinmotion.catloadingview.LoadingView;

import java.util.EnumSet;

public class PickImageActivity extends AppCompatActivity {

	ImageView myWorkButton;
	ImageView createPictureButton;
	LoadingView loadingView;
	private InterstitialAd interstitialAd;
	private final Handler handler = new Handler();



	/**
	 * Returns false when there is no active network, because getActiveNetworkInfo then gives null.
	 * It also returns false when a network exists but is not connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	private void loadInterstitialAd() {
		// Cargamos el anuncio
		if (interstitialAd != null) {
			// Destroying the previous instance first means this method holds at most one
			// interstitial, and each call starts a new load that caches video content.
			interstitialAd.destroy();
			interstitialAd = null;
		}
		interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_intrestial));
		interstitialAd.loadAd(EnumSet.of(CacheFlag.VIDEO));
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_image);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		AdView mAdView = (AdView) findViewById(R.id.adview);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);


		//Inicializando el boton de mis trabajos y el boton de crear video
		myWorkButton = (ImageView) findViewById(R.id.mywork);
		createPictureButton = (ImageView) findViewById(R.id.createpicture);

		loadInterstitialAd();

		// One LoadingView is created here, and both buttons reuse it on every tap.
		loadingView = new LoadingView();

		//cliick al boton de crear img
		createPictureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (isNetworkAvailable()) {
					// An ad that has not finished loading is skipped, not waited for.
					if (interstitialAd != null && interstitialAd.isAdLoaded()) {
						loadingView.show(getSupportFragmentManager(), "");

						// The loading view stays up 3500 ms, then MainActivity opens and the ad
						// is shown over it.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								loadingView.dismissAllowingStateLoss();
								startActivity(new Intent(PickImageActivity.this, MainActivity.class));
								interstitialAd.show();
							}
						}, 3500);
					} else {
						Intent intent = new Intent(PickImageActivity.this, MainActivity.class);
						startActivity(intent);
						// Replaces the unloaded ad with a new load, so a later tap can show one.
						loadInterstitialAd();
					}
				} else {
					Intent intent = new Intent(PickImageActivity.this, MainActivity.class);
					startActivity(intent);
				}

			}
		});
		//click al boton de mus trabajos
		myWorkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isNetworkAvailable()) {
					if (interstitialAd != null && interstitialAd.isAdLoaded()) {
						loadingView.show(getSupportFragmentManager(), "");

						// Posted on the shared handler so onDestroy can cancel it if the activity
						// closes before the delay ends.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								loadingView.dismissAllowingStateLoss();
								startActivity(new Intent(PickImageActivity.this, GaleriaActivity.class));
								interstitialAd.show();
							}
						}, 3500);
					} else {
						startActivity(new Intent(PickImageActivity.this, GaleriaActivity.class));
						loadInterstitialAd();
					}
				} else {
					startActivity(new Intent(PickImageActivity.this, GaleriaActivity.class));
				}
			}
		});
	}

	/**
	 * The ad and a pending show are released before the activity goes, to keep them from outliving it.
	 */
	@Override
	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		if (interstitialAd != null) {
			interstitialAd.destroy();
			interstitialAd = null;
		}

		super.onDestroy();
	}
}
