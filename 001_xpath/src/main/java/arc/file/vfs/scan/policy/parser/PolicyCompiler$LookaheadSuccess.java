package arc.file.vfs.scan.policy.parser;

final class PolicyCompiler$LookaheadSuccess extends java.lang.Error {
	private PolicyCompiler$LookaheadSuccess() {
		
	}
}
