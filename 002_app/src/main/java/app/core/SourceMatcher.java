/*
 * Filter that keeps `ArchiveSpec` entries whose source equals a given string, ignoring case.
 * `TranscodeSet.findBySource` uses it.
 */
package app.core;

class SourceMatcher implements Filter
{
	SourceMatcher(TranscodeSet owner, String source)
	{
		this.owner = owner;
		this.source = source;
	}

	final String source;
	final TranscodeSet owner;

	public boolean matches(ArchiveSpec context) 
	{
		return context.getSource().equalsIgnoreCase( source );
	}

	@Override public boolean accept(Object argument) {
		// Casts each element to `ArchiveSpec`, so the filtered list must hold only those.
		return this.matches((ArchiveSpec)argument);
	}
}
