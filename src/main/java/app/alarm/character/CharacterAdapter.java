/*
 * Fills a list with one row per character category, each with a title, a description, an optional
 * tappable picture, a random-pick radio button and one SongItemView per song. Choosing and buying
 * from a row go straight to the listener, while previews toggle one shared MediaPlayer. rowViews
 * maps song ids to the views getView built, and playingKey names the row showing the pause icon,
 * so getView must have run for a song before it can be previewed. Failures to play are reported by
 * speech or Toast, worded by per-adapter counters.
 */
package app.alarm.character;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norlatia.englishwithjenniferalarm.R;
import com.norlatia.englishwithjenniferalarm.appcore.AlarmApplication;

import app.alarm.settings.SongItemView;
import app.alarm.settings.SongPickerFragment;
import app.db.AlarmEntity;
import app.db.CategoryEntity;
import app.text.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class CharacterAdapter extends BaseAdapter implements SongItemView.SongItemListener {
    public static final String TAG = AlarmApplication.class.getSimpleName();
    public final Context context;

    public List<CategoryEntity> characters;

    public final LayoutInflater inflater;

    /**
     * Must be assigned before any row is clicked, since chooseSong, buySong and SongClickListener
     * call it without a null check.
     */
    public SongPickerFragment.SongPickerListener listener;

    /**
     * One player serves every row, and each toggle or play resets it first, so starting a preview
     * stops whatever was playing.
     */
    public MediaPlayer player;
    /**
     * Plain song id, without the "song|" prefix used in selectedKey, of the row currently showing
     * the pause icon; null when nothing is previewing.
     */
    public String playingKey = null;

    public float speechRate = 1.0F;
    public TextToSpeech tts;
    // true when text-to-speech initialisation failed or no supported language was found
    public boolean ttsReady = false;
    /**
     * Prefixed key of the current choice: "hero|" plus a category id for a random pick, or "song|"
     * plus a song id; getView compares it to decide which button starts checked.
     */
    public String selectedKey;

    /**
     * Filled by getView and read by toggleSong; an id seen again in a later getView call replaces
     * the earlier view.
     */
    public Map<String, SongItemView> rowViews = new HashMap<>();

    /**
     * These counters pick the wording of repeated error messages and only grow here, so the fourth
     * and later failures reuse the last sentence.
     */
    public int connectionErrors = 0;
    public int offlineCount = 0;

    public CharacterAdapter(Context context, List<CategoryEntity> characters) {
        this.context = context;
        this.characters = characters;
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.player = new MediaPlayer();
        this.player.setAudioAttributes((new AudioAttributes.Builder()).setUsage(1).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
    }

    @Override
    public int getCount() {
        return this.characters.size();
    }

    @Override
    public Object getItem(int position) {
        return this.characters.get(position);
    }

    /**
     * Ids are just positions, so they change if the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return (long)position;
    }

    /**
     * A new row is inflated on every call, ignoring convertView, so the song views and their
     * rowViews entries are rebuilt each time.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = this.inflater.inflate(R.layout.list_item_audio, parent, false);
        TextView textView = (TextView)convertView.findViewById(R.id.char_title_tv);
        CategoryEntity category = this.characters.get(position);
        textView.setText(category.getFullName());
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.BOLD);
        textView.setTextColor(this.context.getResources().getColor(R.color.gold));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20F);
        textView = (TextView)convertView.findViewById(R.id.char_desc_tv);
        textView.setText(category.getDescription());
        textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15F);
        textView.setPadding(20, 0, 50, 0);
        int drawableId = category.resolveDrawableId(this.context);
        ImageView imageView = (ImageView)convertView.findViewById(R.id.char_im);
        imageView.setPadding(0, 30, 0, 0);
        // A drawable id of 0 is taken as no picture: the image gets no click listener and is
        // squeezed to 140 by 10 pixels instead.
        if (drawableId != 0) {
            imageView.setOnClickListener(new ArtClickListener(this, drawableId));
            imageView.setBackgroundResource(category.resolveDrawableId(this.context));
        } else {
            imageView.getLayoutParams().height = 140;
            imageView.getLayoutParams().width = 10;
        }

        LinearLayout audiosLayout = (LinearLayout)convertView.findViewById(R.id.audios_ll);
        RadioButton randomButton = (RadioButton)convertView.findViewById(R.id.random_button);
        randomButton.setOnClickListener(new SongClickListener(this, category));
        // The random button starts checked when selectedKey is "hero|" plus this category's id,
        // e.g. "hero|7" for id 7.
        if (this.selectedKey != null && this.selectedKey.equals(StringUtils.newBuilderWith("hero|").append(category.getId()).toString())) {
            randomButton.setChecked(true);
        }

        // Disabled first and enabled by the loop below as soon as any song is unlocked, so a
        // category with no songs or only locked ones keeps it disabled.
        randomButton.setEnabled(false);
        Iterator iterator = category.getSongs().iterator();

        while(iterator.hasNext()) {
            AlarmEntity song = (AlarmEntity)iterator.next();
            if (song.isUnlocked()) {
                randomButton.setEnabled(true);
            }

            String selected = this.selectedKey;
            boolean playing = true;
            boolean checked;
            // A song row starts checked when selectedKey is "song|" plus its id, and shows as
            // playing when playingKey equals its id with no prefix.
            if (selected != null && selected.equals(StringUtils.newBuilderWith("song|").append(song.getId()).toString())) {
                checked = true;
            } else {
                checked = false;
            }

            if (this.playingKey == null || !this.playingKey.equals(song.getId())) {
                playing = false;
            }

            SongItemView itemView = new SongItemView(this.context, song, this, checked, playing);
            audiosLayout.addView(itemView);
            this.rowViews.put(song.getId(), itemView);
        }

        return convertView;
    }

    /**
     * chooseSong and buySong only forward the song to the listener's playlist and album callbacks.
     */
    public void chooseSong(AlarmEntity song) {
        this.listener.onPlaylistSelected(song);
    }

    public void buySong(AlarmEntity song) {
        this.listener.onAlbumSelected(song);
    }

    /**
     * Example: with "a" playing, toggling "b" restores a's play icon, shows pause on b, sets
     * playingKey to "b" and plays b; toggling "b" again restores its play icon and clears
     * playingKey. The song's id must already be in rowViews.
     */
    public void toggleSong(AlarmEntity song) {
        this.player.reset();
        SongItemView itemView = this.rowViews.get(song.getId());
        String current = this.playingKey;
        if (current == null) {
            current = "";
        }

        if (this.playingKey != null && itemView.getSong().getId().equals(current)) {
            itemView.playButton.setImageDrawable(itemView.playIcon);
            this.playingKey = null;
        } else {
            current = this.playingKey;
            if (current != null) {
                SongItemView previousView = this.rowViews.get(current);
                if (previousView != null) {
                    previousView.playButton.setImageDrawable(previousView.playIcon);
                }
            }

            itemView.playButton.setImageDrawable(itemView.pauseIcon);
            // playingKey is set before playSong so that the error paths, which call toggleSong,
            // take the stop branch and undo this.
            this.playingKey = itemView.getSong().getId();
            this.playSong(song);
        }

    }

    /**
     * Streams the song's file name after a network check, or plays it from the app's assets. Each
     * failure path calls toggleSong, which, when this was entered from toggleSong, finds
     * playingKey equal to this song's id and so resets the player, restores the play icon and
     * clears playingKey.
     */
    public final void playSong(final AlarmEntity song) {
        this.player.reset();
        this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Only uuids whose text before the first "_" is exactly "online" are streamed (e.g.
        // "online_42"); all others are opened as asset paths from getFileName().
        boolean onlineSong = song.getId().split("_")[0].equals("online");
        if (onlineSong) {
            boolean connected;
            try {
                // A null NetworkInfo, a disconnected network, or any exception while asking all
                // count as offline.
                NetworkInfo networkInfo = ((ConnectivityManager)AlarmApplication.appContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (networkInfo == null) {
                    connected = false;
                } else {
                    connected = networkInfo.isConnected();
                }
            } catch (Exception networkException) {
                networkException.printStackTrace();
                Timber.e(TAG, "====== isNetworkAvailable: %s", networkException.getMessage());
                connected = false;
            }

            if (!connected) {
                int offlineCount = this.offlineCount;
                String message;
                // offlineCount picks the message: 0, 1 and 2 each have their own wording, and 3 or
                // more gets the last one; the count is read before the increment below.
                if (offlineCount == 0) {
                    message = "You seem to be off line. Check your internet connection.";
                } else if (offlineCount == 1) {
                    message = "You are for sure off line.";
                } else if (offlineCount == 2) {
                    message = "You are totally offline.";
                } else {
                    message = "Again, you are so offline. Good times.";
                }

                ++this.offlineCount;
                if (!this.ttsReady) {
                    this.tts.setSpeechRate(this.speechRate);
                    this.tts.speak(message, 0, null, null);
                }

                this.toggleSong(song);
            } else {
                try {
                    // The prepared listener is registered before the synchronous prepare(), and
                    // the file name is used directly as the stream's data source.
                    player.setOnPreparedListener(MediaPlayer::start);
                    player.setDataSource(song.getFileName());
                    player.prepare();
                } catch (Exception connectionException) {

                    // Same scheme as offlineCount: 0, 1 and 2 each have a message, and 3 or more
                    // reuse the last.
                    int connectionErrors = this.connectionErrors;
                    String message;
                    if (connectionErrors == 0) {
                        message = "You are online, but a connection error has occurred.";
                    } else if (connectionErrors == 1) {
                        message = "Another attempt, another connection error.";
                    } else if (connectionErrors == 2) {
                        message = "Again, you are online, but an error occurred.";
                    } else {
                        message = "Yet again, I could not connect. Good times.";
                    }

                    ++this.connectionErrors;
                    // As in the offline branch, speech needs ttsReady to be false; otherwise a
                    // fixed Toast replaces the counted message.
                    if (!this.ttsReady) {
                        this.tts.setSpeechRate(this.speechRate);
                        this.tts.speak(message, 0, null, null);
                    } else {
                        Toast.makeText(this.context, "Connection error occurred.", Toast.LENGTH_LONG).show();
                    }

                    this.toggleSong(song);
                    connectionException.printStackTrace();
                    Timber.e(TAG, "====== isNetworkAvailable: %s song.filename: %s", connectionException.getMessage(), song.getFileName());
                }
            }
        } else {

            try {
                // openFd gives a descriptor into the packaged assets; the start offset and length
                // limit playback to this asset's bytes, and the descriptor is closed once
                // setDataSource has returned.
                AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd(song.getFileName());
                player.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                assetFileDescriptor.close();
                player.setOnPreparedListener(MediaPlayer::start);
                player.prepare();
                // Seeking needs the prepared state, so it must follow prepare(); getSeekTo() is
                // taken as the start position in milliseconds.
                player.seekTo(song.getSeekTo());
            } catch (Exception playbackException) {
                // A single fixed message with no counter; any exception from opening, preparing or
                // seeking ends up here.
                if (!this.ttsReady) {
                    String message = "An error has occurred trying to play the selected wake up.";
                    this.tts.setSpeechRate(this.speechRate);
                    this.tts.speak(message, 0, null, null);
                } else {
                    Toast.makeText(this.context, "Error occurred playing wake-up.", 1).show();
                }

                this.toggleSong(song);
                playbackException.printStackTrace();
                Timber.e(TAG, "====== isNetworkAvailable: %s song.filename: %s", playbackException.getMessage(), song.getFileName());
            }
        }
    }
}
