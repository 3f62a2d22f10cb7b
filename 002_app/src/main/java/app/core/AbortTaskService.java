/*
 * Handles the task.abort service: it reads the "id" argument, looks the task up in TaskRegistry,
 * asks it to abort and writes the result as an "aborted" boolean; when no task matches, nothing is
 * written.
 */
package app.core;

import arc.xml.XmlDoc;
import arc.xml.XmlWriter;

import arc.mf.dti.agent.task.Task;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

public class AbortTaskService implements Service {
    public AbortTaskService() {
    }

    @Override
    public String getName() {
        return "task.abort";
    }

    @Override
    public void execute(String sessionId, XmlDoc.Element input, XmlWriter writer) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid {
        // A missing "id" becomes -1, which matches only a task whose getId returns -1.
        long taskId = input.getLong("id", -1L);
        Task task = TaskRegistry.findTask(taskId);
        if (task != null) {
            boolean aborted = task.abort();
            writer.addBoolean("aborted", aborted);
        }

    }
}
