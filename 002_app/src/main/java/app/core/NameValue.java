package app.core;

class NameValue
{
  public String name;
  public String value;
} /* NameValue */

/* end of file */
