/*
 * Declares one operation that merges two strings into a single string.
 */
package app.core;

public interface StringCombiner {
	public String combine(String s1, String s2);
}
