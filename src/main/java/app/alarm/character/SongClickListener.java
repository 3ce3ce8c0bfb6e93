/*
 * Forwards a click on a character's random-pick button to the adapter's listener as onSongSelected
 * with the whole category; the listener must already be set.
 */
package app.alarm.character;

import android.view.View;

import app.db.CategoryEntity;

public final class SongClickListener implements View.OnClickListener {
    public final CharacterAdapter adapter;
    public final CategoryEntity song;

    @Override
    public final void onClick(View view) {
        adapter.listener.onSongSelected(song);
    }

    public SongClickListener(CharacterAdapter adapter, CategoryEntity song) {
        this.adapter = adapter;
        this.song = song;
    }
}
