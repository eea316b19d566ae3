/*
 * Part of the back-end stand-in (stubs/backend): stands in for the app's server, which can't be had here.
 * The dashboard calls.
 */
package backend;

public class DashboardCalls implements BackendServer.Calls {
    @Override
    public void register(BackendServer server) {
    }
}
