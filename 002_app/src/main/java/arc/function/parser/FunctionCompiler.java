/*
 * Compiles a text expression into an Expression tree using a recursive-descent parser that reads
 * tokens from FunctionTokenManager. compile takes a pooled FunctionCompiler, runs parseProgram,
 * and turns parse and token errors into ExSyntaxError. The parse methods descend through
 * statement, or, and, comparison, additive, multiplicative, unary and primary levels, building
 * function objects as they return. Where one token cannot pick a branch, they call scan methods
 * that peek up to two tokens without consuming them. Each consumed token advances a generation
 * counter, and failed choices and lookahead attempts are stamped with it so generateParseException
 * can list the tokens that would have been accepted where parsing stopped.
 */
package arc.function.parser;

import app.core.ExpressionBuilder;
import app.core.Expression;
import app.core.Expressions;
import app.core.FunctionLookup;
import app.core.FunctionRegistry;
import app.core.AddFunction;
import app.core.AndFunction;
import app.core.DeferredFunctionCall;
import app.core.GreaterThanFunction;
import app.core.GreaterThanOrEqualFunction;
import app.core.IdentityFunction;
import app.core.LessThan;
import app.core.LessThanOrEqual;
import app.core.DivideFunction;
import app.core.EqualsFunction;
import arc.function.ExSyntaxError;
import arc.function.NamedFunction;
import arc.xml.xpath.parser.ParseException;
import app.core.OrFunction;
import app.core.VariableFunction;
import app.core.Multiply;
import app.core.Negate;
import app.core.NotEquals;
import app.core.Not;
import app.core.Null;
import app.core.SubtractFunction;
import app.core.Lookahead;
import app.core.LineCharStream;
import app.core.Token;
import app.core.Strings2;

import java.io.BufferedReader;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

public class FunctionCompiler implements FunctionParserConstants {

    /**
     * Shared by every thread and touched only inside the synchronized acquire and release methods;
     * a compiler is popped while in use, so two compile calls never hold the same instance at
     * once.
     */
    private static Stack compilerPool = new Stack();

    /**
     * Consulted by parseCall before FunctionRegistry; when null, only the registry creates
     * functions.
     */
    private FunctionLookup resolver = null;
    public FunctionTokenManager tokenManager;
    LineCharStream charStream;
    /**
     * token is the last consumed token, and its next chain holds tokens already read ahead by
     * advanceKind or the scanners, so a lookahead never rereads the reader.
     */
    public Token token, nextToken;
    /**
     * Kind of the token after token, cached by advanceKind; -1 means not yet peeked, and
     * consumeToken sets it back to -1 after every advance.
     */
    private int currentKind;
    /**
     * scanToken is where a running lookahead scan stands, scanLimit the furthest token it has
     * reached, and lookaheadAmount how many more new tokens it may take before the scan counts as
     * a success.
     */
    private Token scanToken;
    private Token scanLimit;
    private int lookaheadAmount;



    /**
     * Reuses a pooled compiler when one is free, resetting it onto the new reader; otherwise a new
     * one is built on the reader.
     */
    private static synchronized FunctionCompiler acquireCompiler(Reader reader, FunctionLookup resolver) {
        FunctionCompiler parser;

        if (compilerPool.isEmpty()) {
            parser = new FunctionCompiler(reader);
        } else {
            parser = (FunctionCompiler) compilerPool.pop();
            parser.reset(reader);
        }
        // Set on both paths, so a reused compiler never keeps the resolver of its previous caller,
        // including when the new resolver is null.
        parser.setResolver(resolver);
        return parser;
    }

    private void setResolver(FunctionLookup resolver) {
        this.resolver = resolver;
    }


    /**
     * Pushed back as is; the next acquireCompiler call resets it before use.
     */
    private static synchronized void releaseCompiler(FunctionCompiler parser) {
        compilerPool.push(parser);
    }


    /**
     * Parses the whole string and returns the unwrapped root; the compiler goes back to the pool
     * in finally whether parsing succeeds or fails. A ParseException points at the column of the
     * token after the last consumed one and carries the expected token sequences, while a
     * TokenMgrError keeps its own column and message.
     */
    public static Expression compile(String expression, FunctionLookup resolver) throws ExSyntaxError, NamedFunction.InvalidNumberOfArguments {
        StringReader expressionReader = new StringReader(expression);

        FunctionCompiler parser = acquireCompiler(new BufferedReader(expressionReader), resolver);

        // try to parse the input
        Expression root;
        try {
            root = parser.parseProgram();
            return Expressions.unwrap(root);
        } catch (ParseException pe) {
            Token current = pe.currentToken;

            // Without a current token there is no position, so the error is reported at column -1
            // with the exception's own message.
            if (current == null) {
                throw new ExSyntaxError(expression, -1, pe.getMessage());
            }

            // currentToken is the last token that was consumed, so its next is the one that could
            // not be accepted.
            String message = "Found " + tokenName(pe.currentToken.next.kind);

            message = message + ": " + pe.currentToken.next.image;

            throw new ExSyntaxError(expression, pe.currentToken.next.beginColumn, expectedTokenNames(pe), message);
        } catch (TokenMgrError te) {
            throw new ExSyntaxError(expression, te.column(), te.getMessage());
        } finally {
            releaseCompiler(parser);
        }
    }


    /**
     * Turns each expected sequence of token kinds into one string of their tokenImage entries,
     * each followed by a space. A trailing "..." is added unless the sequence ends in kind 0, the
     * kind parseProgram demands after the last statement. Example: the sequence {38, 25} gives the
     * images of 38 and 25 followed by "...", while {0} gives only the image of 0.
     */
    private static Vector expectedTokenNames(ParseException e) {
        Vector expected = new Vector(e.expectedTokenSequences.length);

        for (int i = 0; i < e.expectedTokenSequences.length; i++) {
            String expectation = "";

            for (int j = 0; j < e.expectedTokenSequences[i].length; j++) {
                expectation += e.tokenImage[e.expectedTokenSequences[i][j]] + " ";
            }

            if (e.expectedTokenSequences[i][e.expectedTokenSequences[i].length - 1] != 0) {
                expectation += "...";
            }

            expected.add(expectation);
        }

        return expected;
    }


