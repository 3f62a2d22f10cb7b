/*
 * Distinguishes two metadata locations, local and server, as enum constants.
 */
package app.core;

public enum MetadataLocation
{
    LOCAL, SERVER;
}
