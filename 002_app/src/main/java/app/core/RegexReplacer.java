package app.core;

import arc.function.ExSyntaxError;
import arc.function.NamedFunction;

import java.util.regex.Pattern;

// ---------------------------------------------------------------------------
// A regex replacement.
// ---------------------------------------------------------------------------

public class RegexReplacer {

    private String name;
    private String replacement;
    private boolean caseInsensitive;
    private Pattern pattern;

// Constructor
    public RegexReplacer(String name, String replacement, boolean caseInsensitive, String pattern) {
        this.name            = name;
        this.replacement     = replacement;
        this.caseInsensitive = caseInsensitive;

        if (! Strings2.isEmpty(pattern)) {
            this.pattern = Pattern.compile(pattern, (this.caseInsensitive ? Pattern.CASE_INSENSITIVE : 0));
        }

    }

// Return the name.
    public String getName() {
        return name;
    }

// Return the replacement string.
    public String getReplacement() {
        return replacement;
    }

// Return true if the replacement should be case-insensitive
    public boolean isCaseInsensitive() {
        return caseInsensitive;
    }

// Return true if the replacer has a pattern
    public boolean hasPattern() {
        return (pattern != null);
    }

// Return the compiled regex pattern.
    public Pattern getPattern() {
        return pattern;
    }

// Apply the pattern to the input; without a pattern the name is returned as is.
    public String replace(String name) throws ExSyntaxError, NamedFunction.InvalidNumberOfArguments {
        if (! hasPattern()) {
            return getName();
        }

        return RegexUtil.replace(name, getPattern(), getName());
    }

}
