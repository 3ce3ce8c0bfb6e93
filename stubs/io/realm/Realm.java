// Stand-in for Realm's Realm: one in-memory store per process that keeps plain model objects (no proxies,
// no files). Model classes and fields go by their schema names, read from io.realm.annotations on the
// models (@RealmClass(name), @RealmField(name)); a @LinkingObjects field is a backlink that the store fills
// itself. Objects are matched by their "id" field. Every instance works on the same store.
package io.realm;

import android.content.Context;

import io.realm.annotations.Ignore;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Function;

public class Realm extends BaseRealm {
    public interface Transaction {
        void execute(Realm realm);
    }

    // The stored objects of each model class, in the order they were added.
    static final Map<Class<?>, List<Object>> STORE = new HashMap<>();
    private static final Map<Class<?>, Schema> SCHEMAS = new HashMap<>();
    private static final Set<RealmResults<?>> LIVE = Collections.newSetFromMap(new WeakHashMap<>());
    private static Context applicationContext;

    private boolean closed;

    public static void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Returns a new instance on every call and needs no earlier init, whereas Realm's
     * getDefaultInstance throws IllegalStateException before Realm.init and hands out a
     * reference-counted instance per thread.
     */
    public static Realm getDefaultInstance() {
        return new Realm();
    }

