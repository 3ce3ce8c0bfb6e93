// Stand-in for Realm's RealmQuery: equalTo conditions and sort orders over the objects of one model
// class in the in-memory store (see Realm). A field is named by its schema name; a dotted name follows
// links and backlinks (e.g. "heros.id" matches when any linked object matches).
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E> {
    private final Class<E> clazz;
    private final List<Object[]> conditions = new ArrayList<>();
    private final List<Object[]> orders = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        orders.add(new Object[]{fieldName, sortOrder});
        return this;
    }

    public RealmResults<E> findAll() {
        List<Object[]> conditions = new ArrayList<>(this.conditions);
        List<Object[]> orders = new ArrayList<>(this.orders);
        return new RealmResults<>(() -> evaluate(conditions, orders));
    }

    public E findFirst() {
        List<E> found = evaluate(conditions, orders);
        return found.isEmpty() ? null : found.get(0);
    }

    private RealmQuery<E> condition(String fieldName, Object value) {
        conditions.add(new Object[]{fieldName, value});
        return this;
    }

    private List<E> evaluate(List<Object[]> conditions, List<Object[]> orders) {
        List<E> found = new ArrayList<>();
        synchronized (Realm.STORE) {
            for (Object object : Realm.objects(clazz)) {
                boolean matches = true;
                for (Object[] condition : conditions) {
                    boolean any = false;
                    for (Object value : Realm.values(object, (String) condition[0])) {
                        any |= same(value, condition[1]);
                    }
                    matches &= any;
                }
                if (matches) {
                    found.add(clazz.cast(object));
                }
            }
            for (int i = orders.size() - 1; i >= 0; i--) {
                String fieldName = (String) orders.get(i)[0];
                Comparator<E> order = (one, other) -> compare(first(one, fieldName), first(other, fieldName));
                found.sort(orders.get(i)[1] == Sort.DESCENDING ? order.reversed() : order);
            }
        }
        return found;
    }

    private static Object first(Object object, String fieldName) {
        List<Object> values = Realm.values(object, fieldName);
        return values.isEmpty() ? null : values.get(0);
    }

    // Nulls come first in ascending order.
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object one, Object other) {
        return one == null ? (other == null ? 0 : -1) : other == null ? 1 : ((Comparable) one).compareTo(other);
    }

    /**
     * Does not check the field's type: a value of another type simply fails to match, whereas
     * Realm's equalTo throws IllegalArgumentException. Numbers compare by longValue, so a stored
     * 1.5 equals a wanted 1.
     */
    private static boolean same(Object stored, Object wanted) {
        if (stored instanceof Number && wanted instanceof Number) {
            return ((Number) stored).longValue() == ((Number) wanted).longValue();
        }
        return Objects.equals(stored, wanted);
    }
}
