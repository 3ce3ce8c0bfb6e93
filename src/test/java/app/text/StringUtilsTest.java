/*
 * Checks StringUtils' joining and arithmetic helpers and the value behaviour of Progress through
 * fixed inputs and expected outputs, with no state shared between tests. The expected values trace
 * the rules the helpers keep. A null part becomes the text "null". Appending helpers change the
 * caller's builder and return all of its text. Integer helpers multiply before dividing, truncate
 * toward zero and wrap on overflow. Progress equality needs both counts and the exact class, and
 * its hash folds each long to an int before combining the two.
 */
package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import app.data.Progress;

import org.junit.Test;

/** StringUtils' helpers over plain values, and Progress. */
public class StringUtilsTest {
    @Test
    public void helpersJoinAndComputePlainValues() {
        assertEquals("hero|etherie", StringUtils.newBuilderWith("hero|").append("etherie").toString());
        assertEquals("a7b-2", StringUtils.buildStringFive(2, "a", 7, "b", -2)); // grows past the capacity
        assertEquals("[12345678901]", StringUtils.buildStringLong(0, "[", 12345678901L, "]"));
        assertEquals("x-3y", StringUtils.newBuilderIntBetween("x", -3, "y").toString());
        assertEquals("abc", StringUtils.concatTriple("a", "b", "c"));
        assertEquals("t" + Long.MAX_VALUE, StringUtils.concatStringLong("t", Long.MAX_VALUE));
        // The 3 characters of "abc", plus 2 and 3, give 8.
        assertEquals(8, StringUtils.totalLength("abc", 2, 3));
        assertEquals(10f, StringUtils.scaleOffset(5, 2, 3, 1), 0f);
        // 7 * 3 = 21, then 21 / 2 = 10, plus 1 gives 11.
        assertEquals(11, StringUtils.proportion(7, 3, 2, 1));
        assertEquals(("a".hashCode() + 1) * 31, StringUtils.hashMix("a", 1, 31));

        Progress progress = new Progress(5, 10);
        assertEquals(new Progress(5, 10), progress);
        assertEquals(new Progress(5, 10).hashCode(), progress.hashCode());
        assertEquals("Progress{transferredBytes=5, transferableBytes=10}", progress.toString());
    }

    @Test
    public void appendingChangesTheBuilderAndReturnsAllOfItNullBecomesTheTextNull() {
        StringBuilder builder = new StringBuilder("<");
        assertEquals("<ab", StringUtils.appendTwo(builder, "a", "b"));
        assertEquals("<ab3c", StringUtils.appendIntString(builder, 3, "c"));
        assertEquals("<ab3cnulld", StringUtils.appendThree(builder, null, "d", ""));
        StringUtils.appendFour(builder, "1", "2", null, "4");
        StringUtils.appendLongBetween(builder, "(", -1L, ")");
        // The four empty strings add nothing, so the result is everything appended to builder
        // since it was created.
        assertEquals("<ab3cnulld12null4(-1)", StringUtils.appendFourToString(builder, "", "", "", ""));
        StringBuilder made = StringUtils.newBuilderFive(1, "h", 7, ":", 5);
        // append on the returned builder gives back the same object, so the builder can still be
        // extended after newBuilderFive.
        assertSame(made, made.append('!'));
        assertEquals("h7:5!", made.toString());
        assertEquals("nullnull", StringUtils.concatPair(null, null));
        assertEquals("anullcd", StringUtils.concatQuad("a", null, "c", "d"));
        assertEquals("null0", StringUtils.concatStringInt(null, 0));
        assertEquals("anull", StringUtils.newBuilderPair("a", null).toString());
        assertEquals("nullnullz", StringUtils.newBuilderTriple(null, null, "z").toString());
        assertEquals("pnulls", StringUtils.concatWithModel("p", null, "s"));
        // The leading 4 leaves no trace in the text, like the leading number of buildStringFive.
        assertEquals("null1", StringUtils.buildStringIntStrInt(4, null, 1));
    }

    @Test
    public void integerHelpersMultiplyBeforeDividingTruncateAndWrap() {
        assertEquals(-9, StringUtils.proportion(-7, 3, 2, 1)); // -21 / 2 is -10, toward zero
        assertThrows(ArithmeticException.class, () -> StringUtils.proportion(1, 1, 0, 0));
        // MAX_VALUE + 1 wraps to MIN_VALUE, and then + 1 + 0 gives MIN_VALUE + 1.
        assertEquals(Integer.MIN_VALUE + 1, StringUtils.sumInts(Integer.MAX_VALUE, 1, 1, 0));
        // The empty string hashes to 0, and (0 + MAX_VALUE) * 2 overflows to -2.
        assertEquals(-2, StringUtils.hashMix("", Integer.MAX_VALUE, 2));
        // A null text fails with NullPointerException here, unlike the join helpers, which write
        // it as "null".
        assertThrows(NullPointerException.class, () -> StringUtils.hashMix(null, 0, 1));
    }

    @Test
    public void progressIsEqualOnlyWithBothCountsAndHashesTheFoldedCounts() {
        Progress progress = new Progress(1L << 32, 3);
        assertNotEquals(new Progress(1L << 32, 4), progress);
        assertNotEquals(new Progress(0, 3), progress);
        assertNotEquals(progress, null);
        // An anonymous subclass with the same counts is still unequal, so equals compares exact
        // classes, not instanceof.
        assertNotEquals(progress, new Progress(1L << 32, 3) { });
        assertEquals(31 * 1 + 3, progress.hashCode()); // 1L << 32 folds to 1
        assertEquals(-1, new Progress(-1, 0xFFFFFFFFL << 32).hashCode()); // -1 folds to 0, the other to -1
        // Swapping the counts changes the hash: 31 * 1 + 3 = 34 against 31 * 3 + 1 = 94.
        assertNotEquals(new Progress(1, 3).hashCode(), new Progress(3, 1).hashCode());
    }
}
