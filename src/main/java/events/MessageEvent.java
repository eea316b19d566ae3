package events;

/**
 * An event on the default EventBus carrying one value.
 */
public class MessageEvent {
    public Object value;
}
