/*
 * Platforms ProcessLauncher tells apart; OTHER covers anything not detected as Mac OS X or
 * Windows.
 */
package xpath;

public enum OperatingSystem {
	
	WINDOWS, MACOSX, OTHER;

}
