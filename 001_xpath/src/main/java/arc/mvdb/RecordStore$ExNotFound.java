package arc.mvdb;

/**
  * No record with the specified key was found.
  */
public class RecordStore$ExNotFound extends Throwable {};
