/*
 * Formats byte counts as readable sizes and parses such strings back into longs. There are SI
 * units (powers of 1000, KB to EB) and binary units (powers of 1024, KiB to EiB). Each format
 * method takes its number from a ScaledValue method and its unit from the matching Unit method.
 * Both pairs use the same strict thresholds, so the number and the unit always agree. parseSize
 * accepts what the format methods produce, plus plain numbers.
 */
package app.core;

import java.text.DecimalFormat;

public class DataSizeFormatter 
{
  static private final DecimalFormat decimalFormat;

  static
  {
    // The pattern prints up to 8 fraction digits and drops trailing zeros, so 2.0 prints as "2"
    // and 1.5 as "1.5".
    decimalFormat = new DecimalFormat("###.########");
  }

  // SI units (powers of 1000)
  static public String formatSi(
    long byteCount)
  {
    if (byteCount < 0) {
      return "-";
    }

    if (byteCount == Long.MAX_VALUE) {
      return "infinity bytes";
    }

    double value;
    String units;

    value = siScaledValue(byteCount);
    units = siUnit(byteCount);

    // DecimalFormat instances are not thread-safe, so the shared instance is locked while
    // formatting.
    synchronized (decimalFormat) {
      return decimalFormat.format(value) + " " + units;
    }
  }

  // binary units (powers of 1024)
  static public String formatBinary(long count)
  {
    if (count < 0) {
      return "-";
    }

    if (count == Long.MAX_VALUE) {
      return "infinity bytes";
    }

    double value;
    String units;

    value = binaryScaledValue(count);
    units = binaryUnit(count);

    // Plain double concatenation is used: 1536 gives "1.5 KiB", and 512 gives "512.0 bytes".
    return "" + value + " " + units;
  }

  static public double siScaledValue(long count)
  {
    double value = count;
    // digits sets the rounding precision: 100 keeps 2 decimals, 1e3 keeps 3, 10e3 keeps 4 and
    // 100e3 keeps 5.
    double digits = 100;

    // The tests are strict, so exactly 1000 is still counted in bytes.
    if (count > 1000000000000000000L) {
      value /= 1e18;
      digits = 100e3;
    }
    else if (count > 1e15) {
      value /= 1e15;
      digits = 10e3;
    }
    else if (count > 1e12) {
      value /= 1e12;
      digits = 1e3;
    }
    else if (count > 1e9) {
      value /= 1e9;
      digits = 1e3;
    }
    else if (count > 1e6) {
      value /= 1e6;
    }
    else if (count > 1e3) {
      value /= 1e3;
    }
    else {
      return count;
    }

    // Example: 1,500,000 is above 1e6, so value becomes 1.5, round(150)/100 gives 1.5, and the
    // result is shown as MB.
    return Math.round(value * digits) / digits;
  }

  static public String siUnit(long count)
  {
    if (count > 1000000000000000000L) {
      return "EB";
    }
    if (count > 1e15) {
      return "PB";
    }
    if (count > 1e12) {
      return "TB";
    }
    if (count > 1e9) {
      return "GB";
    }
    if (count > 1e6) {
      return "MB";
    }
    if (count > 1e3) {
      return "KB";
    }

    // 1 gives "byte"; 0 and counts up to 1000 give "bytes".
    if (count == 1) {
      return "byte";
    }

    return "bytes";
  }

  static public double binaryScaledValue(long count)
  {
    double value = count;
    double digits = 100;

    // The hex thresholds are 2^60, 2^50, 2^40, 2^30, 2^20 and 2^10, tested largest first.
    if (count > 0x1000000000000000L) {
      value /= 1152921504606847e3;
      digits = 100e3;
    }
    else if (count > 0x4000000000000L) {
      value /= 1125899906842624.0;
      digits = 10e3;
    }
    else if (count > 0x10000000000L) {
      value /= 1099511627776.0;
      digits = 1e3;
    }
    else if (count > 0x40000000L) {
      value /= 1073741824.0;
      digits = 1e3;
    }
    else if (count > 0x100000L) {
      value /= 1048576.0;
    }
    else if (count > 0x400L) {
      value /= 1024;
    }
    else {
      return count;
    }

    // Example: 1536 is above 0x400, so 1536/1024 = 1.5, and rounding to 2 decimals keeps it at
    // 1.5.
    return Math.round(value * digits) / digits;
  }

