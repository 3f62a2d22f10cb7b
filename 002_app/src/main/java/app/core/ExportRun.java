/*
 * Runs one export by handing an ObjectRefCompiler a result sink and blocking until the compiler
 * drains. execute chooses the sink: while the run reports itself as running it gathers into a
 * ResultCollector and returns that result, otherwise it builds an ExportTask from the connection
 * and options and returns the compiler's count. When tracing is on, the chosen sink is wrapped so
 * events are printed before reaching it. prepare registers this object as the compiler's listener,
 * and the event callbacks keep item and step-begin counts. shutdown stops the compiler, resets the
 * current sink and drains it, so it relies on execute having set a sink first.
 */
package app.core;

import arc.export.matching.ObjectRefCompiler;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Manages running an export operation.
 * 
 */
public class ExportRun implements AssetEventListener {

    /**
     * The object reference compiler.
     */
    private ObjectRefCompiler compiler;

    /**
     * The export sink.
     */
    private ResultVisitor sink;

    /**
     * The options to control export sink execution.
     */
    private ExportOptions options;

    /**
     * The runtime run context.
     */
    private RecordStream context;

    /**
     * Is the process running ?
     */
    private boolean running;

    /**
     * Optionally monitor node events?
     */
    private boolean traced;

    /**
     * Passed to the tracing wrapper; it is only used when tracing is on.
     */
    private PrintStream tracePrinter;

    /**
     * Started count.
     */
    private long startedCount;

    /**
     * Item count.
     */
    private long stepCount;

    /**
     * Construct an export run.
     * 
     * @param compiler
     *            The compiler to use.
     * @param options
     *            The options to the export.
     */
    public ExportRun(final ObjectRefCompiler compiler, final ExportOptions options, final RecordStream context) {
        this.compiler = compiler;
        this.options = options;
        this.context = context;
        this.running = false;
        this.traced = false;
        this.tracePrinter = null;
        this.startedCount = 0;
        this.stepCount = 0;
    }

    /**
     * @return true if running.
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * @return true if tracing
     */
    public boolean isTraced() {
        return traced;
    }

    /**
     * The return value comes from the collector in the collecting branch and from the compiler's
     * count in the export branch, and it is only produced after the compiler has drained.
     */
    public Long execute(final ServerConnection connection) throws
            DimeRecord.ExInvalidDIMEFormat,
            ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain,
            ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure,
            ServerClient.ExNoLicence,
            ServerClient.ExNotAuthorized,
            ServerClient.ExNotConnected,
            ServerClient.ExOutputMismatch,
            ServerClient.ExServer,
            ServerClient.ExSessionInvalid, 
            XmlDoc.ExInvalidPathSyntax, 
            ExSyntaxError, 
            XPath.ExInvalid, 
            IOException {
        
        ResultCollector collector = null;
        ResultVisitor currentSink;
        ServerSession session=null;
        
        if (isRunning()) {
            collector = new ResultCollector();
            currentSink=collector;
        } else {
            currentSink = new ExportTask(connection, options);
            // With changed-only mode and a type given, the limit is taken from the record stream's
            // size, and with unit tracking the units of work come from its position; the context
            // must be non-null to reach these calls.
            if (options.isChangedOnly() && !ListJoiner.isNullOrEmpty(options.getType())) {
            	options.setLimit(this.context.getSize());
            	if (options.isTrackUnits()){
            		options.setUnitsOfWork(this.context.getPosition());
            	}
            }
            // The cast requires ExportTask to be a ServerSession; in the collecting branch session
            // stays null, so the compiler gets a null handler.
            session=(ServerSession)currentSink;
        }
        if (isTraced()) {
            // Wrapping happens after the sink is chosen, so tracing covers either kind of sink.
            currentSink = new TracingStage(this.tracePrinter, currentSink);
        }
        // The handler is set before prepare starts the compiler, so the export session is in place
        // for the whole run.
        this.compiler.setHandler(session);
        this.sink = currentSink;
        // The sink is stored in the field before the compiler starts so a concurrent shutdown can
        // reset it.
        prepare(this.compiler, this.sink, this.options, this.context);
        waitForCompiler();
        if (collector != null) {
            return collector.getResult();
        } else {
            return this.compiler.getCount();
        }
    }

    /**
     * Adds this run as a listener before starting so no early events are missed; with no record
     * stream the compiler runs its own query, otherwise it reads from the stream.
     */
    protected void prepare(final ObjectRefCompiler compiler, final ResultVisitor sink, final ExportOptions options,
                           final RecordStream context) {
        compiler.addListener(this);
        if (context == null) {
            compiler.execute(sink, options.isVerify(), options.isIncludeMeta());
        } else {
            compiler.execute(context, sink, options.isVerify(), options.isIncludeMeta());
        }
    }

    private void waitForCompiler() {
        this.compiler.drain();
    }

    /**
     * Stop the export process.
     */
    public void shutdown() {
        this.compiler.shutdown();
        this.sink.reset();
        try {
            this.compiler.drain();
        } catch (final Throwable t) {
        }
    }
    
    @Override
    public void onStart(MatchNode step,AssetInfo ref,long position){
        // Ignore
    }
     
    @Override
    public void onItem(MatchNode step, AssetInfo ref, long position) {
        // Counts every item event reported by the compiler while this run is registered.
        this.stepCount++;
    }
    
    @Override
    public void onStepFinish(MatchNode step, AssetInfo ref){
        // Ignore
    }
    
    @Override
    public void onStepBegin(MatchNode step, AssetInfo ref) {
        // Counts steps as they begin, separately from the per-item count.
        this.startedCount++;
    }
    
    @Override
    public void onSkip(MatchNode step,AssetInfo ref,long position){
        // Not interested in a skip event
    }
    
    @Override
    public void onError(MatchNode step, AssetInfo ref, Throwable error){
        // Errors are ignored
    }
    
    @Override
    public void onStepEnd(MatchNode step, AssetInfo ref,long position){
        // Don't need to be notified about step endings
    }
    
    @Override
    public void onProgress(long count) {
        // Progress is not tracked here
    }
}
