package xpath;

class PairTokenizer {

    private String input;
    private char separator;
    private int position;

    public PairTokenizer(String input, char separator) {
        this.input = input;
        this.separator = separator;
        this.position = 0;
    }

    public boolean hasMore() {
        if (position < input.length()) {
            return true;
        }
        return false;
    }

    public KeyValuePair nextPair() {
        // look for a key terminated by a "="

        if (!hasMore()) {
            return null;
        }
        String key = null;
        String value = null;

        boolean seenEquals = false;
        boolean seenComma = false;
        int i = position;
        while (position < input.length()) {
            char c = input.charAt(position++);
            if (c == '=') {
                seenEquals = true;
                break;
            } else if (c == separator) {
                seenComma = true;
                break;
            }
        }
        if (seenEquals) {
            // grab key without "="
            if (position <= input.length()) {
                key = input.substring(i, position - 1).trim();
            }
            i = position; // <- value index 

            boolean quoted = false;
            // now look for value stopping on first separator outside a quoted beginning '"'
            if (position < input.length()) {
                boolean seenQuote = true;
                // end of value, the end of input unless a terminator is seen
                int j = input.length();
                while (position < input.length()) {
                    char c = input.charAt(position++);
                    if (c == '"') {
                        if (seenQuote) {
                            quoted = true;
                            i++;
                            seenQuote = false;
                        } else if (quoted) {
                            j = position - 1;
                            // step over a separator following the closing quote
                            if (position < input.length() && input.charAt(position) == separator) {
                                position++;
                            }
                            break;
                        }
                    } else if ((c == separator) && !quoted) {
                        j = position - 1;
                        break;
                    }
                }
                value = input.substring(i, j);
                value = Strings.unescape(value);
            }
        } else {
            // just use the seen flag or trailing cursor if at end
            int j = seenComma ? position - 1 : position;
            key = input.substring(i, j).trim();
        }
        return new KeyValuePair(key, value);
    }
}
