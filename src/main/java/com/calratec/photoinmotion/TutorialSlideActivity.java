/*
 * Runs a full-screen, orientation-locked tutorial of five image slides and one closing video slide
 * in a ViewPager. The slide fragments are built once in onCreate and kept in a list that the
 * adapter, the dot indicator and the page listener all index by position. Selecting a page updates
 * the dots, switches the next button to an OK label on the last slide and restarts that slide's
 * video. The skip button stays hidden until a preference flag records that the tutorial was
 * completed, and finishing from the last slide sets that flag.
 */
package com.calratec.photoinmotion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatDelegate;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calratec.photoinmotion.mask.AppUtils;
import com.calratec.photoinmotion.slides.SlideFragment;
import com.calratec.photoinmotion.transformer.DepthPageTransformer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TutorialSlideActivity extends FragmentActivity {

    private ViewPager pager;
    private PagerAdapter pagerAdapter;
    private int currentPosition = 0;
    /**
     * Ordered slide list; its positions are the pager positions used by the adapter, the dots and
     * the page listener.
     */
    private List<SlideFragment> slides =  new CopyOnWriteArrayList<SlideFragment>();

    static {
        // Enables vector drawables loaded from resources through the compat library, for every
        // instance of this class.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @SuppressLint("WrongConstant")
    private void finishTutorial(){
        // Undoes the orientation lock set in onCreate.
        finish();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    private void updateDots(){
        //atualiza os indicadores de posição
        LinearLayout layoutDots = (LinearLayout) findViewById(R.id.layoutDots);
        // Rebuilds one bullet TextView per slide each time, so the dot count always matches the
        // list size; only the one at currentPosition gets the active colour.
        layoutDots.removeAllViews();
        for(int i = 0; i < slides.size(); ++i){
            TextView dots = new TextView(this);
            dots.setTextSize(35);
            dots.setTextColor(AppUtils.getColor(this,(currentPosition == i)?R.color.dotSlideActive:R.color.dotSlideInactive));
            // API 24 and later use the flag overload of Html.fromHtml, older ones the
            // single-argument form.
            dots.setText((Build.VERSION.SDK_INT >= 24)
                    ? Html.fromHtml("&#8226;", Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml("&#8226;"));
            layoutDots.addView(dots);
        }
    }

    @Override
    public void onBackPressed() {
        // Back only moves one slide back; on the first slide it does nothing, since super is never
        // called, so back never leaves the tutorial.
        if (pager.getCurrentItem() > 0) {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Orientation stays locked until finishTutorial restores sensor rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        setContentView(R.layout.activity_screen_slide);

        SlideFragment slide1 = new SlideFragment();
        slide1.setPageContent(AppUtils.getDrawable(this,R.drawable.tutorial_movimento),
                AppUtils.getDrawable(this,R.drawable.motion),
                this.getString(R.string.tutorial_slide_movimento_titulo),
                this.getString(R.string.tutorial_slide_movimento_texto));

        SlideFragment slide2 = new SlideFragment();
        slide2.setPageContent(AppUtils.getDrawable(this,R.drawable.tutorial_sequencia),
                AppUtils.getDrawable(this,R.drawable.sequence),
                this.getString(R.string.tutorial_slide_sequencia_titulo),
                this.getString(R.string.tutorial_slide_sequencia_texto));

        SlideFragment slide3 = new SlideFragment();
        slide3.setPageContent(AppUtils.getDrawable(this,R.drawable.tutorial_estabilizacao),
                AppUtils.getDrawable(this,R.drawable.stabilize),
                this.getString(R.string.tutorial_slide_estabilizacao_titulo),
                this.getString(R.string.tutorial_slide_estabilizacao_texto));

        SlideFragment slide4 = new SlideFragment();
        slide4.setPageContent(AppUtils.getDrawable(this,R.drawable.tutorial_selecao),
                AppUtils.getDrawable(this,R.drawable.selecter),
                this.getString(R.string.tutorial_slide_selecao_titulo),
                this.getString(R.string.tutorial_slide_selecao_texto));

        SlideFragment slide5 = new SlideFragment();
        slide5.setPageContent(AppUtils.getDrawable(this,R.drawable.tutorial_mascara),
                AppUtils.getDrawable(this,R.drawable.mask),
                this.getString(R.string.tutorial_slide_mascara_titulo),
                this.getString(R.string.tutorial_slide_mascara_texto));

        SlideFragment slideFin = new SlideFragment();
        // Last slide plays a video named by resource instead of showing images.
        slideFin.setVideoContent("encerramento_tutorial",
                this.getString(R.string.tutorial_slide_encerramento_titulo),
                this.getString(R.string.tutorial_slide_encerramento_texto), true);

        // The list order sets the slide order.
        slides.clear();

        slides.add(slide1); //movimento
        slides.add(slide2); //sequência
        slides.add(slide3); //estabilização
        slides.add(slide4); //seleção
        slides.add(slide5); //mascara
        slides.add(slideFin); //finalização

        pager = (ViewPager) findViewById(R.id.pager);

        pagerAdapter = new SlidePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        pager.setPageTransformer(true, new DepthPageTransformer());

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int pos) {
                currentPosition = pos;
                updateDots();

                //atualiza texto do botão
                ((Button)findViewById(R.id.proximoTutorial)).setText((pos == slides.size()-1)?getText(R.string.slide_tutorial_ok):getText(R.string.slide_tutorial_proximo));

                //reinicia vídeo do slide
                slides.get(pos).restartVideo();
            }
        });

        // Draws the dots for position 0, since onPageSelected does not fire for the initial page.
        updateDots();

        Button btPular = (Button) findViewById(R.id.pularTutorial);
        btPular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishTutorial();
            }
        });
        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // The skip button is hidden on first viewing, so the tutorial is first left through the
        // last slide or by any exit the system offers.
        if(!sharedPref.getBoolean("visualizouTutorial", false)){
           btPular.setVisibility(View.INVISIBLE);
        }
        findViewById(R.id.proximoTutorial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances until the last slide; there the completion flag is written with commit,
                // which writes synchronously, before finishing, so the next launch sees the skip
                // button.
                if(pager.getCurrentItem() < slides.size()-1){
                    pager.setCurrentItem(pager.getCurrentItem()+1);
                }else{
                    SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
                    sharedPref.edit().putBoolean("visualizouTutorial", true).commit();

                    finishTutorial();
                }
            }
        });
    }

    /**
     * Serves the prebuilt fragments from the slides list instead of creating new ones per
     * position.
     */
    private class SlidePagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
        public SlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return slides.get(position);
        }

        @Override
        public int getCount() {
            return slides.size();
        }
    }

}
