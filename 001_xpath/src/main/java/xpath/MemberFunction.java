/*
 * Implements a two-form lookup: with no arguments it returns the value of the innermost
 * ContextHolder on a per-thread stack, and with two arguments it returns the element at a numeric
 * index of a collection. Callers push a holder with pushContext, set its value, evaluate, and then
 * call popContext. Each pop removes the top holder, so pops must pair with pushes. The stack lives
 * in a ThreadLocal, so a context set on one thread is not seen by evaluations on another.
 */
package xpath;

import app.core.FunctionFactory;
import arc.dtype.HierarchicalId;
import arc.dtype.XmlDocType;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.text.ParseException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * The member function: returns the element at an index of a collection, or the
 * current context value when called without arguments.
 */
public class MemberFunction extends NamedFunction {

    public static final FunctionFactory FACTORY = new MemberFunctionFactory();

    /**
     * Holds a Stack of ContextHolder per thread; it is absent until the first push and is removed
     * again once the last holder is popped.
     */
    private static ThreadLocal contextStack = new ThreadLocal();

    public MemberFunction(List argumentList) throws InvalidNumberOfArguments {
        super(FACTORY, argumentList);
        // Only zero or two arguments are accepted; any other count throws with the actual size,
        // counting a null list as zero.
        if ((getArgumentCount() != 0) && (getArgumentCount() != 2))
            throw new InvalidNumberOfArguments(getName(),
                    ((argumentList == null) ? 0 : argumentList.size()), 0, 2);
    }

    public static ContextHolder pushContext() {
        Stack stack = (Stack) contextStack.get();
        if (stack == null) {
            stack = new Stack();
            contextStack.set(stack);
        }
        ContextHolder result = new ContextHolder();
        stack.push(result);
        return result;
    }

    public static void popContext() {
        Stack stack = (Stack) contextStack.get();
        if (stack == null)
            return;
        stack.pop();
        // Clearing the ThreadLocal entry when the stack empties means peekContext and the next
        // push start again from null.
        if (stack.isEmpty())
            contextStack.remove();
    }

    /**
     * Returns null both when no holder has been pushed and when the top holder's value was never
     * set.
     */
    private static Object peekContext() {
        Stack stack = (Stack) contextStack.get();
        if (stack == null)
            return null;
        if (stack.isEmpty())
            return null;
        return ((ContextHolder) stack.peek()).value;
    }

    @Override public Object evaluate()
            throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException,
            MissingElementContextException, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError,
            XPath.ExInvalid, ParseException, ParserConfigurationException, SAXException {
        if (getArgumentCount() == 0)
            return peekContext();
        Object list = evaluateArgument(0);
        Object key = evaluateArgument(1);
        if ((list == null) || (key == null))
            return null;
        // A non-numeric key leaves index at -1 and yields null; a numeric key is truncated by
        // intValue, so 1.7 selects index 1.
        int index = -1;
        if (key instanceof Number)
            index = ((Number) key).intValue();
        if (index < 0)
            return null;
        if (list instanceof Collection) {
            int i = 0;
            // Lists are indexed directly; an index past the end, such as 3 on a three-element
            // list, gives null.
            if (list instanceof List) {
                List listList = (List) list;
                if (index >= listList.size())
                    return null;
                return listList.get(index);
            }
            // Other collections are walked in iteration order, and the element at position index
            // is returned when i reaches it; a collection with fewer than index+1 elements falls
            // through to null.
            Iterator it = ((Collection) list).iterator();
            for (; it.hasNext(); i++) {
                Object value = it.next();
                if (index == i)
                    return value;
                if (i > index)
                    return null;
            }
        }
        // Non-collection values and exhausted collections both end here with null.
        return null;
    }
}
