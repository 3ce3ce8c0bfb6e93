/*
 * Click handler for one song row's play button; the row's SongItemListener decides what toggling
 * or buying does.
 */
package app.alarm.settings;

import android.view.View;

import app.db.AlarmEntity;

public final class PlayButtonClickListener implements View.OnClickListener {
    public final AlarmEntity song;
    public final SongItemView.SongItemListener listener;

    @Override
    public final void onClick(View view) {
        // An unlocked song is played or stopped; a locked one is offered for purchase.
        if (song.isUnlocked()) {
            listener.toggleSong(song);
        } else {
            listener.buySong(song);
        }
    }

    /**
     * isUnlocked is read on each click rather than here, so an unlock made later takes effect
     * without rebinding.
     */
    public PlayButtonClickListener(AlarmEntity song, SongItemView.SongItemListener listener) {
        this.song = song;
        this.listener = listener;
    }
}
