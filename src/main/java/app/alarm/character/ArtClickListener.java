/*
 * Opens CharacterArtActivity to show one character's picture when its image is tapped, passing the
 * drawable resource id as the "drawable_id" extra and starting it from the adapter's context.
 */
package app.alarm.character;

import android.content.Intent;
import android.view.View;

import com.norlatia.englishwithjenniferalarm.settings.CharacterArtActivity;

public final class ArtClickListener implements View.OnClickListener {
    public final CharacterAdapter adapter;
    public final int drawableId;

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(adapter.context, CharacterArtActivity.class);
        intent.putExtra("drawable_id", drawableId);
        adapter.context.startActivity(intent);
    }

    public ArtClickListener(CharacterAdapter adapter, int drawableId) {
        this.adapter = adapter;
        this.drawableId = drawableId;
    }
}
