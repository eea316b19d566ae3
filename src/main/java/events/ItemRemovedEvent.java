package events;

/**
 * Posted on the default EventBus when a schedule line was removed.
 */
public class ItemRemovedEvent {
}
