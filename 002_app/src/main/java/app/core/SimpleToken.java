/*
 * Token record with kind, start position, text and a next link; toString returns the text.
 */
package app.core;

public class SimpleToken {

  public int kind;

  public int beginLine;


  public int beginColumn;

  public String image;

  public SimpleToken next;

  @Override
  public String toString() {
    return image;
  }
  
}
