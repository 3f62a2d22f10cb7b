/*
 * Exposes DoubleType's static parseDouble through the ValueParser interface, converting strings
 * into Double values.
 */
package app.core;

import xpath.ValueParser;

class DoubleParser
  implements
    ValueParser
{
  DoubleParser( DoubleType owner ) {
    this.owner = owner;
  }
  final DoubleType owner;
  public Double parse( String s ) {
    return DoubleType.parseDouble(s);
  }
}
