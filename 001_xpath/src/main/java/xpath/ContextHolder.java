/*
 * Mutable box for the value that MemberFunction returns when it is called with no arguments.
 */
package xpath;

public class ContextHolder {
    Object value;

    public void setValue(Object value) {
        this.value = value;
    }
}
