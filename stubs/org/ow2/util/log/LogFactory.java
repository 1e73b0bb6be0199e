// Stand-in for the server's logging library: gives a Log on java.util.logging.
package org.ow2.util.log;

public final class LogFactory {
    private LogFactory() {
    }

    public static Log getLog(Class<?> type) {
        return new Log(type.getName());
    }
}
