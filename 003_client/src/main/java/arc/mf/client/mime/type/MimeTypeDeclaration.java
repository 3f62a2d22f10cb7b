/*
 * Holds one MIME type, its description and the file extensions that map to it, stored as passed to
 * the constructor and exposed read-only.
 */
package arc.mf.client.mime.type;

public class MimeTypeDeclaration {

    private String _type;
    private String _desc;
    private String[] _exts;

    public MimeTypeDeclaration(String[] exts, String type, String desc) {
        _type = type;
        _desc = desc;
        _exts = exts;
    }

    public String type() {
        return _type;
    }

    public String description() {
        return _desc;
    }

    public String[] extensions() {
        return _exts;
    }
}
