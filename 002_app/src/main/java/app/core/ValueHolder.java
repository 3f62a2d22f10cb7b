package app.core;

/**
 * Holds the value of a frame on the member function's stack.
 */
public class ValueHolder {

    Object value;

    public void setValue(Object value){
        this.value = value;
    }

}
