package events;

/**
 * Posted on the default EventBus when a schedule line's quantity changed; the schedule screen
 * recomputes the balance.
 */
public class BalanceChangedEvent {
}
