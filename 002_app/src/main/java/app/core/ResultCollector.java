package app.core;

import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;

/**
 * A sink of an export run that writes nothing: it counts the assets the profile's constructs take
 * (ExportRun uses it when a run is asked for while another is running).
 */
public class ResultCollector implements ResultVisitor {

    private long count = 0;

    @Override
    public synchronized boolean visit(MatchNode relationship, AssetInfo item, ExecutionState state, EntryWriter writer) {
        count++;
        return true;
    }

    @Override
    public synchronized void reset() {
        count = 0;
    }

    @Override
    public boolean accept(String entryName) {
        return true;
    }

    /**
     * @return the number of assets visited.
     */
    public synchronized Long getResult() {
        return Long.valueOf(count);
    }
}
