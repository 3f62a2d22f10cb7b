package app.core;

import arc.dtype.HierarchicalId;
import arc.dtype.XmlDocType;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.text.ParseException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Retrieve a member of a collection. The first argument is the collection (or
 * list) The second argument is the index If no arguments are provided the
 * function returns the value of the current thread's top stack frame.
 */
public class MemberFunction extends NamedFunction {

    public static final FunctionFactory FACTORY = new MemberFunctionFactory();

    private static ThreadLocal callStack = new ThreadLocal();

    public MemberFunction(List args) throws InvalidNumberOfArguments {
        super(FACTORY, args);

        if (numberOfArguments() != 0 && numberOfArguments() != 2) {
            throw new InvalidNumberOfArguments(functionName(), args == null ? 0 : args
                    .size(), 0, 2);
        }
    }

    /**
     * Push a new stack frame.
     * 
     * @return The ValueHolder at the top of the stack.
     */
    public static ValueHolder pushFrame(){

        // Get the stack
        Stack s = (Stack) callStack.get();
        if(s==null){
            s = new Stack();
            callStack.set(s);
        }

        // Create a new value holder and add to the stack
        ValueHolder vh = new ValueHolder();
        s.push(vh);

        return vh;

    }

    /**
     * Pop the stack frame and if empty remove the thread local variable.
     */
    public static void popFrame(){

        Stack s = (Stack) callStack.get();
        if(s==null){
            return;
        }

        s.pop();

        if(s.isEmpty()){
            callStack.remove();
        }

    }

    private static Object peekValue() {

        Stack s = (Stack) callStack.get();
        if(s==null){
            return null;
        }

        if(s.isEmpty()){
            return null;
        }

        // Peek at the top of the stack
        ValueHolder vh = (ValueHolder) s.peek();

        return vh.value;

    }

    /**
     * Evaluate the expression.
     */
    @Override
    public Object evaluate() throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException,
            MissingElementContextException, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
            ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError,
            XPath.ExInvalid, IOException, ParseException, ParserConfigurationException, SAXException {

        // With no arguments, return the value of the current stack frame
        if (numberOfArguments() == 0) {
            return peekValue();
        }

        Object c = evaluateArgument(0);
        Object o = evaluateArgument(1);

        if (c == null || o == null) {
            return null;
        }

        // Convert to an int
        int index = -1;
        if (o instanceof Number) {
            Number n = (Number) o;
            index = n.intValue();
        }

        if (index < 0) {
            return null;
        }

        if (c instanceof Collection) {
            if (c instanceof List) {
                List l = (List) c;
                if (index >= l.size()) {
                    return null;
                }
                return l.get(index);
            } else {
                int i = 0;
                Collection coll = (Collection) c;
                for (Iterator itr = coll.iterator(); itr.hasNext();) {
                    Object no = itr.next();
                    if (index == i) {
                        return no;
                    }
                    i++;
                    if (i > index) {
                        break;
                    }

                }
                return null;
            }
        } else {
            return null;
        }

    }

}
