package app.core;

public interface Marker
{
  // Empty interface
}


/* end of file */
