// Stand-in for the shrunk ICU4J class d.e.a.e.u (no public ICU4J class has the members StringUtils uses): a text q,
// and v, which writes a number after a text.
package d.e.a.e;

public class u {
    public final String q;

    public u(String q) {
        this.q = q;
    }

    public static String v(String text, int value) {
        return text + value;
    }
}
