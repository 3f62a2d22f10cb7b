/*
 * Type of the objects registered with ResourceProtocols.
 */
package xpath;

public interface ResourceProtocol {

}
