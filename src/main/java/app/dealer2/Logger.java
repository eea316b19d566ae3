/*
 * Offers a static log method whose empty body drops every message.
 */
package app.dealer2;

public abstract class Logger {
    public static void log(String msg){
    }
}
