package xpath;

public interface ValueParser {

   public Comparable parseValue (String valueText);

}
