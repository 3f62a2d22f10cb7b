package app.core;

// A value holder for an arbitrary value

public class ValueHolder2 {
    private Object                        value;
    private boolean                                         dirty;

    public ValueHolder2() {
        value = null;
        dirty = false;
    }

    public ValueHolder2(Object value) {
        this.value = value;
        dirty = false;
    }

    public boolean matches(Object testValue) {
        return ObjectUtils.equal(testValue,
                                 get());
    }

    @Override
    public int hashCode() {
        if(this.value == null) {
            return 0;
        }
        return value.hashCode();
    }

    public Object get() {
        return value;
    }

    /**
     * Returns true if the value was changed, or
     * false if the value was set to something that doesn't differ
     * from what it was before.
     */
    public boolean set(Object v) {
        if(ObjectUtils.equal(value, v)) {
            return false;
        } else {
            value = v;
            dirty = true;
            return true;
        }
    }

    @Override
    public String toString() {
        if(value == null) {
            return null;
        } else {
            return value.toString();
        }
    }
}
