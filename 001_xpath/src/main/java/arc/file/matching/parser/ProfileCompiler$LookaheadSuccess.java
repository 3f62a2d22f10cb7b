package arc.file.matching.parser;

final class ProfileCompiler$LookaheadSuccess extends java.lang.Error {
	private ProfileCompiler$LookaheadSuccess() {
		
	}
}
