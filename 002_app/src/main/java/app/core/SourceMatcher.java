package app.core;

class SourceMatcher extends Predicate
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

	@Override public boolean apply(Object argument) {
		return this.matches((ArchiveSpec)argument);
	}
}
