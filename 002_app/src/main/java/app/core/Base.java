package app.core;

/**
 * Another name 002 uses for {@link ObjectUtils}.
 */
public class Base extends ObjectUtils
{
}
