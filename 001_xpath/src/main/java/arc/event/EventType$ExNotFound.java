package arc.event;

public class EventType$ExNotFound extends Throwable
{}
