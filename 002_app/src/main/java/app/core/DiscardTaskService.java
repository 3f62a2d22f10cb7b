/*
 * Handles the task.discard service: it finds the task by its "id" argument, calls its unregister
 * method and writes the returned flag as "discarded"; when no task matches, nothing is written.
 */
package app.core;

import arc.xml.XmlDoc;
import arc.xml.XmlWriter;

import arc.mf.dti.agent.task.Task;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

public class DiscardTaskService implements Service {
    public DiscardTaskService() {
    }

    @Override
    public String getName() {
        return "task.discard";
    }

    @Override
    public void execute(String sessionId, XmlDoc.Element input, XmlWriter writer) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid {
        // When "id" is missing it defaults to -1, so findTask usually returns null and the reply
        // stays empty.
        long taskId = input.getLong("id", -1L);
        Task t = TaskRegistry.findTask(taskId);
        if (t != null) {
            boolean discarded = t.unregister();
            writer.addBoolean("discarded", discarded);
        }

    }
}
