// Stand-in for the shrunk ICU4J class d.e.a.a.k1 (no public ICU4J class has the members StringUtils uses): a segment
// of the text n that starts at offset o and ends at offset end.
package d.e.a.a;

public class k1 {
    public final CharSequence n;
    public final int o;
    public final int end;

    public k1(CharSequence n, int o, int end) {
        this.n = n;
        this.o = o;
        this.end = end;
    }

    /** The segment's length, counted from o. */
    public int length() {
        return end - o;
    }
}
