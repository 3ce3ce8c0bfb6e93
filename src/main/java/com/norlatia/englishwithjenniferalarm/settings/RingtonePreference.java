/*
 * Shows the chosen alarm sound as a preference summary and opens RingtonePickerActivity when
 * tapped. The stored value is a type tag and an argument joined by "|", such as "song|<id>" or
 * "ringtone|<uri>". setValue turns it into readable text, looking up song and category names in
 * Realm, and onClick hands the raw value to the picker. preferenceFragment must be set before a
 * click and before a ringtone value is shown, since both use it.
 */
package com.norlatia.englishwithjenniferalarm.settings;

import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.norlatia.englishwithjenniferalarm.R;

import io.realm.Realm;

import app.db.AlarmEntity;
import app.db.CategoryEntity;

public class RingtonePreference extends Preference {

    public RingtonePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Starts the picker so its result reaches this fragment, and supplies the context for reading
     * ringtone titles.
     */
    public Fragment preferenceFragment;
    public String value;
    public boolean ringtoneSet;

    public void setValue(String value) {

        this.value = value;



        if (value != null) {
            String summary = null;

            Realm realm = Realm.getDefaultInstance();
            try {
                // split takes a regex, so the pipe is escaped. "randomAll" has no second part and
                // reads only processed[0].
                String[] processed = value.split("\\|");
                switch (processed[0]) {
                    case "song":
                        AlarmEntity alarm = realm.where(AlarmEntity.class).equalTo("id", processed[1]).findFirst();
                        if(alarm != null) {
                            summary = alarm.getHeroes().first().getShortName() + " - " + alarm.getShortName();
                        } else {
                            // A song missing from the database clears the value and shows the
                            // no-ringtone text instead of a stale name. The finally block still
                            // closes Realm.
                            setValue(null);
                            return;
                        }
                        break;
                    case "hero":
                        CategoryEntity category = realm.where(CategoryEntity.class).equalTo("id", processed[1]).findFirst();
                        if(category != null) {
                            summary = "Random (" + category.getFullName() + ")";
                        } else {
                            setValue(null);
                            return;
                        }
                        break;
                    case "randomAll":
                        summary = "Random (All)";
                        break;
                    case "ringtone":
                        Uri ringtoneUri = Uri.parse(processed[1]);

                        // Without a fragment there is no context, so the method returns before
                        // setSummary and the old summary stays.
                        if(preferenceFragment == null) return;
                        android.media.Ringtone ringtone = RingtoneManager.getRingtone(preferenceFragment.getContext(), ringtoneUri );
                        String ringtoneName = "unknown - error occurred";
                        // A failure while reading the title keeps the fallback name rather than
                        // breaking the summary.
                        try {
                            ringtoneName = ringtone .getTitle(preferenceFragment.getContext());

                        } catch (Exception e) {
                        }

                        summary = "Ringtone: " + ringtoneName;
                        break;
                    case "music":
                        String musicFileName = processed[1];

                        if (musicFileName != null) {
                            // Keeps only the file name: "music|/storage/Music/wake.mp3" shows
                            // "Music: wake.mp3". A path without a slash is used whole.
                            int startIndex = musicFileName.lastIndexOf("/");
                            if (startIndex != -1) {
                                musicFileName = musicFileName.substring(startIndex + 1);
                            }
                        }
                        summary = "Music: " + musicFileName;
                        break;
                    default:
                        // An unknown tag throws once the finally block has closed Realm.
                        throw new IllegalStateException("Unexpected state: " + processed[0]);


                }
            } finally {
                realm.close();
            }

            setSummary(summary);

        } else {
            setSummary(getContext().getString(R.string.pref_no_ringtone));
        }
    }


    @Override
    public void onClick() {
        Intent intent = new Intent(getContext(), RingtonePickerActivity.class);

        intent.putExtra("current_ringtone_uri", value);

        // The picker's result returns to preferenceFragment's onActivityResult with request code
        // 1001.
        preferenceFragment.startActivityForResult(intent, 1001);
    }
}
