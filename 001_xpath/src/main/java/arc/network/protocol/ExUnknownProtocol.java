/*
 * Bare Throwable subclass with no message, cause or fields of its own.
 */
package arc.network.protocol;

public class ExUnknownProtocol extends Throwable {};
