// Stand-in for the server's logging library: messages with {0} placeholders on java.util.logging,
// a trailing Throwable logged as the throwable.
package org.ow2.util.log;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class Log {
    private final Logger logger;

    Log(String name) {
        logger = Logger.getLogger(name);
    }

    public void debug(String message, Object... args) {
        log(Level.FINE, message, args);
    }

    public void error(String message, Object... args) {
        log(Level.SEVERE, message, args);
    }

    private void log(Level level, String message, Object[] args) {
        if (!logger.isLoggable(level)) {
            return;
        }
        LogRecord record = new LogRecord(level, message);
        int count = args.length;
        if (count > 0 && args[count - 1] instanceof Throwable) {
            record.setThrown((Throwable) args[--count]);
        }
        record.setParameters(Arrays.copyOf(args, count));
        record.setLoggerName(logger.getName());
        logger.log(record);
    }
}
