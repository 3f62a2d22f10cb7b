/*
 * Has no members of its own; MatchNode holds an instance through setTag.
 */
package app.core;

public class Tag {
}
