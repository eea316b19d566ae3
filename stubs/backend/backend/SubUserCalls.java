/*
 * Part of the back-end stand-in (stubs/backend): stands in for the app's server, which can't be had here.
 * The sub-users calls.
 */
package backend;

public class SubUserCalls implements BackendServer.Calls {
    @Override
    public void register(BackendServer server) {
    }
}
