package app.aldatec.util;

import java.util.Random;

/**
 * Builds a random string of lowercase letters. toString returns the builder's contents.
 */
public class RandomString {
    public final StringBuilder builder;

    /** Hands back what it was given: the hidden text is not decoded here. */
    public static String a(String value) {
        return value;
    }

    public static native String b();

    public RandomString() {
        this(10);
    }

    public RandomString(final int length) {
        this.builder = new StringBuilder(length);
        Random rand = new Random();

        // random lowercase letters a-z
        for (int i = 0; i < length; ++i) {
            // nextInt(26) gives 0 to 25, and adding 97 maps that to the letters 'a' through 'z'.
            this.builder.append((char) (rand.nextInt(26) + 97));
        }
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
