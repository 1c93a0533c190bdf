/*
 * Logging sink taking tagged messages, optional throwables and a close call.
 */
package logging;

public interface Logger {

    void log(String tag, String msg);

    void log(String tag, String msg, Throwable tr);

    void close();

}
