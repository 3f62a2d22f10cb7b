/*
 * The concrete configuration type behind ConfigBase.DEFAULT, adding nothing to the inherited
 * defaults.
 */
package app.core;

final class DefaultConfig extends ConfigBase {

    DefaultConfig() {
    }
}
