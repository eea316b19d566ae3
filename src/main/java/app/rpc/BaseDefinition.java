package app.rpc;

/**
 * Base of every structure that JsonSerializer sends and receives.
 */
public abstract class BaseDefinition {
}
