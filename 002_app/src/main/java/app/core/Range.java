/*
 * A pair of int positions, start and end, readable within the package.
 */
package app.core;

public class Range {
    int start;

    int end;

    public Range(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
