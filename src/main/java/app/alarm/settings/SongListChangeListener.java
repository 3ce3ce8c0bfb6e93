/*
 * Realm calls onChange after each committed change to the watched category results; the listener
 * does nothing except ask the fragment's adapter to redraw.
 */
package app.alarm.settings;

import app.db.CategoryEntity;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

public final class SongListChangeListener implements RealmChangeListener<RealmResults<CategoryEntity>> {
    public final SongPickerFragment fragment;

    @Override
    public final void onChange(RealmResults<CategoryEntity> results) {
        // The adapter reads the live results, so a redraw shows the change.
        fragment.songAdapter.notifyDataSetChanged();
    }

    public SongListChangeListener(SongPickerFragment fragment) {
        this.fragment = fragment;
    }
}