    /**
     * Returns the tokenImage entry for the kind without its first and last characters; an entry
     * two characters long yields the empty string.
     */
    private static String tokenName(int kind) {
        String raw = tokenImage[kind];

        return raw.substring(1, raw.length() - 1);
    }


    /**
     * Parses one or more statements separated by kind 37 and then demands kind 0. The first
     * statement becomes the builder's root and later ones are added in order, so for s1 37 s2 37
     * s3 the root is s1 and s2 and s3 are added. It returns the builder itself, which compile
     * unwraps.
     */
    public final Expression parseProgram() throws ParseException {
        ExpressionBuilder compound = new ExpressionBuilder();
        Expression expression;

        expression = parseStatement();
        label_0:
        while (true) {
            switch (currentKind == -1 ? advanceKind() : currentKind) {
                case 37:
                    break;
                default:
                    // Stamps choice slot 0 with the current generation, so if the consumeToken(0)
                    // below fails, generateParseException merges slot 0's masks into the expected
                    // kinds.
                    choiceGenerations[0] = generation;
                    break label_0;
            }
            consumeToken(37);
            compound.add(parseStatement());
        }
        // Any leftover token that is not of kind 0, such as an operator no rule consumed, fails
        // here rather than being ignored.
        consumeToken(0);
        compound.setRoot(expression);
        return compound;
    }

