/*
 * A four-valued answer with parsing from its names and predicates over groups of values. negative
 * swaps only YES and NO; MAYBE and UNKNOWN map to themselves.
 */
package arc.mf.client.util;

public enum Fuzzy {

    YES, NO, MAYBE, UNKNOWN;

    public static Fuzzy fuzzy(String s) {

        Fuzzy[] values = Fuzzy.values();
        for (int i = 0; i < values.length; i++) {
            // Matches names ignoring case, so "maybe" gives MAYBE; null or an unknown name falls
            // through to an AssertionError rather than returning null.
            if (values[i].name().equalsIgnoreCase(s)) {
                return values[i];
            }
        }
        throw new AssertionError("There is no Fuzzy type: " + s);
    }

    public boolean yes() {
        switch (this) {
            case YES:
                return true;
        }
        return false;
    }

    public boolean no() {
        switch (this) {
            case NO:
                return true;
        }
        return false;
    }

    public boolean maybe() {
        switch (this) {
            case MAYBE:
                return true;
        }
        return false;
    }

    public boolean unknown() {
        switch (this) {
            case UNKNOWN:
                return true;
        }
        return false;
    }

    /**
     * True for YES and MAYBE; UNKNOWN and NO give false.
     */
    public boolean maybeOrYes() {
        switch (this) {
            case YES:
            case MAYBE:
                return true;
        }
        return false;
    }

    /**
     * True for NO and MAYBE; UNKNOWN and YES give false.
     */
    public boolean maybeOrNo() {
        switch (this) {
            case NO:
            case MAYBE:
                return true;
        }

        return false;
    }

    public Fuzzy negative() {

        switch (this) {
            case YES:
                return NO;
            case NO:
                return YES;
        }

        return this;
    }

    /**
     * Only o has to be explicit. UNKNOWN.explicitAndDifferent(YES) is true,
     * YES.explicitAndDifferent(UNKNOWN) is false, and a null o throws.
     */
    public boolean explicitAndDifferent(Fuzzy o) {

        if (o.equals(UNKNOWN)) {
            return false;
        }
        if (o.equals(this)) {
            return false;
        }
        return true;
    }

}
