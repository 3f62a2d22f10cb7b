/*
 * Matches when the whole name of the cursor's first file fits a regular expression, optionally
 * ignoring case. Kind 1 also requires a regular file, kind 2 a directory, and other kinds accept
 * either.
 */
package app.core;

import arc.file.matching.FileSystemCompiler;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileNameRegexMatch extends MatchCondition {
    private String pattern;
    private int kind;
    private boolean ignoreCase;

    public FileNameRegexMatch(String label, int itemType, String pt) {
        super(label);
        kind = itemType;
        pattern = pt;
        ignoreCase = false;
    }

    public void setIgnoreCase(boolean b) {
        ignoreCase = b;
    }

    @Override
    public boolean matches(FileSystemCompiler compiler, FileCursor cursor) {
        File f = cursor.fileAt(0);
        String presentation = f.getName();
        Matcher m = null;
        if (ignoreCase) {
            // The pattern is compiled on every call, so an invalid expression surfaces as a
            // PatternSyntaxException from matches rather than from the constructor.
            m = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(presentation);
        } else {
            m = Pattern.compile(pattern).matcher(presentation);
        }
        if (m.matches()) {
            switch (kind) {
                case 1:
                    return f.isFile();
                case 2:
                    return f.isDirectory();
                default:
                    return true;
            }
        }
        // default case
        return false;
    }
}
