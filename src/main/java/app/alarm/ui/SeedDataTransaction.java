/*
 * Imports alarm categories from a bundled raw JSON resource into Realm inside a transaction. When
 * copyExisting is false it first copies every AlarmEntity out of the realm and clears the category
 * and alarm tables, then after import writes lastPlayedAt and unlocked back onto imported alarms
 * with the same id. Imported alarms without a short name take their full name. Reading and
 * clearing use the transaction's realm, while the import, the short-name pass and the restore
 * lookups use the realm passed to the constructor.
 */
package app.alarm.ui;

import com.norlatia.englishwithjenniferalarm.R;
import com.norlatia.englishwithjenniferalarm.appcore.AlarmApplication;

import app.db.AlarmEntity;
import app.db.CategoryEntity;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import timber.log.Timber;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class SeedDataTransaction implements Realm.Transaction {
    public final AlarmApplication application;
    public final boolean copyExisting;
    public final Realm realm;

    @Override
    public final void execute(Realm transactionRealm) {
        AlarmApplication app = this.application;
        boolean copyExisting = this.copyExisting;
        Realm realm = this.realm;
        // Stays empty when copyExisting is true, so the restore loop below does nothing.
        List existingAlarms = Collections.emptyList();
        if (!copyExisting) {
            // Load every stored alarm and copy it out of the realm before the tables are cleared
            RealmResults<AlarmEntity> results = transactionRealm.where(AlarmEntity.class).findAll();
            // Linked objects are copied at every depth, and an object reached twice yields one copy.
            List copies = transactionRealm.copyFromRealm(results);
            // Copies are taken before these deletes because managed results become invalid once
            // their objects are deleted.
            transactionRealm.delete(CategoryEntity.class);
            transactionRealm.delete(AlarmEntity.class);
            existingAlarms = copies;
        }
        try (InputStream stream = app.getResources().openRawResource(R.raw.english_with_jennifer)) {
            realm.createAllFromJson(CategoryEntity.class, stream);
        } catch (IOException e) {
            // Returns early, so the short-name fill and the restore below are skipped.
            Timber.e(e, "Failed to create from json");
            return;
        }
        RealmResults<AlarmEntity> allAlarms = realm.where(AlarmEntity.class).findAll();
        Iterator<AlarmEntity> iterator = allAlarms.iterator();
        while (iterator.hasNext()) {
            AlarmEntity it = iterator.next();
            // Falls back to the full name so every alarm has a short name.
            if (it.getShortName() == null) {
                it.setShortName(it.getFullName());
            }
        }
        // Carry the previous schedule and enabled state over to the freshly imported alarms
        for (AlarmEntity it2 : (List<AlarmEntity>) existingAlarms) {
            RealmQuery where = realm.where(AlarmEntity.class);
            where.equalTo("id", it2.getId());
            // Copied alarms whose id is absent from the import are dropped, since nothing matches
            // them.
            AlarmEntity existing = (AlarmEntity) where.findFirst();
            if (existing != null) {
                existing.setLastPlayedAt(it2.getLastPlayedAt());
                existing.setUnlocked(it2.isUnlocked());
            }
        }
    }

    public SeedDataTransaction(AlarmApplication application, boolean copyExisting, Realm realm) {
        this.application = application;
        this.copyExisting = copyExisting;
        this.realm = realm;
    }
}
