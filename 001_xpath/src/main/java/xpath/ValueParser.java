package xpath;

public interface ValueParser {

   public default Comparable parseValue (String valueText) { return parse(valueText); }

   /**
    * The name 002's parsers (app.core.DoubleParser) implement: the value of the text.
    */
   public Comparable parse (String valueText);

}
