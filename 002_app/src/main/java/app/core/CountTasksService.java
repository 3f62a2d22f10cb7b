package app.core;

public class CountTasksService implements Service {
    public CountTasksService() {
    }

    @Override
    public String getName() {
        return "task.count";
    }

    @Override
    public void execute(String sessionId, XmlNode input, XmlWriter writer) {
        writer.add("total", TaskRegistry.size());
    }
}
