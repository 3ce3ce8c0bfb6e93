package com.norlatia.englishwithjenniferalarm.settings;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import timber.log.Timber;

import com.norlatia.englishwithjenniferalarm.R;

/**
 * Activity that shows character art, given by its resource ID in the "drawable_id" extra,
 * at the full width of the screen.
 */
public class CharacterArtActivity extends AppCompatActivity {

    public static final int DEFAULT_FLAGS = 0;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_character_art);

        final Intent intent = getIntent();
        // -1 marks a missing extra. It is logged, and R.drawable.grammar is shown in its place.
        final int drawableId = intent.getIntExtra("drawable_id", -1);
        final int fallbackDrawableId;
        if (drawableId == -1) {
            Timber.w("Unexpected drawable ID: %s", drawableId);
            fallbackDrawableId = R.drawable.grammar;
        } else {
            fallbackDrawableId = drawableId;
        }
        final Drawable characterArt = getResources().getDrawable(fallbackDrawableId);
        ImageView artView = (ImageView) findViewById(R.id.character_art_img);

        // maintain vertical aspect ratio!
        artView.setAdjustViewBounds(true);

        // set width to fill up screen
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Width of the default display in pixels.
        int width = (int) (displaymetrics.widthPixels);
        frameParams.width = width;

        // make sure the art image does not get smushed vertically
        frameParams.height = (characterArt.getIntrinsicHeight() * width) / characterArt.getIntrinsicWidth();
        artView.setLayoutParams(frameParams);

        artView.setImageDrawable(characterArt);
    }
}
