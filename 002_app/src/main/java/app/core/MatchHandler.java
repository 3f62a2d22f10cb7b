/*
 * TokenHandler subtype that adds no methods, used as a marker type by MatchAnyHandler.
 */
package app.core;

public interface MatchHandler extends TokenHandler
{

}
