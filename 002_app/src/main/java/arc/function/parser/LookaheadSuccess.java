package arc.function.parser;

/**
 * Thrown by FunctionCompiler's lookahead scan when the tokens scanned so far match: it ends the scan.
 */
final class LookaheadSuccess extends Error
{
}
