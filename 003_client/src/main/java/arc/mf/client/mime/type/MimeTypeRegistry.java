/*
 * Keeps a static list of MIME type declarations, created on first use, and looks declarations up
 * by file extension or file name. Each public entry point reaches initialize. The first call
 * creates the list and registers two built-in archive types, and later calls return at once.
 * declare appends to the list, and lookups scan it in order. So when two declarations share an
 * extension, the earlier one is returned and the later one is never found.
 */
package arc.mf.client.mime.type;

import arc.mf.client.file.FileUtil;
import arc.mf.client.util.CollectionUtil;
import arc.mf.client.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MimeTypeRegistry {

    /**
     * Null means the registry has not been initialized yet; initialize uses this as its only
     * guard.
     */
    private static List<MimeTypeDeclaration> _factories = null;

    public static void initialize() {
        // The built-in declare calls below go through add, which calls initialize again, and this
        // check is what stops that recursion.
        if (_factories != null) {
            return;
        }
        // Must be assigned before the declare calls below, since each one re-enters initialize
        // through add and must find a non-null list there.
        _factories = new ArrayList<MimeTypeDeclaration>();

        // Additional types
        declare("zear", "application/zip", "Mediaflux ZIP Replication Archive");
        declare("aear", "application/arc-archive", "Mediaflux AAR Replication Archive");

    }

    public static void declare(String ext, String type, String description) {
        declare(new String[]{ext}, type, description);
    }

    public static void declare(String[] exts, String type, String description) {
        add(new MimeTypeDeclaration(exts, type, description));
    }

    private static void add(MimeTypeDeclaration f) {
        initialize();
        _factories.add(f);
    }

    /**
     * Returns null rather than an empty collection when no type was collected, and lists a type
     * once per declaration, so duplicates can appear.
     */
    public static Collection<String> supportedMimeTypes() {
        initialize();
        Collection<String> types = null;
        if (CollectionUtil.isNotEmpty(_factories)) {
            for (MimeTypeDeclaration f : _factories) {
                types = CollectionUtil.addTo(types, f.type());
            }
        }
        return types;

    }

    public static String typeForFileName(String fileName) {
        initialize();
        MimeTypeDeclaration f = factoryForFileName(fileName);
        if (f == null) {
            return null;
        }
        return f.type();
    }

    public static MimeTypeDeclaration factoryForExtension(String ext) {
        initialize();
        if (CollectionUtil.isNotEmpty(_factories)) {
            for (MimeTypeDeclaration f : _factories) {
                // The first declaration whose extension array matches wins, so declaring an
                // already registered extension does not replace it.
                if (StringUtil.equalsAny(ext, f.extensions(), true)) {
                    return f;
                }
            }
        }
        return null;
    }

    public static MimeTypeDeclaration factoryForFileName(String name) {
        String extension = FileUtil.extension(name);
        // Names with no extension give null without scanning the list.
        if (StringUtil.isEmptyOrNull(extension)) {
            return null;
        }
        return factoryForExtension(extension);
    }

}