    /**
     * An identifier followed by kind 25 is an assignment. Two tokens are needed because kind 25 is
     * also the equality operator in parseRelational and a statement may begin with a plain
     * variable. Example: x 25 1 goes to parseAssignment, while x 19 1 fails the scan and, since
     * kind 38 is in the list below, goes to parseDisjunction.
     */
    public final Expression parseStatement() throws ParseException {
        if (scanStatement(2)) {
            return parseAssignment();
        }
        switch (currentKind == -1 ? advanceKind() : currentKind) {
            case 13:
            case 14:
            case 24:
            case 31:
            case 30:
            case 12:
            case 11:
            case 16:
            case 20:
            case 38:
                return parseDisjunction();
            default:
                choiceGenerations[1] = generation;
        }
        // This is the error path: when the next token's kind differs from -1, consumeToken
        // restores the position and throws a ParseException built from the stamped choice slots.
        // The throw on the next line is reached only if it does not.
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * Consumes the identifier, the kind 25 token and a full disjunction as the value, and wraps
     * them in a DeferredFunctionCall named by the identifier's text. The value is parsed by
     * parseDisjunction, so it cannot itself be an assignment.
     */
    public final Expression parseAssignment() throws ParseException {
        Expression fn = null;
        Expression expr;
        String variableName;

        variableName = parseIdentifier();
        consumeToken(25);
        expr = parseDisjunction();
        return new DeferredFunctionCall(variableName, expr);
    }

    /**
     * Kind 38 also names functions; parseAtom reaches this only after its call scan has found no
     * kind 16 after the identifier.
     */
    public final Expression parseVariable() throws ParseException {
        Token vToken = consumeToken(38);

        return new VariableFunction(vToken.image);
    }


    public final String parseIdentifier() throws ParseException {
        Token token = consumeToken(38);

        return token.image;
    }


    /**
     * Parses conjunctions joined by kind 34 or 35, both of which build the same OrFunction. A
     * single operand is returned unwrapped, while n operands become one OrFunction over a flat
     * list in source order. So a 34 b 35 c gives OrFunction([a, b, c]) rather than nested pairs.
     * Anything thrown by the OrFunction constructor is rethrown as a ParseException carrying its
     * message.
     */
    public final Expression parseDisjunction() throws ParseException {
        Expression l = null, r = null;
        List operands = new ArrayList();

        l = parseConjunction();
        label_terms:
        while (true) {
            // The scan accepts an operator only when it is followed by a token that can start an
            // operand. An operator with nothing usable after it ends the loop and is left for an
            // enclosing rule to reject.
            if (!scanDisjunction(2)) {

                break label_terms;
            }
            switch (currentKind == -1 ? advanceKind() : currentKind) {
                case 34:
                    consumeToken(34);
                    break;
                case 35:
                    consumeToken(35);
                    break;
                default:
                    choiceGenerations[2] = generation;
                    consumeToken(-1);
                    throw new ParseException();
            }
            r = parseConjunction();
            operands.add(r);
        }

        // r stays null only when no operator was consumed.
        if (r == null) {
            return l;
        } else {
            operands.add(0, l);
            try {
                // The list is copied before it is handed over, and the local list is cleared in
                // finally whatever the outcome.
                return new OrFunction(new ArrayList(operands));
            } catch (Throwable t) {
                throw new ParseException(t.getMessage());
            } finally {
                operands.clear();
            }
        }

    }

    /**
     * Same shape as parseDisjunction one level down, joining comparisons with kind 32 or 33 into
     * one AndFunction. Because it sits below parseDisjunction, a 34 b 32 c parses as
     * OrFunction([a, AndFunction([b, c])]).
     */
    public final Expression parseConjunction() throws ParseException {
        Expression l = null;
        Expression r = null;
        List operands = new ArrayList();

        l = parseRelational();
        label_terms:
        while (true) {
            if (!scanConjunction(2)) {
                break label_terms;
            }
            switch (currentKind == -1 ? advanceKind() : currentKind) {
                case 32:
                    consumeToken(32);
                    break;
                case 33:
                    consumeToken(33);
                    break;
                default:
                    choiceGenerations[3] = generation;
                    consumeToken(-1);
                    throw new ParseException();
            }
            r = parseRelational();
            operands.add(r);
        }

        if (r == null) {
            return l;
        } else {
            operands.add(0, l);
            try {
                return new AndFunction(new ArrayList(operands));
            } catch (Throwable t) {
                throw new ParseException(t.getMessage());
            } finally {
                operands.clear();
            }
        }
    }

    /**
     * Takes at most one comparison and then returns. So in a 25 b 25 c the second kind 25 is not
     * consumed here and is left for the enclosing rules to accept or reject. Kinds 23, 25, 26, 27,
     * 28 and 29 build NotEquals, EqualsFunction, GreaterThanOrEqualFunction, GreaterThanFunction,
     * LessThanOrEqual and LessThan with the left operand first.
     */
    public final Expression parseRelational() throws ParseException {
        Expression fn = null;
        Expression l, r;

        l = parseAdditive();
        // Without a comparison kind followed by an operand start, the additive result is returned
        // unchanged.
        if (!scanRelational(2)) {
            return l;
        }
        switch (currentKind == -1 ? advanceKind() : currentKind) {
            case 23:
                consumeToken(23);
                r = parseAdditive();
                return new NotEquals(l, r);
            case 25:
                consumeToken(25);
                r = parseAdditive();
                return new EqualsFunction(l, r);
            case 26:
                consumeToken(26);
                r = parseAdditive();
                return new GreaterThanOrEqualFunction(l, r);
            case 27:
                consumeToken(27);
                r = parseAdditive();
                return new GreaterThanFunction(l, r);
            case 28:
                consumeToken(28);
                r = parseAdditive();
                return new LessThanOrEqual(l, r);
            case 29:
                consumeToken(29);
                r = parseAdditive();
                return new LessThan(l, r);
            default:
                choiceGenerations[4] = generation;
        }
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * Builds a left-nested chain in which each kind 19 or 20 wraps the tree so far as its left
     * operand. So a 20 b 20 c becomes SubtractFunction(SubtractFunction(a, b), c) and a 19 b 20 c
     * becomes SubtractFunction(AddFunction(a, b), c).
     */
    public final Expression parseAdditive() throws ParseException {
        Expression fn = null;
        Expression l, r;

        l = parseMultiplicative();
        // Kind 20 serves both as the binary operator here and as the negation prefix in
        // parseUnary. a 20 20 b therefore loops once and builds SubtractFunction(a, Negate(b)).
        while (scanAdditive(2)) {
        switch (currentKind == -1 ? advanceKind() : currentKind) {
            case 19:
                consumeToken(19);
                r = parseMultiplicative();
                l = new AddFunction(l, r);
                break;
            case 20:
                consumeToken(20);
                r = parseMultiplicative();
                l = new SubtractFunction(l, r);
                break;
            default:
                // The scan only lets kinds 19 and 20 through as the first token, so this branch
                // stamps slot 5 and fails only if the two disagree.
                choiceGenerations[5] = generation;
        consumeToken(-1);
        throw new ParseException();
        }
        }
        return l;
    }

    /**
     * Same left-nested pattern one level tighter: kind 21 builds DivideFunction and kind 22 builds
     * Multiply. So a 22 b 19 c becomes AddFunction(Multiply(a, b), c) and a 21 b 22 c becomes
     * Multiply(DivideFunction(a, b), c).
     */
    public final Expression parseMultiplicative() throws ParseException {
        Expression fn = null;
        Expression l, r;

        l = parseUnary();
        // scanMultiplicative runs scanAdditiveOp, which tries kind 21 and then kind 22, each
        // followed by the start of an operand.
        while (scanMultiplicative(2)) {
        switch (currentKind == -1 ? advanceKind() : currentKind) {
            case 21:
                consumeToken(21);
                r = parseUnary();
                l = new DivideFunction(l, r);
                break;
            case 22:
                consumeToken(22);
                r = parseUnary();
                l = new Multiply(l, r);
                break;
            default:
                choiceGenerations[6] = generation;
        consumeToken(-1);
        throw new ParseException();
        }
        }
        return l;
    }

    /**
     * Chooses on one token: kind 20 starts a negation and the listed kinds start a primary.
     * Because parseNot reads a primary rather than another unary, a second kind 20 directly after
     * the first fails in parsePrimary. A parenthesised operand, as in 20 16 20 a 17, is accepted.
     */
    public final Expression parseUnary() throws ParseException {
        Expression fn = null;

        switch (currentKind == -1 ? advanceKind() : currentKind) {
            case 20:
                fn = parseNot();
                break;
            case 24:
            case 31:
            case 30:
            case 12:
            case 11:
            case 13:
            case 14:
            case 16:
            case 38:
                fn = parsePrimary();
                break;
            default:
                choiceGenerations[7] = generation;
                consumeToken(-1);
                throw new ParseException();
        }
        return fn;
    }

    /**
     * Negation binds to the primary alone, so 20 a 22 b becomes Multiply(Negate(a), b).
     */
    public final Expression parseNot() throws ParseException {
        consumeToken(20);
        Expression innerfn;
        innerfn = parsePrimary();
        return new Negate(innerfn);
    }

    /**
     * Kind 16 opens a parenthesised full disjunction that kind 17 must close, which is how
     * lower-precedence operators nest inside higher ones. Kind 24 wraps the following unary in
     * Not, so it can repeat (24 24 a), and 24 a 19 b gives AddFunction(Not(a), b).
     */
    public final Expression parsePrimary() throws ParseException {
        Expression fn = null;

        switch (currentKind == -1 ? advanceKind() : currentKind) {
            case 11:
            case 12:
            case 13:
            case 14:
            case 31:
            case 30:
            case 38:
                fn = parseAtom();
                break;
            case 16:
                consumeToken(16);
                fn = parseDisjunction();
                consumeToken(17);
                break;
            case 24:
                consumeToken(24);
                Expression innerfn;
                innerfn = parseUnary();
                fn = new Not(innerfn);
                break;
            default:
                choiceGenerations[8] = generation;
                consumeToken(-1);
                throw new ParseException();
        }
        return fn;
    }

    /**
     * The two-token scan tells a call (identifier then kind 16) from a plain variable, since both
     * start with kind 38. Literals become an IdentityFunction holding the value: a String for
     * kinds 11 and 12, a Long or BigDecimal for 13 and 14, and Boolean true or false for 30 and
     * 31.
     */
    public final Expression parseAtom() throws ParseException {
        Expression fn = null;
        String s;
        Number n;
        if (scanPrimaryStart(2)) {
            // Calls reached from here get no prefix; only a continuation after kind 36 passes one.
            return parseCall(null);
        }
        switch (currentKind == -1 ? advanceKind() : currentKind) {
            case 11:
            case 12:
                s = parseString();
                fn = new IdentityFunction(s);
                break;
            case 13:
            case 14:
                n = parseNumber();
                fn = new IdentityFunction(n);
                break;
            case 30:
                consumeToken(30);

                fn = new IdentityFunction(Boolean.valueOf(true));
                break;
            case 31:
                consumeToken(31);

                fn = new IdentityFunction(Boolean.valueOf(false));
                break;
            case 38:
                fn = parseVariable();
                break;
            default:
                choiceGenerations[9] = generation;
                consumeToken(-1);
                throw new ParseException();
        }
        return fn;
    }

    /**
     * Reads identifier 16, optional arguments and 17, then optionally kind 36 and another call.
     * The resolver creates the function first, and FunctionRegistry does so only when there is no
     * resolver or it returns null. With no arguments and no prefix, args is still null when passed
     * to them. Anything thrown while creating or linking, including the dereference error below,
     * is rethrown as a ParseException with the same message.
     */
    public final Expression parseCall(Expression prefix) throws ParseException {
        Expression fn = null;
        Token function;
        List args = null;
        Expression cont = null;

        function = consumeToken(38);
        consumeToken(16);
        switch (currentKind == -1 ? advanceKind() : currentKind) {
            case 11:
            case 12:
            case 13:
            case 14:
            case 16:
            case 31:
            case 30:
            case 24:
            case 20:
            case 38:
                args = parseArguments();
                break;
            default:
                choiceGenerations[10] = generation;
        }
        consumeToken(17);
        switch (currentKind == -1 ? advanceKind() : currentKind) {
            case 36:
                consumeToken(36);
                // The continuation is parsed and built before this call's own function, with
                // Null.INSTANCE as its first argument; setTarget below then gives it this call's
                // function.
                cont = parseCall(Null.INSTANCE);
                break;
            default:
                choiceGenerations[11] = generation;
        }
        try {
            // Example: f 16 a 17 36 g 16 b 17 first builds g with arguments [Null.INSTANCE, b],
            // then f with [a], then calls setTarget(f) on g and returns g, so the result is the
            // later call.
            if (prefix != null) {
                if (args == null) {
                    args = new ArrayList();
                }
                args.add(0, prefix);
            }

            fn = null;


            if (resolver != null) {
                fn = resolver.create(function.image, args);
            }
            if (fn == null) {
                fn = FunctionRegistry.create(function.image, args);
            }
            if (cont == null) {
                return fn;
            }
            // A continuation that did not come back as a NamedFunction cannot be linked to this
            // call, so the parse fails.
            if (!(cont instanceof NamedFunction)) {
                throw new ParseException("Function " + function.image + " cannot be dereferenced");
            }
            ((NamedFunction) cont).setTarget(fn);
            return cont;
        } catch (Throwable t) {
            throw new ParseException(t.getMessage());
        }
    }

    /**
     * Parses disjunctions separated by kind 18 by recursion and prepends each value on the way
     * back, so the list keeps source order. For a 18 b 18 c, the innermost call returns [c], then
     * [b, c], then [a, b, c]. Each argument adds one level of recursion.
     */
    public final List parseArguments() throws ParseException {
        List args = null;
        Expression fn = null;
        fn = parseDisjunction();
        switch (currentKind == -1 ? advanceKind() : currentKind) {
            case 18:
                consumeToken(18);
                args = parseArguments();
                break;
            default:
                choiceGenerations[12] = generation;
        }
        if (args == null) {
            args = new ArrayList();
        }
        args.add(0, fn);
        return args;
    }

    /**
     * Kind 13 is parsed as a long and kind 14 as a BigDecimal from the token text. For digits
     * outside the long range, Long.parseLong throws NumberFormatException. That is not a
     * ParseException, so compile lets it through without turning it into an ExSyntaxError.
     */
    public final Number parseNumber() throws ParseException {
        Token tok;
        Long aLong;
        BigDecimal aDecimal;
        switch (currentKind == -1 ? advanceKind() : currentKind) {
            case 13:
                tok = consumeToken(13);
                aLong = Long.parseLong(tok.image);
                return aLong;
            case 14:
                tok = consumeToken(14);
                aDecimal = new BigDecimal(tok.image);
                return aDecimal;
            default:
                choiceGenerations[13] = generation;
        }
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * Drops the first and last character of the token text and unescapes the rest with the
     * matching quote character: a single quote for kind 11, a double quote for kind 12. Unescape
     * failures become a ParseException.
     */
    public final String parseString() throws ParseException {
        Token token;
        /**
         * String constant
         */
        switch (currentKind == -1 ? advanceKind() : currentKind) {
            case 11:
                token = consumeToken(11);

                try {
                    return Strings2.unescape(token.image.substring(1, token.image.length() - 1), '\'');
                } catch (Throwable t) {
                    throw new ParseException(t.getMessage());
                }
            case 12:
                token = consumeToken(12);
                try {
                    return Strings2.unescape(token.image.substring(1, token.image.length() - 1), '"');
                } catch (Throwable t) {
                    throw new ParseException(t.getMessage());
                }
            default:
                choiceGenerations[14] = generation;
        }
        consumeToken(-1);
        throw new ParseException();
    }

    // Lookahead entry points: scan ahead without consuming and remember the attempt in the cache.

    private final boolean scanStatement(int amount) {
        // Each entry point starts a scan at the last consumed token with a budget of amount new
        // tokens; scanLimit equal to scanToken makes the first scanTokenKind call extend the
        // range.
        lookaheadAmount = amount;
        scanLimit = scanToken = token;
        try {
            // The result is inverted because scanners return true on mismatch. A LookaheadSuccess
            // means the budget ran out while every token matched, which also counts as a match.
            return !scanAssignmentStart();
        } catch (LookaheadSuccess ls) {
            return true;
        } finally {
            // Recorded on match, mismatch and success alike, so generateParseException can replay
            // this attempt from slot 0; slots 0 to 6 match the cases in rescanLookaheads.
            saveLookahead(0, amount);
        }
    }

    private final boolean scanDisjunction(int amount) {
        lookaheadAmount = amount;
        scanLimit = scanToken = token;
        try {
            // Accepts kind 34 or 35 followed by a token that can start an operand.
            return !scanDisjunctionOp();
        } catch (LookaheadSuccess ls) {
            return true;
        } finally {
            saveLookahead(1, amount);
        }
    }

    private final boolean scanConjunction(int amount) {
        lookaheadAmount = amount;
        scanLimit = scanToken = token;
        try {
            // Accepts kind 32 or 33 followed by a token that can start an operand.
            return !scanConjunctionOp();
        } catch (LookaheadSuccess ls) {
            return true;
        } finally {
            saveLookahead(2, amount);
        }
    }

    private final boolean scanRelational(int amount) {
        lookaheadAmount = amount;
        scanLimit = scanToken = token;
        try {
            // Accepts one of the six comparison kinds followed by a token that can start an
            // operand.
            return !scanRelationalOps();
        } catch (LookaheadSuccess ls) {
            return true;
        } finally {
            saveLookahead(3, amount);
        }
    }

    private final boolean scanAdditive(int amount) {
        lookaheadAmount = amount;
        scanLimit = scanToken = token;
        try {
            // Accepts kind 19 or 20 followed by a token that can start an operand.
            return !scanAdditiveTail();
        } catch (LookaheadSuccess ls) {
            return true;
        } finally {
            saveLookahead(4, amount);
        }
    }

    private final boolean scanMultiplicative(int amount) {
        lookaheadAmount = amount;
        scanLimit = scanToken = token;
        try {
            return !scanAdditiveOp();
        } catch (LookaheadSuccess ls) {
            return true;
        } finally {
            saveLookahead(5, amount);
        }
    }

    private final boolean scanPrimaryStart(int amount) {
        lookaheadAmount = amount;
        scanLimit = scanToken = token;
        try {
            // Accepts kind 38 immediately followed by kind 16.
            return !scanPrimaryToken();
        } catch (LookaheadSuccess ls) {
            return true;
        } finally {
            saveLookahead(6, amount);
        }
    }

    // Scanners below return true when the scanned tokens do not match.

    private final boolean scanMinusToken() {
        if (scanTokenKind(20)) {
            return true;
        }
        return false;
    }

    private final boolean scanConjunctionOp() {
        // Alternatives are tried by saving scanToken and restoring it before the next, so each
        // starts from the same token; the operand scan runs only if one of them matched.
        Token saved = scanToken;
        if (scanTokenKind(32)) {
            scanToken = saved;
            if (scanTokenKind(33)) {
                return true;
            }
        }
        // With a two-token budget, the operand scan usually ends with LookaheadSuccess on its
        // first token, so only the start of the operand is checked.
        if (scanDisjunctionExpr()) {
            return true;
        }
        return false;
    }

    private final boolean scanPrimary() {
        if (scanPrimaryChoice()) {
            return true;
        }
        return false;
    }

    /**
     * Mirrors parseUnary: kind 20, or else the start of a primary.
     */
    private final boolean scanUnary() {
        Token saved = scanToken;
        if (scanNegation()) {
            scanToken = saved;
            if (scanPrimary()) {
                return true;
            }
        }
        return false;
    }

    private final boolean scanNegation() {
        if (scanMinusToken()) {
            return true;
        }
        return false;
    }

    private final boolean scanAssignmentStart() {
        if (scanAssignment()) {
            return true;
        }
        return false;
    }

    /**
     * Operator then operand start; returning true at the first mismatch stops the sequence.
     */
    private final boolean scanMultiplyOp() {
        if (scanTokenKind(22)) {
            return true;
        }
        if (scanMultiplicativeExpr()) {
            return true;
        }
        return false;
    }

    private final boolean scanDivideOp() {
        if (scanTokenKind(21)) {
            return true;
        }
        if (scanMultiplicativeExpr()) {
            return true;
        }
        return false;
    }

    private final boolean scanConjunctionExpr() {
        if (scanRelationalExpr()) {
            return true;
        }
        return false;
    }

    private final boolean scanDoubleQuotedString() {
        if (scanTokenKind(12)) {
            return true;
        }
        return false;
    }

    private final boolean scanDisjunctionOp() {
        Token saved = scanToken;
        if (scanTokenKind(34)) {
            scanToken = saved;
            if (scanTokenKind(35)) {
                return true;
            }
        }
        if (scanDisjunctionExpr()) {
            return true;
        }
        return false;
    }

    /**
     * A sequence rather than alternatives: kind 38 must be followed by kind 16, which is what
     * separates a call from a variable in parseAtom.
     */
    private final boolean scanCallStart() {
        if (scanTokenKind(38)) {
            return true;
        }
        if (scanTokenKind(16)) {
            return true;
        }
        return false;
    }

    private final boolean scanAdditiveOp() {
        Token saved = scanToken;
        // Tries kind 21 then kind 22, each followed by an operand, from the same starting token.
        if (scanDivideOp()) {
            scanToken = saved;
            if (scanMultiplyOp()) {
                return true;
            }
        }
        return false;
    }

    private final boolean scanMultiplicativeExpr() {
        if (scanUnary()) {
            return true;
        }
        return false;
    }

    private final boolean scanSingleQuotedString() {
        if (scanTokenKind(11)) {
            return true;
        }
        return false;
    }

    /**
     * Tries kind 11, then kind 12, from the same token.
     */
    private final boolean scanStringLiteral() {
        Token saved = scanToken;
        if (scanSingleQuotedString()) {
            scanToken = saved;
            if (scanDoubleQuotedString()) {
                return true;
            }
        }
        return false;
    }

    private final boolean scanSubtractOp() {
        if (scanTokenKind(20)) {
            return true;
        }
        if (scanAdditiveExpr()) {
            return true;
        }
        return false;
    }

    private final boolean scanAddOp() {
        if (scanTokenKind(19)) {
            return true;
        }
        if (scanAdditiveExpr()) {
            return true;
        }
        return false;
    }

    private final boolean scanFalse() {
        if (scanTokenKind(31)) {
            return true;
        }
        return false;
    }

    private final boolean scanTrue() {
        if (scanTokenKind(30)) {
            return true;
        }
        return false;
    }

    private final boolean scanNumber() {
        if (scanNumberLiteral()) {
            return true;
        }
        return false;
    }

    private final boolean scanDisjunctionExpr() {
        if (scanConjunctionExpr()) {
            return true;
        }
        return false;
    }

    private final boolean scanString() {
        if (scanStringLiteral()) {
            return true;
        }
        return false;
    }

    private final boolean scanDecimalLiteral() {
        if (scanTokenKind(14)) {
            return true;
        }
        return false;
    }

    private final boolean scanVariable() {
        if (scanVariableToken()) {
            return true;
        }
        return false;
    }

    private final boolean scanAdditiveTail() {
        Token saved = scanToken;
        // Tries kind 19 then kind 20, each followed by an operand start.
        if (scanAddOp()) {
            scanToken = saved;
            if (scanSubtractOp()) {
                return true;
            }
        }
        return false;
    }

    private final boolean scanAdditiveExpr() {
        if (scanMultiplicativeExpr()) {
            return true;
        }
        return false;
    }

    private final boolean scanPrimaryToken() {
        if (scanCallStart()) {
            return true;
        }
        return false;
    }

    /**
     * Tries the alternatives of parseAtom in the same order, call first, and reports a mismatch
     * only when every one fails.
     */
    private final boolean scanAtom() {
        Token saved = scanToken;
        if (scanPrimaryToken()) {
            scanToken = saved;
            if (scanVariable()) {
                scanToken = saved;
                if (scanString()) {
                    scanToken = saved;
                    if (scanNumber()) {
                        scanToken = saved;
                        if (scanTrue()) {
                            scanToken = saved;
                            if (scanFalse()) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    private final boolean scanIntegerLiteral() {
        if (scanTokenKind(13)) {
            return true;
        }
        return false;
    }

    /**
     * Tries kind 13, then kind 14, from the same token.
     */
    private final boolean scanNumberLiteral() {
        Token saved = scanToken;
        if (scanIntegerLiteral()) {
            scanToken = saved;
            if (scanDecimalLiteral()) {
                return true;
            }
        }
        return false;
    }

    private final boolean scanIdentifier() {
        if (scanTokenKind(38)) {
            return true;
        }
        return false;
    }

    private final boolean scanLessOrEqualOp() {
        if (scanTokenKind(28)) {
            return true;
        }
        if (scanDisjunctionExpr()) {
            return true;
        }
        return false;
    }

    private final boolean scanLessOp() {
        if (scanTokenKind(29)) {
            return true;
        }
        if (scanDisjunctionExpr()) {
            return true;
        }
        return false;
    }

    private final boolean scanGreaterOrEqualOp() {
        if (scanTokenKind(26)) {
            return true;
        }
        if (scanDisjunctionExpr()) {
            return true;
        }
        return false;
    }

    private final boolean scanGreaterOp() {
        if (scanTokenKind(27)) {
            return true;
        }
        if (scanDisjunctionExpr()) {
            return true;
        }
        return false;
    }

    private final boolean scanNotEqualsOp() {
        if (scanTokenKind(23)) {
            return true;
        }
        if (scanDisjunctionExpr()) {
            return true;
        }
        return false;
    }

    private final boolean scanAtomExpr() {
        if (scanAtom()) {
            return true;
        }
        return false;
    }

    private final boolean scanVariableToken() {
        if (scanTokenKind(38)) {
            return true;
        }
        return false;
    }

    private final boolean scanEqualsOp() {
        if (scanTokenKind(25)) {
            return true;
        }
        if (scanDisjunctionExpr()) {
            return true;
        }
        return false;
    }

    private final boolean scanNotToken() {
        if (scanTokenKind(24)) {
            return true;
        }
        return false;
    }

    /**
     * Tries kind 16, then kind 24, then an atom, matching the cases of parsePrimary.
     */
    private final boolean scanPrimaryChoice() {
        Token saved = scanToken;
        if (scanOpenParen()) {
            scanToken = saved;
            if (scanNotToken()) {
                scanToken = saved;
                if (scanAtomExpr()) {
                    return true;
                }
            }
        }
        return false;
    }

    private final boolean scanOpenParen() {
        if (scanTokenKind(16)) {
            return true;
        }
        return false;
    }

    /**
     * Sequence of kind 38 then kind 25; with a budget of two, matching the second throws
     * LookaheadSuccess instead of returning.
     */
    private final boolean scanAssignment() {
        if (scanIdentifier()) {
            return true;
        }
        if (scanTokenKind(25)) {
            return true;
        }
        return false;
    }

    /**
     * Six alternatives, each a comparison kind followed by an operand start through
     * scanDisjunctionExpr, which leads down to scanUnary.
     */
    private final boolean scanRelationalOps() {
        Token saved = scanToken;
        if (scanEqualsOp()) {
            scanToken = saved;
            if (scanNotEqualsOp()) {
                scanToken = saved;
                if (scanGreaterOp()) {
                    scanToken = saved;
                    if (scanGreaterOrEqualOp()) {
                        scanToken = saved;
                        if (scanLessOp()) {
                            scanToken = saved;
                            if (scanLessOrEqualOp()) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    private final boolean scanRelationalExpr() {
        if (scanAdditiveExpr()) {
            return true;
        }
        return false;
    }

    public boolean debugEnabled = false;

    /**
     * number of tokens consumed so far
     */
    private int generation;

    /**
     * cache parsing choice generations
     */
    private final int[] choiceGenerations = new int[15];

    /**
     * initialize choice FIRST sets
     */
    private static int[] firstMasks;
    /**
     * Per choice slot bit sets: bit j of firstMasks[i] stands for kind j, and bit j of
     * secondMasks[i] for kind 32 + j. generateParseException merges them for every slot stamped at
     * the failing generation.
     */
    private static int[] secondMasks;

    /**
     * Indexed by the same slot numbers 0 to 14 that the parse methods write into
     * choiceGenerations.
     */
    private static void initFirstMasks() {
        int[] firstMasks = {
                0x0, 0xc1117800, 0x0, 0x0,
                0x3e800000, 0x180000, 0x600000,
                0xc1117800, 0xc1017800, 0xc0007800,
                0xc1117800, 0x0, 0x40000, 0x6000,
                0x1800
        };
        FunctionCompiler.firstMasks = firstMasks;
    }

    /**
     * Same slot indexing as initFirstMasks, covering kinds from 32 upward.
     */
    private static void initSecondMasks() {
        int[] firstMasks = {
                0x20, 0x40, 0x0c, 0x03,
                0x0, 0x0, 0x0,
                0x40, 0x40, 0x40,
                0x40, 0x10, 0x0, 0x0,
                0x0
        };
        FunctionCompiler.secondMasks = firstMasks;
    }

    /**
     * cache LA scanning
     */
    private final Lookahead lookaheadCache[] = new Lookahead[7];

    /**
     * lookahead scanning mode on/off
     */
    private boolean lookingAhead = false;
    /**
     * tracks when to flush the lookahead cache
     */
    private int tokenCount = 0;

    /**
     * Constructor with Reader.
     */
    public FunctionCompiler(Reader reader) {
        // Line and column counting start at 1, so error columns are 1-based.
        charStream = new LineCharStream(reader, 1, 1);
        tokenManager = new FunctionTokenManager(charStream);


        // An empty starting token precedes the first real one, so consumeToken and advanceKind can
        // always follow token.next.
        this.token = new Token();

        this.currentKind = -1;
        this.generation = 0;
        // -1 never equals generation, which starts at 0 and only grows, so no slot contributes
        // expected kinds until a parse method stamps it.
        for (int i = 0; i < 15; i++) {
            choiceGenerations[i] = -1;
        }
        // One Lookahead head per scan entry point, slots 0 to 6; saveLookahead chains more entries
        // on demand.
        for (int i = 0; i < lookaheadCache.length; i++) {
            lookaheadCache[i] = new Lookahead();
        }
    }


    /**
     * Puts the compiler back into its constructed state on a new reader, so a pooled instance
     * starts with no tokens, stamps or cached scans from a previous expression.
     */
    public void reset(Reader reader) {
        charStream.reInit(reader, 1, 1);
        tokenManager.reInit(charStream);


        this.token = new Token();

        this.currentKind = -1;
        this.generation = 0;
        for (int i = 0; i < 15; i++) {
            choiceGenerations[i] = -1;
        }
        for (int i = 0; i < lookaheadCache.length; i++) {
            lookaheadCache[i] = new Lookahead();
        }
    }

    /**
     * Get the next Token.
     */
    private final Token consumeToken(int token_type) throws ParseException {
        // Advances one token, reusing tokens already read ahead in the next chain. On a match it
        // adds one generation. On a mismatch it restores token so the error refers to the last
        // good token, records the wanted kind and throws.
        Token lastToken = token;
        if (lastToken.next != null) {
            token = token.next;
        } else {
            token = token.next = tokenManager.getNextToken();
        }

        // The peek cache is cleared because token has moved.
        currentKind = -1;
        if (token.kind == token_type) {
            generation++;
            // Every 101 matched tokens, cached scans older than the current generation drop their
            // token reference.
            if (++tokenCount > 100) {
                tokenCount = 0;
                for (int i = 0; i < lookaheadCache.length; i++) {
                    for (Lookahead cached = lookaheadCache[i]; cached != null; cached = cached.next) {
                        if (cached.generation < generation) {
                            cached.token = null;
                        }
                    }
                }
            }
            return token;
        }
        token = lastToken;
        expectedKind = token_type;
        throw generateParseException();
    }

    /**
     * Signals success of lookahead scanning
     */
    private final LookaheadSuccess successSignal = new LookaheadSuccess();

    /**
     * Advances the scan position and returns true if the scanned token is
     * not of the given kind
     */
    private final boolean scanTokenKind(int kind) {
        // At the edge of the scanned range, each new token costs one unit of lookaheadAmount and
        // is read from the token manager only if not already chained. Behind the edge, after an
        // alternative restored scanToken, stepping forward is free. Example with amount 2: the
        // first call steps to token.next leaving 1, the second steps once more leaving 0, and a
        // match there throws successSignal.
        if (scanToken == scanLimit) {
            // extend the scanned range by one token
            lookaheadAmount--;
            if (scanToken.next == null) {
                Token seed = scanToken, advance = tokenManager.getNextToken();
                seed.next = advance;
                scanToken = advance;
                scanLimit = advance;
            } else {
                scanToken = scanToken.next;
                scanLimit = scanToken;
            }
        } else {
            scanToken = scanToken.next;
        }

        // while rescanning for an error report, record the scanned token sequence
        if (lookingAhead) {
            // count is scanToken's position after token, 1 for token.next; recordSequence stores
            // the kind at that position.
            int count = 0;
            Token pivot;
            for (pivot = token; pivot != null && pivot != scanToken; pivot = pivot.next) {
                count++;
            }
            if (pivot != null) {
                recordSequence(kind, count);
            }
        }

        // A mismatch is reported as true, the convention every scanner above follows.
        if (scanToken.kind != kind) {
            // failed
            return true;
        }
        // Success needs both the budget spent and the scan at its furthest token, so a token
        // revisited after a restore never ends the scan.
        if (lookaheadAmount == 0 && scanToken == scanLimit) {
            // done
            throw successSignal;
        }
        return false;
    }


    /**
     * Peeks at the kind of the next Token.
     */
    private final int advanceKind() {
        // Peeks without consuming, reading one token into the chain if needed and caching its
        // kind; the parse methods check currentKind first, so repeated peeks before the next
        // consume skip this call.
        if ((nextToken = token.next) == null) {
            return currentKind = (token.next = tokenManager.getNextToken()).kind;
        } else {
            return currentKind = nextToken.kind;
        }
    }

    /**
     * Distinct expected token-kind sequences collected for the error being built.
     */
    private Vector expectedSequences = new Vector();
    private int[] currentSequence;
    private int expectedKind = -1;
    /**
     * Holds the sequence being recorded during a replay; recordSequence ignores positions from 100
     * on.
     */
    private int[] sequenceBuffer = new int[100];
    private int sequenceLength;

    static {
        // Runs at class initialisation, so both mask tables exist before any compiler is built.
        initFirstMasks();
        initSecondMasks();
    }

    /**
     * Records possible next tokens after the current one
     */
    private void recordSequence(int kind, int index) {
        // Builds sequences position by position: a kind at the next position extends the buffer.
        // Any other nonzero position closes the current sequence, stores it unless an equal one is
        // already present, then truncates the buffer to index and writes the kind last. Example:
        // 38 at 1 and 25 at 2 give [38, 25]; then 16 at 1 stores [38, 25] and leaves [16]. Index 0
        // only stores the pending sequence.
        if (index >= 100) return;
        if (index == sequenceLength + 1) {
            sequenceBuffer[sequenceLength++] = kind;
        } else if (sequenceLength == 0) return;
        else {
            currentSequence = new int[sequenceLength];
            for (int i = 0; i < sequenceLength; i++) {
                currentSequence[i] = sequenceBuffer[i];
            }
            boolean exists = false;
            for (Enumeration enumeration = expectedSequences.elements(); enumeration.hasMoreElements(); ) {
                int[] expectedSequences2 = (int[]) ((int[]) enumeration.nextElement());
                if (expectedSequences2.length == currentSequence.length) {
                    exists = true;
                    for (int j = 0; j < currentSequence.length; j++) {
                        if (expectedSequences2[j] != currentSequence[j]) {
                            exists = false;
                            break;
                        }
                    }
                    if (exists) break;
                }
            }
            if (!exists) expectedSequences.addElement(currentSequence);

            if (index != 0) {
                int[] i = sequenceBuffer;
                sequenceLength = index;
                i[index - 1] = kind;
            }
        }
    }


    /**
     * Generates a ParseException object.
     */
    public ParseException generateParseException() {
        // Gathers expected kinds from three sources: the kind consumeToken wanted, the masks of
        // every choice slot stamped at the current generation, and the multi-token sequences
        // replayed from cached scans. Single kinds come first in ascending order, then replayed
        // sequences, and a sequence equal to one already collected is skipped.
        expectedSequences.removeAllElements();
        boolean[] la1tokens = new boolean[40];
        for (int i = 0; i < 40; i++) {
            la1tokens[i] = false;
        }
        // Cleared after use; consumeToken(-1) leaves it at -1, so errors raised that way list only
        // the stamped slots and replayed scans.
        if (expectedKind >= 0) {
            la1tokens[expectedKind] = true;
            expectedKind = -1;
        }
        for (int i = 0; i < 15; i++) {
            if (choiceGenerations[i] == generation) {
                int mask1 = firstMasks[i];
                int mask2 = secondMasks[i];
                for (int j = 0; j < 32; j++) {
                    if ((mask1 & (1 << j)) != 0) {
                        la1tokens[j] = true;
                    }
                    if ((mask2 & (1 << j)) != 0) {
                        la1tokens[32 + j] = true;
                    }
                }
            }
        }
        for (int i = 0; i < 40; i++) {
            if (la1tokens[i]) {
                currentSequence = new int[1];
                currentSequence[0] = i;
                expectedSequences.addElement(currentSequence);
            }
        }
        // Starts the replay with an empty buffer; the recordSequence(0, 0) call after it stores
        // the last sequence built.
        sequenceLength = 0;
        rescanLookaheads();
        recordSequence(0, 0);
        int[][] exptokseq = new int[expectedSequences.size()][];
        for (int i = 0; i < expectedSequences.size(); i++) {
            exptokseq[i] = (int[]) expectedSequences.elementAt(i);
        }
        // token is the last consumed token; compile reads the offending token from its next.
        return new ParseException(token, exptokseq, tokenImage);
    }

    /**
     * Replays, with recording on, every cached scan whose stored generation is past the current
     * one (scans that reached beyond the last consumed token), each from its own start token and
     * budget. A LookaheadSuccess is caught outside the loop, so it ends the replay of the rest of
     * that slot's chain.
     */
    private final void rescanLookaheads() {
        lookingAhead = true;
        for (int i = 0; i < 7; i++) {
            try {
                Lookahead cached = lookaheadCache[i];
                do {
                    if (cached.generation > generation) {
                        lookaheadAmount = cached.amount;
                        scanLimit = scanToken = cached.token;
                        switch (i) {
                            case 0:
                                scanAssignmentStart();
                                break;
                            case 1:
                                scanDisjunctionOp();
                                break;
                            case 2:
                                scanConjunctionOp();
                                break;
                            case 3:
                                scanRelationalOps();
                                break;
                            case 4:
                                scanAdditiveTail();
                                break;
                            case 5:
                                scanAdditiveOp();
                                break;
                            case 6:
                                scanPrimaryToken();
                                break;
                        }
                    }
                    cached = cached.next;
                } while (cached != null);
            } catch (LookaheadSuccess ls) {
            }
        }
        lookingAhead = false;
    }

    /**
     * Reuses the first entry in the slot's chain whose generation is not ahead of the current one,
     * and appends a new entry when every existing one is ahead. The stored generation is how far
     * the scan got: generation plus amount minus what is left. At generation 5 with amount 2, a
     * scan that used both tokens stores 7, and one that failed on its first stores 6.
     */
    private final void saveLookahead(int index, int amount) {
        Lookahead cached = lookaheadCache[index];
        while (cached.generation > generation) {
            if (cached.next == null) {
                cached = cached.next = new Lookahead();
                break;
            }
            cached = cached.next;
        }
        cached.generation = generation + amount - lookaheadAmount;
        cached.token = token;
        cached.amount = amount;
    }


}
