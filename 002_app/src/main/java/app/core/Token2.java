/*
 * Token record with kind, begin and end positions, text and a next link; newToken returns a plain
 * Token2 whatever the kind.
 */
package app.core;

public class Token2 {

  public int kind;

  public int beginLine, beginColumn, endLine, endColumn;

  public String image;

  public Token2 next;

  @Override
  public String toString() {
    return image;
  }

  public static final Token2 newToken(int ofKind) {
    switch (ofKind) {
    default:
      return new Token2();
    }
  }
}
