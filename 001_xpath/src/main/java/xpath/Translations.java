package xpath;

/**
 * Class for translating text such as message keys.
 * <p/>
 * Translation requests are passed on to the {@link Translator}, if one is
 * set; the text is returned unchanged when there is none or it gives no
 * translation.
 */
public class Translations
{

// INSTANCE DATA

    private static Translator translator = null;

    /**
     * Translate the given text.
     *
     * @param text Message text or key.
     * @return Translation according to the translator's rules, or the text itself.
     */
    public static String translate (String text)
    {
        if (translator == null)
            return text;

        String translation = translator.translate (text);

        if (translation == null)
            return text;
        else
            return translation;
    }

}
