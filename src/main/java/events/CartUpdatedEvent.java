package events;

/**
 * Posted on the default EventBus after the saved cart changed; the cart screen reloads it.
 */
public class CartUpdatedEvent {
}
