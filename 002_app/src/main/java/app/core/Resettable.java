package app.core;

public interface Resettable
{

  /** Resets the state of the object. */
  public abstract void reset();
}


/* end of file */