  static public String binaryUnit(long count)
  {
    if (count > 0x1000000000000000L) {
      return "EiB";
    }
    if (count > 0x4000000000000L) {
      return "PiB";
    }
    if (count > 0x10000000000L) {
      return "TiB";
    }
    if (count > 0x40000000L) {
      return "GiB";
    }
    if (count > 0x100000L) {
      return "MiB";
    }
    if (count > 0x400L) {
      return "KiB";
    }

    if (count == 1) {
      return "byte";
    }

    return "bytes";
  }

  static public long parseSize(String fsizeRaw)
    throws Exception
  {
    String fsizeOrig = fsizeRaw;
    try {
      // Matching ignores case, so "1.5 mb" is read the same as "1.5 MB".
      String fsize = fsizeRaw.toUpperCase();

      if (fsize.equals("INFINITY BYTES")) {
        return Long.MAX_VALUE;
      }

      // SI suffixes (powers of 10)
      int pos;
      long val;
      // SI suffixes are tested before binary ones. That order is safe because no binary suffix
      // such as "KIB" contains an SI suffix such as "KB". Example: "1.5 KB" gives 1500.
      pos = fsize.indexOf("EB");
      if (pos != -1) {
        val = (long) (Double.parseDouble(fsize.substring(0, pos).trim()) * 1e18);
        return val;
      }
      pos = fsize.indexOf("PB");
      if (pos != -1) {
        val = (long) (Double.parseDouble(fsize.substring(0, pos).trim()) * 1e15);
        return val;
      }
      pos = fsize.indexOf("TB");
      if (pos != -1) {
        val = (long) (Double.parseDouble(fsize.substring(0, pos).trim()) * 1e12);
        return val;
      }
      pos = fsize.indexOf("GB");
      if (pos != -1) {
        val = (long) (Double.parseDouble(fsize.substring(0, pos).trim()) * 1e9);
        return val;
      }
      pos = fsize.indexOf("MB");
      if (pos != -1) {
        val = (long) (Double.parseDouble(fsize.substring(0, pos).trim()) * 1e6);
        return val;
      }
      pos = fsize.indexOf("KB");
      if (pos != -1) {
        val = (long) (Double.parseDouble(fsize.substring(0, pos).trim()) * 1e3);
        return val;
      }

      // powers of 2
      pos = fsize.indexOf("EIB");
      if (pos != -1) {
        val = (long) (Double.parseDouble(fsize.substring(0, pos).trim()) * 1152921504606847e3);
        return val;
      }
      pos = fsize.indexOf("PIB");
      if (pos != -1) {
        val = (long) (Double.parseDouble(fsize.substring(0, pos).trim()) * 1125899906842624.0);
        return val;
      }
      pos = fsize.indexOf("TIB");
      if (pos != -1) {
        val = (long) (Double.parseDouble(fsize.substring(0, pos).trim()) * 1099511627776.0);
        return val;
      }
      pos = fsize.indexOf("GIB");
      if (pos != -1) {
        val = (long) (Double.parseDouble(fsize.substring(0, pos).trim()) * 1073741824.0);
        return val;
      }
      pos = fsize.indexOf("MIB");
      if (pos != -1) {
        val = (long) (Double.parseDouble(fsize.substring(0, pos).trim()) * 1048576.0);
        return val;
      }
      pos = fsize.indexOf("KIB");
      if (pos != -1) {
        val = (long) (Double.parseDouble(fsize.substring(0, pos).trim()) * 1024);
        return val;
      }

      // just BYTES:
      pos = fsize.indexOf("B");
      if (pos != -1) {
        val = Long.parseLong(fsize.substring(0, pos).trim());
        return val;
      }

      // or just a long:
      return Long.parseLong(fsizeOrig);
    }
    catch (Throwable t) {
      // Every failure, including null input or unparsable digits, becomes an Exception that quotes
      // the original text.
      throw new Exception("Invalid data size '" + fsizeOrig + "': " + t.getMessage());
    }
  }
}
