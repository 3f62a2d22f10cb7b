/*
 * Empty IOException subtype, so callers can catch it apart from other I/O failures.
 */
package arc.io.reliable;

import java.io.IOException;

public class ExNonRecoverableFailure extends IOException {

}
