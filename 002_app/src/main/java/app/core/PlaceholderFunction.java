/*
 * Defines a hook that rewrites placeholder occurrences in a line using a captured group value.
 */
package app.core;

import arc.function.ExSyntaxError;
import arc.function.NamedFunction;

 public interface PlaceholderFunction 
 {
    public String applyPlaceholder(String line, String metaString, int placeholderIndex, String group)
        throws ExSyntaxError,NamedFunction.InvalidNumberOfArguments;
}
