package arc.export.matching.parser;

final class ProfileCompiler$LookaheadSuccess extends Error
{
	private ProfileCompiler$LookaheadSuccess() { }
}
