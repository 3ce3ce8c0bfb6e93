/*
 * Builds one row of the song list from an AlarmEntity: a radio button labelled with the song's
 * full name, plus a play button. The constructor inflates the song_item layout into this view. It
 * sets the radio and icon state from the song's lock state and from the isAlarmSong and isPlaying
 * flags. Clicks on both buttons go to the given SongItemListener through the listener objects.
 */
package app.alarm.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import app.db.AlarmEntity;

import com.norlatia.englishwithjenniferalarm.R;

/**
 * Shows song item on the songs list
 */
public class SongItemView extends RelativeLayout {
    public Drawable playIcon;
    public Drawable pauseIcon;
    public ImageButton playButton;
    public AlarmEntity mSong;

    public SongItemView(Context context, AlarmEntity song, SongItemListener listener, boolean isAlarmSong, boolean isPlaying) {
        super(context);
        mSong = song;
        LayoutInflater.from(context).inflate(R.layout.song_item, this, true);
        RadioButton songRadioButton = (RadioButton) findViewById(R.id.song_item_radio);

        playButton = (ImageButton) findViewById(R.id.song_item_btn);
        playIcon = getResources().getDrawable(R.drawable.ic_play);
        pauseIcon = getResources().getDrawable(R.drawable.ic_pause);

        songRadioButton.setText(song.getFullName());

        // A locked song keeps the layout's default play button image and gets a disabled radio
        // button, so it cannot be picked by clicking it. An unlocked song shows the pause icon
        // while it is playing and the play icon otherwise.
        if (song.isUnlocked()) {
            playButton.setImageDrawable(isPlaying ? pauseIcon : playIcon);
        } else {
            songRadioButton.setEnabled(false);
        }

        songRadioButton.setOnClickListener(new SongRowClickListener(listener, song));

        if (isAlarmSong) {
            songRadioButton.setChecked(true);
        }

        playButton.setOnClickListener(new PlayButtonClickListener(song, listener));
    }

    public AlarmEntity getSong() {
        return mSong;
    }

    public interface SongItemListener {
        // Plays an unlocked song, or stops it when it is the one playing.
        void toggleSong(AlarmEntity song);

        // Makes an unlocked song the alarm's tone (SongPickerListener.onPlaylistSelected).
        void chooseSong(AlarmEntity song);

        // Offers a locked song for purchase (SongPickerListener.onAlbumSelected).
        void buySong(AlarmEntity song);
    }
}
