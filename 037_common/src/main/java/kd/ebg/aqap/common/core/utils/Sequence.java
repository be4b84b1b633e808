package kd.ebg.aqap.common.core.utils;

import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Sequence numbers for message ids, batch and detail ids. All of them come from one counter of
 * microseconds since the epoch that moves on by at least one per call, so no two calls in this
 * process get the same value.
 */
public final class Sequence {
    private static final AtomicLong LAST = new AtomicLong();

    private Sequence() {
    }

    private static long next() {
        long now = System.currentTimeMillis() * 1000L;
        // Two calls in the same microsecond get consecutive values. If the clock goes back, the
        // counter keeps climbing from the last value.
        return LAST.accumulateAndGet(now, (prev, time) -> Math.max(prev + 1, time));
    }

    /**
     * The last len digits of the counter, left-padded with zeros.
     */
    private static String digits(int len) {
        String s = String.format("%0" + len + "d", next());
        // Keeps the lowest digits. Microsecond counts now have 16 digits, so digits(14) drops the
        // two leading ones.
        return s.substring(s.length() - len);
    }

    /**
     * 16 digits.
     */
    public static String genSequence() {
        return digits(16);
    }

    public static String gen16Sequence() {
        return digits(16);
    }

    public static String gen16NumSequence() {
        return digits(16);
    }

    public static String gen14Sequence() {
        return digits(14);
    }

    /**
     * 16 counter digits followed by two random digits.
     */
    public static String gen18Sequence() {
        // The two random digits may repeat. Uniqueness rests on the 16 counter digits.
        return digits(16) + String.format("%02d", ThreadLocalRandom.current().nextInt(100));
    }

    /**
     * 8 characters in base 36 (digits and lower-case letters).
     */
    public static String gen8Sequence() {
        // Base 36 uses 0-9 and a-z. Only the last 8 characters are kept.
        String s = "00000000" + Long.toString(next(), 36);
        return s.substring(s.length() - 8);
    }
}
