/*
 * A dialog fragment whose only content is the loading_view layout, inflated without attaching it
 * to the container.
 */
package com.calratec.photoinmotion.catloadingview;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calratec.photoinmotion.R;

/**
 * Dialog shown while an interstitial ad is waited for.
 */
public class LoadingView extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.loading_view, container, false);
    }
}
