/*
 * Part of the back-end stand-in (stubs/backend): stands in for the app's server, which can't be had here.
 * The reports calls.
 */
package backend;

public class ReportCalls implements BackendServer.Calls {
    @Override
    public void register(BackendServer server) {
    }
}
