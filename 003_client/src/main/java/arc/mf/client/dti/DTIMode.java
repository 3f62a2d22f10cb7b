/*
 * Selects whether desktop integration runs through an applet or not.
 */
package arc.mf.client.dti;

public enum DTIMode {
    APPLET, NON_APPLET;
}
