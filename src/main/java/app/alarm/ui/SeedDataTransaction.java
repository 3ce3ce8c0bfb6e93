package app.alarm.ui;

import com.norlatia.englishwithjenniferalarm.R;
import com.norlatia.englishwithjenniferalarm.appcore.AlarmApplication;

import app.db.AlarmEntity;
import app.db.CategoryEntity;

import app.data.d0;
import e.b.e1.n;
import app.data.l;
import app.data.l0;
import app.data.n0;
import app.data.q0;
import app.data.y;

import io.realm.RealmQuery;
import io.realm.internal.OsResults;
import io.realm.internal.OsSharedRealm;
import io.realm.internal.Table;
import io.realm.internal.TableQuery;
import io.realm.internal.core.DescriptorOrdering;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Transaction body that reimports the category and alarm seed data and carries each alarm's
 * schedule and enabled state across the reimport. The existing alarms are copied only when
 * copyExisting is false.
 */
public final class SeedDataTransaction implements d0.a {
    public final AlarmApplication application;
    public final boolean copyExisting;
    public final d0 realm;

    @Override
    public final void a(d0 transactionRealm) {
        AlarmApplication app = this.application;
        boolean copyExisting = this.copyExisting;
        d0 realm = this.realm;
        List existingAlarms = Collections.emptyList();
        if (!copyExisting) {
            // Load every stored alarm and copy it out of the realm before the tables are cleared
            transactionRealm.a();
            DescriptorOrdering ordering = new DescriptorOrdering();
            TableQuery tableQuery;
            if (!l0.class.isAssignableFrom(AlarmEntity.class)) {
                tableQuery = null;
            } else {
                Table table = transactionRealm.y.b(AlarmEntity.class).c;
                long nativeWhere = table.nativeWhere(table.p);
                tableQuery = new TableQuery(table.q, table, nativeWhere);
            }
            transactionRealm.a();
            OsSharedRealm sharedRealm = transactionRealm.t;
            tableQuery.a();
            long nativeResults = OsResults.nativeCreateResults(sharedRealm.getNativePtr(), tableQuery.p, ordering.o);
            OsResults osResults = new OsResults(sharedRealm, tableQuery.o, nativeResults);
            y results = new q0<>(transactionRealm, osResults, AlarmEntity.class);
            results.n.a();
            OsResults loaded = results.q;
            // Evaluates the query before size() and iteration read the results.
            if (!loaded.t) {
                OsResults.nativeEvaluateQueryIfNeeded(loaded.p, false);
                loaded.notifyChangeListeners(0L);
            }
            // Integer.MAX_VALUE copies linked objects at every depth. The shared cache makes an
            // object reached twice yield one copy.
            ArrayList copies = new ArrayList<>(results.size());
            HashMap cache = new HashMap<>();
            OsResults.a iterator = results.new a();
            while (iterator.hasNext()) {
                l0 item = (l0) iterator.next();
                if (item == null) {
                    throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
                }
                if (!(item instanceof n) || !n0.o0(item)) {
                    throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
                }
                if (item instanceof l) {
                    throw new IllegalArgumentException("DynamicRealmObject cannot be copied from Realm.");
                }
                transactionRealm.a();
                // Copies are taken inside the loop, before the two tables below are touched,
                // because the managed items belong to those tables.
                copies.add(transactionRealm.r.m_2.c(item, Integer.MAX_VALUE, cache));
            }
            transactionRealm.M(CategoryEntity.class);
            transactionRealm.M(AlarmEntity.class);
            existingAlarms = copies;
        }
        // If the raw resource fails to open or read, the error is logged and the method returns.
        // The tone fill and the restore loop then never run.
        try (InputStream stream = app.getResources().openRawResource(R.raw.english_with_jennifer)) {
            realm.L(CategoryEntity.class, stream);
        } catch (IOException e) {
            k.a.a.a_4.d(e, "Failed to create from json", new Object[0]);
            return;
        }
        realm.a();
        DescriptorOrdering ordering = new DescriptorOrdering();
        TableQuery tableQuery;
        if (!l0.class.isAssignableFrom(AlarmEntity.class)) {
            tableQuery = null;
        } else {
            Table table = realm.y.b(AlarmEntity.class).c;
            long nativeWhere = table.nativeWhere(table.p);
            tableQuery = new TableQuery(table.q, table, nativeWhere);
        }
        realm.a();
        OsSharedRealm sharedRealm = realm.t;
        tableQuery.a();
        long nativeResults = OsResults.nativeCreateResults(sharedRealm.getNativePtr(), tableQuery.p, ordering.o);
        OsResults osResults = new OsResults(sharedRealm, tableQuery.o, nativeResults);
        y allAlarms = new q0<>(realm, osResults, AlarmEntity.class);
        allAlarms.n.a();
        OsResults loaded = allAlarms.q;
        if (!loaded.t) {
            OsResults.nativeEvaluateQueryIfNeeded(loaded.p, false);
            loaded.notifyChangeListeners(0L);
        }
        OsResults.a iterator = allAlarms.new a();
        while (iterator.hasNext()) {
            AlarmEntity it = (AlarmEntity) iterator.next();
            // Alarms without a tone take their title as the tone. This runs over every stored
            // alarm, not only the ones just imported.
            if (it.getTone() == null) {
                it.setTone(it.getTitle());
            }
        }
        // Carry the previous schedule and enabled state over to the freshly imported alarms
        for (AlarmEntity it2 : (List<AlarmEntity>) existingAlarms) {
            realm.a();
            RealmQuery where = new RealmQuery<>(realm, AlarmEntity.class);
            where.b("id", it2.getUuid());
            AlarmEntity existing = (AlarmEntity) where.d();
            if (existing != null) {
                existing.setScheduledAt(it2.getScheduledAt());
                existing.setEnabled(it2.isEnabled());
            }
        }
    }

    public SeedDataTransaction(AlarmApplication application, boolean copyExisting, d0 realm) {
        this.application = application;
        this.copyExisting = copyExisting;
        this.realm = realm;
    }
}
