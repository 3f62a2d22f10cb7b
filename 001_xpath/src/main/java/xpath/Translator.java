package xpath;

public interface Translator
{

// IMPLEMENTATION

    /**
     * Returns a translation of the given string.
     */
    String translate (String text);

}
