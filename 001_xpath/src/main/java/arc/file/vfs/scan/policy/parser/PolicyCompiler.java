/*
 * Holds a shared compiler pool and one expected-token mask array for the policy parser, filled
 * when the class loads, plus a private Error subclass.
 */
package arc.file.vfs.scan.policy.parser;

import java.util.Stack;

/**
 * this is the compiler of the policy
 */
public class PolicyCompiler {
    private static Stack stack = new Stack();

    private static int[] tokenBitSet0;

    static {
        initTokenBitSet0();
    }

    private static void initTokenBitSet0() {
        tokenBitSet0 = new int[] { 0x3000, 0x3000, 0xc000, 0xc000, 0x10000, 0x80000, 0x100000, 0x100000, 0x100000, 0x100000 };
    }

	final static class LookaheadSuccess extends java.lang.Error {
		private LookaheadSuccess() {
		
		}
	}
}
