package xpath;

import java.util.Iterator;
import java.util.Stack;

/**
 * Stack of CallEntry(s)
 */
public class CallChain {

    private Stack entries;

    /**
     * Creates a shallow copy of the entries of the stack.
     */
    private synchronized Stack snapshot() {
        if (entries.isEmpty()) {
            return null;
        }
        else {
            Stack copy = new Stack();
            for (Iterator iter = entries.iterator(); iter.hasNext();) {
                CallEntry item = (CallEntry)iter.next();
                copy.push(item);
            }
            return copy;
        }
    }

    /**
     * Get the 'call chain'
     * @return the 'call chain'
     */
    public String toString() {
        StringBuffer buff = new StringBuffer(512);
        appendTo(buff);
        return buff.toString();
    }


	public void appendTo(StringBuffer ret) {

        // 1. create a cloned stack to avoid concurrent modifications
        Stack chain = snapshot();
        if (chain == null) {
            return;
        }

        // 2. print out the top entry first, then the rest as its callers.
        {
            boolean method_called = true;
            for (int i=chain.size()-1; i>=0; i--) {
                CallEntry entry = (CallEntry)chain.get(i);
                if (method_called) {
                    ret.append("            ");
                    method_called = false;
                }
                else {
                    ret.append("\n  called by: ");
                }
                ret.append(entry.toString());
            }
        }
    }
}
