package com.parse;

/** Reaches Parse's package-private reset, so that each test's Application may initialize Parse again. */
public class ParseReset {
    public static void reset() {
        // Clears Parse's static setup so the next initialize starts fresh.
        Parse.destroy();
    }
}
