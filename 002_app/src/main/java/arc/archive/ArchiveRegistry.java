package arc.archive;

import app.core.ArchiveDirectory;
import app.core.FileSource2;
import app.core.FileUtils;
import app.core.MimeType;
import app.core.Resolver;
import app.core.SimpleMimeType;
import app.core.Source;
import lombok.SneakyThrows;

import java.io.File;
import java.util.List;
import java.util.Vector;

/**
 * Defines a concrete Resolver instance for any given supported archive type.
 *
 * In order to support a new archive type. An implementation of the Resolver interface must
 * be written and registered with the ArchiveRegistry.
 */
public class ArchiveRegistry {

  public static String COMPRESSION_LEVEL_OPTION = "compression-level";

  /**
   * All formats registered. Instances of Resolver.
   */
  private static List formats = new Vector();

  /**
   * Registers an archive format (see above).
   */
  public static void register(Resolver format) {
    formats.add(format);
  }

  /**
   * Find the archive format for the given mime type.
   *
   * @param type the unique type of the format.
   * @return the format if it was found. null otherwise.
   */
  public static Resolver findByType(MimeType type) {
    for (int i = 0; i < formats.size(); i++) {
      Resolver f = (Resolver) formats.get(i);
      String types[] = f.getVariableNames();
      if (types != null) {
        for (int j = 0; j < types.length; j++) {
          if (types[j].equals(type.getFullType())) {
            return f;
          }
        }
      }
    }
    return null;
  }

  /**
   * Find the archive format for the given extension.
   *
   * @param ext the extension that you wish to find.
   * @return - the archive format if found. null otherwise (use
   * findByType to be sure!).
   */
  public static Resolver findByExtension(String ext) {
    for (int i = 0; i < formats.size(); i++) {
      Resolver f = (Resolver) formats.get(i);
      String attrs[] = f.getAttributeNames();
      if (attrs != null) {
        for (int j = 0; j < attrs.length; j++) {
          if (attrs[j].equals(ext)) {
            return f;
          }
        }
      }
    }
    return null;
  }

  /**
   * Returns true if a format is registered for the given type.
   */
  public static boolean isSupported(String format) {
    if (format == null) {
      return false;
    }
    return isSupportedType(new SimpleMimeType(format));
  }

  /**
   * Returns true if a format is registered for the given type.
   */
  public static boolean isSupportedType(MimeType type) {
    if (findByType(type) != null) {
      return true;
    }
    return false;
  }

  /**
   * Opens the given archive input with the given type.
   */
  public static Source open(ArchiveDirectory in, MimeType type) {
    return open(in, type, 1);
  }

  /**
   * Opens the given archive input with the format registered for the type.
   */
  @SneakyThrows
  public static Source open(ArchiveDirectory in, MimeType type, int headerLen) {
    if (in == null) {
      throw new AssertionError("Archive input stream (type=" + type + ") is null. Cannot create input");
    }
    Resolver f = findByType(type);
    if (f != null) {
      return f.resolve(in, type, headerLen);
    }
    throw new Exception("The archive type '" + type.getFullType() + "' is not supported)");
  }

  /**
    * Open the source (as an archive) with the corresponding mime type. If it is
    * null search by extension.
    */
  @SneakyThrows
  public static Source open(File file, MimeType type) {
    Source arcReader = null;
    Resolver format = null;
    if (type != null) {
      format = findByType(type);
      if (format != null) {
        arcReader = format.resolve(new FileSource2(file), type, format.isEnabled() ? 1 : 0);
      } else {
        throw new Exception("The archive type '" + type.getFullType() + "' is not supported");
      }
    } else {
      String base = null;
      int idx = -1;
      base = file.getName();
      idx = base.lastIndexOf('.');
      String ext = null;
      if (idx != -1) {
        ext = base.substring(idx + 1);
        format = findByExtension(ext);
        if (format != null) {
          type = new SimpleMimeType(format.getVariableNames()[0]);
          arcReader = format.resolve(new FileSource2(file), type, format.isEnabled() ? 1 : 0);
        } else {
          throw new Exception("The archive for extension '" + ext + "' is not supported");
        }
      } else {
        throw new Exception("Cannot determine type of archive for file " + FileUtils.absoluteUnixPath(file));
      }
    }

    return arcReader;
  }

}
