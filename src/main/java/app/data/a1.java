package app.data;

/**
 * The shrunk accessor of a "Hero" (app.db.CategoryEntity) that its own code still calls.
 */
public interface a1 {
    /** The drawable name, as getDrawableName. */
    String N();
}
