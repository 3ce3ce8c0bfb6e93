// Stand-in for Realm's RealmResults: the live result of a RealmQuery (or a model's backlink). The
// in-memory store (see Realm) reads it again after each change of the store, and tells its change
// listeners after each transaction, on the thread that added each listener, as Realm does.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.internal.OsResults;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

public class RealmResults<E> extends AbstractList<E> {
    final Supplier<List<E>> source;
    final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();
    final List<Looper> loopers = new ArrayList<>();
    List<E> items;

    RealmResults(Supplier<List<E>> source) {
        this.source = source;
        refresh();
        Realm.track(this);
    }

    // The results over native OsResults that the generated proxies make; the store makes no proxies.
    public RealmResults(BaseRealm realm, OsResults osResults, Class<E> clazz) {
        throw new UnsupportedOperationException("not used by the in-memory store: it makes no native results");
    }

    void refresh() {
        items = Collections.unmodifiableList(new ArrayList<>(source.get()));
    }

    void notifyListeners() {
        List<RealmChangeListener<RealmResults<E>>> listening = new ArrayList<>(listeners);
        List<Looper> threads = new ArrayList<>(loopers);
        for (int i = 0; i < listening.size(); i++) {
            RealmChangeListener<RealmResults<E>> listener = listening.get(i);
            Looper looper = threads.get(i);
            // A listener added on a thread without a Looper is called directly on the notifying
            // thread here, whereas Realm refuses to add it on such a thread and throws
            // IllegalStateException.
            if (looper == null || looper == Looper.myLooper()) {
                listener.onChange(this);
            } else {
                new Handler(looper).post(() -> listener.onChange(this));
            }
        }
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    // Iterates over the contents as they were when the iteration began.
    @Override
    public Iterator<E> iterator() {
        return items.iterator();
    }

    public E first() {
        if (items.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return items.get(0);
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        listeners.add(listener);
        loopers.add(Looper.myLooper());
    }

    public void removeAllChangeListeners() {
        listeners.clear();
        loopers.clear();
    }
}
