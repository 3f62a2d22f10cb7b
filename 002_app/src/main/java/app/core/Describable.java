/*
 * Contract for objects that expose a name, a label and a description.
 */
package app.core;

public interface Describable {

    public String getName();

    public String getLabel();

    public String getDescription();
}
