/*
 * Labels which stage of an import the progress callbacks last recorded.
 */
package xpath;

public enum ImportPhase
{

	ANALYZING,
	WAITING,
	CONSUMING,
	CONSUMED
	
}
