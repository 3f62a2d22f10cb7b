/*
 * Expression function that title-cases its single argument, or each element of a collection
 * argument, and is built by TitleCaseFactory under the name titlecase.
 */
package app.core;

import arc.xml.XmlDoc;

public class TitleCaseFunction extends arc.function.NamedFunction {

    /**
     * Shared factory instance passed to the superclass, linking each instance to the titlecase
     * name.
     */
    public static final app.core.FunctionFactory FACTORY = new app.core.TitleCaseFactory();

    public TitleCaseFunction(java.util.List arguments)
            throws arc.function.NamedFunction.InvalidNumberOfArguments {
        super(FACTORY, arguments);
        // Rejects anything other than exactly one argument at construction time.
        checkNumberOfArguments(1, 1);
    }

    @Override
    public Object evaluate()
            throws arc.function.FunctionErrorException, arc.function.MissingElementContextException,
            arc.dtype.HierarchicalId.ExNotHierarchicalId, arc.dtype.XmlDocType.ExInvalid,
            arc.message.DimeRecord.ExInvalidDIMEFormat, java.io.IOException,
            arc.mf.client.ServerClient.ExAuthenticationFailure,
            arc.mf.client.ServerClient.ExAuthenticationFailureAttemptsRemain,
            arc.mf.client.ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            arc.mf.client.ServerClient.ExAuthenticationFailureLocked,
            arc.mf.client.ServerClient.ExAuthenticationPasswordExpired,
            arc.mf.client.ServerClient.ExLoginIdentityFailure, arc.mf.client.ServerClient.ExNoLicence,
            arc.mf.client.ServerClient.ExNotAuthorized, arc.mf.client.ServerClient.ExNotConnected,
            arc.mf.client.ServerClient.ExOutputMismatch, arc.mf.client.ServerClient.ExServer,
            arc.mf.client.ServerClient.ExSessionInvalid, java.text.ParseException,
            arc.xml.XmlDoc.ExInvalidPathSyntax, arc.xml.XmlDoc.ExParseError,
            arc.xml.xpath.XPath.ExInvalid, arc.xml.xpath.ExSyntaxError,
            javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException {
        // A null argument value passes through as null rather than as the text "null".
        Object value = evaluateArgument(0);
        if (value == null) {
            return null;
        }
        // A collection yields a new list of title-cased strings in the collection's iteration
        // order; any other value is title-cased through its toString form.
        if (value instanceof java.util.Collection) {
            java.util.Collection<?> c = (java.util.Collection<?>) value;
            java.util.List<String> resultValues = new java.util.ArrayList<String>(c.size());
            for (Object o : c) {
                resultValues.add(toTitleCase(o.toString()));
            }
            return resultValues;
        }
        return toTitleCase(value.toString());
    }

    // Upper-cases the first character and every character following a space, apostrophe, hyphen or slash;
    // all other characters are lower-cased.
    private String toTitleCase(final String input) {
        final StringBuilder titleCase = new StringBuilder();
        // Starts true so the first character is upper-cased; an empty input returns an empty
        // string.
        boolean nextTitleCase = true;
        for (char c : input.toCharArray()) {
            final char transformed = nextTitleCase ?
                    Character.toUpperCase(c) : Character.toLowerCase(c);
            titleCase.append(transformed);
            // Tests the transformed character, which for these separators equals the original;
            // e.g. "o'NEIL-smith" becomes "O'Neil-Smith", since ' and - each raise the flag for
            // the next character.
            nextTitleCase = " '-/".indexOf(transformed) >= 0;
        }
        return titleCase.toString();
    }

}
