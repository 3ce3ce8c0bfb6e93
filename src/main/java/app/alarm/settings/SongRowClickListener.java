/*
 * Passes a click anywhere on a song row to chooseSong with that row's song. Unlike the play
 * button, it makes no lock check of its own.
 */
package app.alarm.settings;

import android.view.View;

import app.db.AlarmEntity;

public final class SongRowClickListener implements View.OnClickListener {
    public final SongItemView.SongItemListener listener;
    public final AlarmEntity song;

    @Override
    public final void onClick(View view) {
        // Only unlocked songs have a clickable radio button.
        listener.chooseSong(song);
    }

    public SongRowClickListener(SongItemView.SongItemListener listener, AlarmEntity song) {
        this.listener = listener;
        this.song = song;
    }
}
