/*
 * Base for nodes of a matching tree. Each node carries a name, an enabled flag, an output path,
 * flags, a condition, items, a range and element options, and subclasses define matches against a
 * RecordStream. matchesAny wraps one asset in a SingleItemCursor and succeeds if any child node
 * matches it. emit and emitFor read the next asset from the stream and, if the relevant node is
 * enabled, hand it to the compiler's processConstruct with a new ExecutionState. Every field
 * starts null or at a sentinel value and is filled through setters.
 */
package app.core;

import arc.dtype.HierarchicalId;
import arc.dtype.XmlDocType;
import arc.export.matching.ObjectRefCompiler;
import arc.export.matching.ObjectRefCompiler;
import arc.function.ExSyntaxError;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.XmlDoc;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class MatchNode {
    private String name;
    /**
     * Boxed so that it can hold three states: null means unset, which hasEnabled reports as false
     * and isEnabled also treats as false.
     */
    private Boolean enabled;
    /**
     * The value -1 means that no index is assigned; hasIndex counts only values of 0 or above.
     */
    private int index;
    /**
     * A raw list whose elements are cast to MatchNode in matchesAny; null means the node has no
     * children.
     */
    private List children;
    private Flags flags;
    private ElementList outputPath;
    private Tag tag;
    private LabeledValues condition;
    private ItemList items;
    private Range options;
    private ElementState elementOptions;
    private boolean skipped;
    /**
     * Defaults to 1; FileExporter passes it to ObjectRefCompiler.handleExistingFor when deciding
     * what to do with an existing target file.
     */
    private int level;

    public MatchNode(String name) {
        super();
        this.name = name;
        // Starts as false, not null, so hasEnabled returns true for a new node until
        // setEnabled(null) is called.
        this.enabled = false;
        this.index = -1;
        this.children = null;
        this.tag = null;
        this.flags = null;
        this.outputPath = null;
        this.condition = null;
        this.items = null;
        this.options = null;
        this.elementOptions = null;
        this.skipped = false;
        this.level = 1;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        if (getName() == null)
            return "<unnamed>";
        return getName();
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean hasEnabled() {
        if (enabled == null)
            return false;
        return true;
    }

    public boolean isEnabled() {
        // Guards the unboxing on the next return, which would throw NullPointerException for a
        // null Boolean.
        if (enabled == null)
            return false;
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * An alias for setEnabled, so either name changes the same flag.
     */
    public void setValue(Boolean enabled) {
        setEnabled(enabled);
    }

    public LabeledValues getCondition() {
        return condition;
    }

    public void setCondition(LabeledValues condition) {
        this.condition = condition;
    }

    public ItemList getItems() {
        return items;
    }

    public void setItems(ItemList items) {
        this.items = items;
    }

    public boolean isRequired() {
        // With no Flags set, a node counts as neither required nor excluded.
        if (flags == null)
            return false;
        return flags.isRequired();
    }

    public boolean isExcluded() {
        if (flags == null)
            return false;
        return flags.isExcluded();
    }

    public boolean hasIndex() {
        if (this.index <= -1)
            return false;
        return true;
    }

    public Range getOptions() {
        return options;
    }

    public void setOptions(Range options) {
        this.options = options;
    }

    /**
     * An alias for setOptions, so both write the same options field.
     */
    public void setRange(Range options) {
        setOptions(options);
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    public void setFlags(Flags flags) {
        this.flags = flags;
    }

    public ElementList getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(ElementList outputPath) {
        this.outputPath = outputPath;
    }

    public ElementState getElementOptions() {
        return elementOptions;
    }

    public void setElementOptions(ElementState elementOptions) {
        this.elementOptions = elementOptions;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Returns true if at least one child matches the given asset, testing children in list order
     * and stopping at the first match.
     */
    public boolean matchesAny(ObjectRefCompiler context, AssetInfo item)
            throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, ExSyntaxError,
            FunctionErrorException, MissingElementContextException, NamedFunction.InvalidNumberOfArguments,
            DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
            ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError,
            arc.xml.xpath.ExSyntaxError, XPath.ExInvalid, IOException, ParseException,
            ParserConfigurationException, SAXException {
        // A null list returns true, but an empty non-null list runs no iterations and returns
        // false.
        if (children != null) {
            // The cursor is built once and shared by every child tested, instead of one per child.
            SingleItemCursor items = new SingleItemCursor(item);
            for (int i = 0; i < children.size(); i++) {
                if (((MatchNode) children.get(i)).matches(context, items)) {
                    return true;
                }
            }
            return false;
        }
        // no children
        return true;
    }

    /**
     * Subclasses decide how records from the stream are tested; matchesAny calls this with a
     * single-item cursor.
     */
    public abstract boolean matches(ObjectRefCompiler context, RecordStream stream)
            throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, ExSyntaxError,
            FunctionErrorException, MissingElementContextException, NamedFunction.InvalidNumberOfArguments,
            DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
            ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError,
            arc.xml.xpath.ExSyntaxError, XPath.ExInvalid, IOException, ParseException,
            ParserConfigurationException, SAXException;

    public boolean emit(ObjectRefCompiler context, RecordStream stream, ResultVisitor visitor, boolean state,
            boolean expandIdle)
            throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, ObjectRefCompiler.ExTerminated,
            ExSyntaxError, FunctionErrorException, MissingElementContextException, NamedFunction.InvalidNumberOfArguments,
            DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
            ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError,
            arc.xml.xpath.ExSyntaxError, XPath.ExInvalid, IOException, ParseException,
            ParserConfigurationException, SAXException {
        // The record is read before the enabled check, so the stream moves past it even when the
        // node is disabled.
        AssetInfo item = stream.readNext();
        if (isEnabled()) {
            // Each call gets a new ExecutionState, so no state carries over from one record to the
            // next through this path.
            context.processConstruct(this, item, visitor, new ExecutionState(), state, expandIdle);
        }
        // Returns true whether or not the record was processed.
        return true;
    }

    public boolean emitFor(ObjectRefCompiler context, RecordStream stream, ResultVisitor visitor, boolean expandIdle,
            boolean state, MatchNode node)
            throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, ObjectRefCompiler.ExTerminated,
            ExSyntaxError, FunctionErrorException, MissingElementContextException, NamedFunction.InvalidNumberOfArguments,
            DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
            ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError,
            arc.xml.xpath.ExSyntaxError, XPath.ExInvalid, IOException, ParseException,
            ParserConfigurationException, SAXException {
        AssetInfo item = stream.readNext();
        // Checks and processes the given node, not this one, so this node's own enabled flag plays
        // no part.
        if (node.isEnabled()) {
            context.processConstruct(node, item, visitor, new ExecutionState(), expandIdle, state);
        }
        return true;
    }
}
