package app.core;

public class Marker
{
  // Empty interface
}


/* end of file */
