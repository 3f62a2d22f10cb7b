/*
 * Splits a string into lines on demand, with _idx marking where the next readLine starts; \n, \r
 * and \r\n each end a line.
 */
package arc.mf.client.util;

public class StringLineReader {

    private String _s;
    private int _idx;

    public StringLineReader(String s) {
        _s = s;
    }

    public String readLine() {
        // "a\n\nb" yields "a", "", "b", then null; a final newline adds no empty line.
        if (_idx >= _s.length()) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        while (_idx < _s.length()) {
            char ch = _s.charAt(_idx++);
            switch (ch) {
            case '\n':
                return sb.toString();
            case '\r':
                if (_idx < _s.length() && _s.charAt(_idx) == '\n') {
                    _idx++;
                }
                return sb.toString();
            default:
                sb.append(ch);
            }
        }
        return sb.toString();
    }

}
