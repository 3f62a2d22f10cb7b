package arc.mvdb;

/**
  * The magic number is invalid.
  */
public class RecordStore$ExInvalidMagic extends Throwable {};
