/*
 * Static helpers that join strings and numbers, mostly as one-line StringBuilder chains or
 * concatenations, plus a few arithmetic, Parcel, JSON and XML helpers. The builder-taking methods
 * append to the caller's builder and, except for appendFour and appendLongBetween, return the
 * whole builder as a string, so text already in it is part of the result. CharacterAdapter uses
 * newBuilderWith to build selection keys such as "song|" plus a song id.
 */
package app.text;

import android.os.Parcel;
import android.os.RemoteException;
import android.util.JsonReader;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import d.d.b.b.a.w.b.h1;
import d.e.a.a.k1;
import d.e.a.e.u;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;

public class StringUtils {
    /**
     * o is added to both bounds of the slice of n, whose end comes from length(); e.g. o = 3,
     * start = 2 and length() = 10 give characters 5 to 12.
     */
    public static String sliceText(k1 source, int start) {
        int length = source.length();
        return source.n.subSequence(source.o + start, source.o + length).toString();
    }

    public static String appendFormattedU(u source, int value, StringBuilder builder) {
        builder.append(u.v(source.q, value));
        return builder.toString();
    }

    public static void appendFour(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
    }

    /**
     * Plain int addition, so a large total wraps instead of failing; e.g. "abc" with 2 and 5 gives
     * 10.
     */
    public static int totalLength(String text, int first, int second) {
        return text.length() + first + second;
    }

    /**
     * h1.h receives the message and cause, but the RemoteException returned carries neither; it is
     * returned, not thrown.
     */
    public static RemoteException remoteError(String message, Throwable cause) {
        h1.h(message, cause);
        return new RemoteException();
    }

    /**
     * The parcel is recycled after the binder is read, so the caller must not touch it again.
     */
    public static d.d.b.b.e.a readInterface(Parcel parcel) {
        d.d.b.b.e.a result = d.d.b.b.e.a.a_2.f0(parcel.readStrongBinder());
        parcel.recycle();
        return result;
    }

    /**
     * Capacity only sizes the builder up front; longer output still grows it and is never cut.
     */
    public static String buildStringIntStrInt(int capacity, String text, int value) {
        return new StringBuilder(capacity).append(text).append(value).toString();
    }

    public static String buildStringFive(int capacity, String first, int firstValue, String second, int secondValue) {
        return new StringBuilder(capacity).append(first).append(firstValue).append(second).append(secondValue).toString();
    }

    public static String buildStringLong(int capacity, String prefix, long value, String suffix) {
        return new StringBuilder(capacity).append(prefix).append(value).append(suffix).toString();
    }

    /**
     * E.g. value 5, origin 2, scale 3 and offset 1 give (5 - 2) * 3 + 1 = 10.
     */
    public static float scaleOffset(float value, float origin, float scale, float offset) {
        return (value - origin) * scale + offset;
    }

    public static int sumInts(int first, int second, int third, int fourth) {
        return first + second + third + fourth;
    }

    public static String readName(JsonReader reader) throws IOException {
        String name = reader.nextName();
        name.hashCode();
        return name;
    }

    /**
     * Each part goes through string conversion, so a missing adapter or layout manager prints as
     * "null".
     */
    public static String appendViewInfo(RecyclerView view, StringBuilder builder) {
        builder.append(" " + view + ", adapter:" + view.getAdapter() + ", layout:" + view.getLayoutManager() + ", context:" + view.getContext());
        return builder.toString();
    }

    public static String concatStringInt(String text, int value) {
        return text + value;
    }

    public static String appendLocalizedInt(String text, int value, StringBuilder builder) {
        builder.append(u.v(text, value));
        return builder.toString();
    }

    public static String concatStringLong(String text, long value) {
        return text + value;
    }

    /**
     * The fragment appears through its toString(), or as "null" when absent.
     */
    public static String concatWithModel(String prefix, Fragment model, String suffix) {
        return prefix + model + suffix;
    }

    public static String concatPair(String first, String second) {
        return first + second;
    }

    public static String concatTriple(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * Multiplies before the integer division, then truncates toward zero: 7, 3, 2 and 1 give 21 /
     * 2 + 1 = 11. A divisor of 0 throws ArithmeticException, and a large product wraps.
     */
    public static int proportion(int value, int multiplier, int divisor, int offset) {
        return value * multiplier / divisor + offset;
    }

    public static String concatQuad(String first, String second, String third, String fourth) {
        return first + second + third + fourth;
    }

    /**
     * Appends the int's decimal digits, e.g. 42 and "px" add "42px".
     */
    public static String appendIntString(StringBuilder builder, int value, String text) {
        builder.append(value);
        builder.append(text);
        return builder.toString();
    }

    public static String appendTwo(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String appendThree(StringBuilder builder, String first, String second, String third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        return builder.toString();
    }

    public static String appendFourToString(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
        return builder.toString();
    }

    public static String appendParserPosition(XmlPullParser parser, StringBuilder builder, String suffix) {
        builder.append(parser.getPositionDescription());
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * Like buildStringFive but returns the builder, so more can be appended.
     */
    public static StringBuilder newBuilderFive(int capacity, String first, int firstValue, String second, int secondValue) {
        return new StringBuilder(capacity).append(first).append(firstValue).append(second).append(secondValue);
    }

    public static StringBuilder newBuilderWith(String text) {
        return (new StringBuilder()).append(text);
    }

    public static StringBuilder newBuilderIntBetween(String prefix, int value, String suffix) {
        return (new StringBuilder()).append(prefix).append(value).append(suffix);
    }

    public static StringBuilder newBuilderPair(String first, String second) {
        return (new StringBuilder()).append(first).append(second);
    }

    /**
     * E.g. a text whose hash is 100, with offset 5 and multiplier 3, gives 315; the product wraps
     * on overflow.
     */
    public static int hashMix(String text, int offset, int multiplier) {
        return (text.hashCode() + offset) * multiplier;
    }

    public static StringBuilder newBuilderTriple(String first, String second, String third) {
        return (new StringBuilder()).append(first).append(second).append(third);
    }

    public static void appendLongBetween(StringBuilder builder, String prefix, long value, String suffix) {
        builder.append(prefix);
        builder.append(value);
        builder.append(suffix);
    }
}
