/*
 * Bare Throwable subclass without a message; catch (Exception) blocks will not catch it.
 */
package arc.io;

public class ExNoSpace extends Throwable {

    public ExNoSpace() {

    }

}
