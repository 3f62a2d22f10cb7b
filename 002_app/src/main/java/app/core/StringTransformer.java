/*
 * Single-method contract that maps one string to another.
 */
package app.core;

public interface StringTransformer
{
  public String transform(String v);
} /* StringTransformer */