    // Runs the transaction, then tells the change listeners of the live results.
    public void executeTransaction(Transaction transaction) {
        // Unlike Realm, an exception thrown by the transaction is not rolled back: what it changed
        // stays in the shared store and no listener is told. Listeners run synchronously here,
        // inside the lock and before this method returns, not later on the looper as in Realm.
        synchronized (STORE) {
            transaction.execute(this);
            changed();
            for (RealmResults<?> results : new ArrayList<>(LIVE)) {
                results.notifyListeners();
            }
        }
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    // Imports a JSON array of objects of the class; an object whose "id" is stored already is updated.
    public <E> void createAllFromJson(Class<E> clazz, InputStream inputStream) throws IOException {
        // Needs no open write transaction, whereas Realm throws IllegalStateException outside one.
        // Objects are matched on the field whose schema name is id, not on a @PrimaryKey field.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = inputStream.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, read);
        }
        synchronized (STORE) {
            try {
                JSONArray array = new JSONArray(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
                for (int i = 0; i < array.length(); i++) {
                    fromJson(clazz, array.getJSONObject(i));
                }
            } catch (JSONException e) {
                throw new IllegalArgumentException("Failed to read JSON", e);
            }
            changed();
        }
    }

    // Stores a copy of the object (and of the objects it links that are not stored yet), in place of a
    // stored object with the same id, and returns the stored copy.
    public <E> E copyToRealm(E object) {
        // Runs without a write transaction and replaces a stored object with the same id. Realm's
        // copyToRealm throws RealmPrimaryKeyConstraintException for a primary key that is already
        // stored; its copyToRealmOrUpdate is the one that replaces.
        synchronized (STORE) {
            E stored = copyIn(object, new IdentityHashMap<>());
            changed();
            return stored;
        }
    }

    // Detached copies of stored objects and of all they link; an object reached twice gives one copy.
    public <E> List<E> copyFromRealm(Iterable<E> objects) {
        // Copies any object, stored or not, whereas Realm's copyFromRealm throws
        // IllegalArgumentException for an object that is unmanaged or no longer valid.
        Map<Object, Object> copies = new IdentityHashMap<>();
        List<E> result = new ArrayList<>();
        synchronized (STORE) {
            for (E object : objects) {
                result.add(copyOut(object, copies));
            }
        }
        return result;
    }

    // Deletes every object of the class, and takes them out of the links of other objects.
    public void delete(Class<?> clazz) {
        // Runs without a write transaction, whereas Realm throws IllegalStateException outside
        // one.
        synchronized (STORE) {
            Set<Object> deleted = Collections.newSetFromMap(new IdentityHashMap<>());
            deleted.addAll(objects(clazz));
            objects(clazz).clear();
            for (List<Object> stored : STORE.values()) {
                for (Object object : stored) {
                    for (Field field : schema(object.getClass()).fields.values()) {
                        Object value = get(field, object);
                        if (value instanceof RealmList) {
                            ((RealmList<?>) value).removeIf(deleted::contains);
                        } else if (value != null && deleted.contains(value)) {
                            set(field, object, null);
                        }
                    }
                }
            }
            changed();
        }
    }

    /**
     * Only sets the flag: the instance still reads and writes the shared store afterwards. Realm
     * counts opens per thread and throws IllegalStateException when a closed instance is used.
     */
    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    static List<Object> objects(Class<?> clazz) {
        return STORE.computeIfAbsent(clazz, key -> new ArrayList<>());
    }

    static void track(RealmResults<?> results) {
        synchronized (LIVE) {
            LIVE.add(results);
        }
    }

    // The values that a (dotted) schema field name reaches from the object.
    static List<Object> values(Object object, String fieldName) {
        List<Object> reached = new ArrayList<>(Collections.singletonList(object));
        for (String name : fieldName.split("\\.")) {
            List<Object> next = new ArrayList<>();
            for (Object from : reached) {
                if (from == null) {
                    continue;
                }
                Object value = schema(from.getClass()).read(from, name);
                if (value instanceof Collection) {
                    next.addAll((Collection<?>) value);
                } else {
                    next.add(value);
                }
            }
            reached = next;
        }
        return reached;
    }

    // Fills the backlinks of stored objects that lack them, and reads every live result again.
    private static void changed() {
        for (List<Object> stored : new ArrayList<>(STORE.values())) {
            for (Object object : new ArrayList<>(stored)) {
                Schema schema = schema(object.getClass());
                if (schema.backlink != null && get(schema.backlink, object) == null) {
                    set(schema.backlink, object, new RealmResults<>(() -> schema.linking(object)));
                }
            }
        }
        List<RealmResults<?>> live;
        synchronized (LIVE) {
            live = new ArrayList<>(LIVE);
        }
        for (RealmResults<?> results : live) {
            results.refresh();
        }
    }

    private static <E> E fromJson(Class<E> clazz, JSONObject json) throws JSONException {
        Schema schema = schema(clazz);
        Field idField = schema.fields.get("id");
        E object = null;
        if (idField != null && json.has("id")) {
            object = clazz.cast(schema.find(convert(idField.getType(), json.get("id"))));
        }
        if (object == null) {
            object = newInstance(clazz);
            objects(clazz).add(object);
        }
        for (Map.Entry<String, Field> entry : schema.fields.entrySet()) {
            if (!json.has(entry.getKey())) {
                continue;
            }
            Field field = entry.getValue();
            Object value = json.get(entry.getKey());
            if (value == JSONObject.NULL) {
                value = null;
            } else if (RealmList.class.isAssignableFrom(field.getType())) {
                Class<?> elementType = elementType(field);
                RealmList<Object> list = new RealmList<>();
                JSONArray array = (JSONArray) value;
                for (int i = 0; i < array.length(); i++) {
                    Object element = array.get(i);
                    list.add(element instanceof JSONObject
                            ? fromJson(elementType, (JSONObject) element) : convert(elementType, element));
                }
                value = list;
            } else if (value instanceof JSONObject) {
                value = fromJson(field.getType(), (JSONObject) value);
            } else {
                value = convert(field.getType(), value);
            }
            if (value != null || !field.getType().isPrimitive()) {
                set(field, object, value);
            }
        }
        return object;
    }

    private static Object convert(Class<?> type, Object value) {
        String text = String.valueOf(value);
        if (type == String.class) {
            return text;
        } else if (type == boolean.class || type == Boolean.class) {
            return value instanceof Boolean ? value : Boolean.valueOf(text);
        } else if (type == Date.class) {
            if (value instanceof Number) {
                return new Date(((Number) value).longValue());
            } else if (text.matches("-?\\d+")) {
                return new Date(Long.parseLong(text));
            } else if (text.startsWith("/Date(")) {
                return new Date(Long.parseLong(text.replaceAll("[^-0-9]", "")));
            }
            return new Date(OffsetDateTime.parse(text).toInstant().toEpochMilli());
        }
        Number number = value instanceof Number ? (Number) value : Double.valueOf(text);
        if (type == int.class || type == Integer.class) {
            return number.intValue();
        } else if (type == long.class || type == Long.class) {
            return number.longValue();
        } else if (type == short.class || type == Short.class) {
            return number.shortValue();
        } else if (type == byte.class || type == Byte.class) {
            return number.byteValue();
        } else if (type == float.class || type == Float.class) {
            return number.floatValue();
        }
        return number.doubleValue();
    }

    @SuppressWarnings("unchecked")
    private static <E> E copyIn(E object, Map<Object, Object> copies) {
        if (object == null || objects(object.getClass()).stream().anyMatch(stored -> stored == object)) {
            return object;
        }
        if (copies.containsKey(object)) {
            return (E) copies.get(object);
        }
        Schema schema = schema(object.getClass());
        E copy = (E) newInstance(object.getClass());
        copies.put(object, copy);
        copyFields(schema, object, copy, linked -> copyIn(linked, copies));
        Field idField = schema.fields.get("id");
        List<Object> stored = objects(object.getClass());
        Object existing = idField == null ? null : schema.find(get(idField, copy));
        if (existing != null) {
            stored.set(stored.indexOf(existing), copy);
        } else {
            stored.add(copy);
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    private static <E> E copyOut(E object, Map<Object, Object> copies) {
        if (object == null) {
            return null;
        }
        if (copies.containsKey(object)) {
            return (E) copies.get(object);
        }
        E copy = (E) newInstance(object.getClass());
        copies.put(object, copy);
        copyFields(schema(object.getClass()), object, copy, linked -> copyOut(linked, copies));
        return copy;
    }

    private static void copyFields(Schema schema, Object from, Object to, Function<Object, Object> link) {
        for (Field field : schema.fields.values()) {
            Object value = get(field, from);
            if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object element : (RealmList<?>) value) {
                    list.add(isModel(element) ? link.apply(element) : element);
                }
                value = list;
            } else if (isModel(value)) {
                value = link.apply(value);
            }
            set(field, to, value);
        }
    }

    private static boolean isModel(Object value) {
        return value != null && !(value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Date || value instanceof byte[] || value instanceof Character);
    }

    private static Class<?> elementType(Field field) {
        return (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create an object of " + clazz, e);
        }
    }

    private static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static Schema schema(Class<?> clazz) {
        synchronized (SCHEMAS) {
            return SCHEMAS.computeIfAbsent(clazz, Schema::new);
        }
    }

    // A model class's schema name, its fields by schema name, and its backlink field (if any).
    static final class Schema {
        final Class<?> clazz;
        final String name;
        final Map<String, Field> fields = new LinkedHashMap<>();
        Field backlink;
        String backlinkName;

        Schema(Class<?> clazz) {
            this.clazz = clazz;
            RealmClass realmClass = clazz.getAnnotation(RealmClass.class);
            this.name = realmClass == null ? clazz.getSimpleName() : named(realmClass.name(), realmClass.value(), clazz.getSimpleName());
            for (Class<?> c = clazz; c != null && c != Object.class && !c.getName().startsWith("io.realm."); c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Ignore.class)) {
                        continue;
                    }
                    field.setAccessible(true);
                    RealmField realmField = field.getAnnotation(RealmField.class);
                    String fieldName = realmField == null ? field.getName() : named(realmField.name(), realmField.value(), field.getName());
                    if (field.isAnnotationPresent(LinkingObjects.class)) {
                        backlink = field;
                        backlinkName = fieldName;
                    } else {
                        fields.putIfAbsent(fieldName, field);
                    }
                }
            }
        }

        private static String named(String name, String value, String fallback) {
            return !name.isEmpty() ? name : !value.isEmpty() ? value : fallback;
        }

        // The value of a schema field; for the backlink, the objects that link this one now.
        Object read(Object object, String fieldName) {
            if (fieldName.equals(backlinkName)) {
                return linking(object);
            }
            Field field = fields.get(fieldName);
            if (field == null) {
                throw new IllegalArgumentException("Invalid field name: '" + fieldName + "' in class '" + name + "'");
            }
            return get(field, object);
        }

        // The stored objects that link the object through the field that the backlink names.
        List<Object> linking(Object object) {
            Class<?> source = elementType(backlink);
            String origin = backlink.getAnnotation(LinkingObjects.class).value();
            Schema sourceSchema = schema(source);
            Field link = sourceSchema.fields.get(origin);
            if (link == null) {
                for (Field field : sourceSchema.fields.values()) {
                    if (field.getName().equals(origin)) {
                        link = field;
                    }
                }
            }
            List<Object> linking = new ArrayList<>();
            for (Object from : objects(source)) {
                Object value = get(link, from);
                if (value == object || value instanceof Collection
                        && ((Collection<?>) value).stream().anyMatch(linked -> linked == object)) {
                    linking.add(from);
                }
            }
            return linking;
        }

        Object find(Object id) {
            Field idField = fields.get("id");
            for (Object object : objects(clazz)) {
                if (Objects.equals(get(idField, object), id)) {
                    return object;
                }
            }
            return null;
        }
    }
}
