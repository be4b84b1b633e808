/* Stand-in for the gateway framework library (kd.ebg.egf): the gateway's logger, written over slf4j; each line at
   info or above also goes to the host's log collection (kd.bos.logorm.LogCollection), which keeps the lines of a
   business context. */
package kd.ebg.egf.common.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.helpers.MessageFormatter;

import kd.bos.logorm.LogCollection;

public class EBGLogger {
    private static final EBGLogger INSTANCE = new EBGLogger(LoggerFactory.getLogger(EBGLogger.class));

    private final Logger logger;

    private EBGLogger(Logger logger) {
        this.logger = logger;
    }

    public static EBGLogger getInstance() {
        return INSTANCE;
    }

    public EBGLogger getLogger(Class<?> clazz) {
        return new EBGLogger(LoggerFactory.getLogger(clazz));
    }

    /**
     * Marks the start of a request's log with the current business sequence numbers.
     */
    public void infoIndex(String msg) {
        logger.info("[{}] {}", MDCUtil.getIndex(), msg);
        LogCollection.collect(msg, true);
    }

    public void info(String msg) {
        logger.info(msg);
        LogCollection.collect(msg, false);
    }

    /** A message for monitoring, logged at info level. */
    public void monitorInfo(String msg) {
        logger.info(msg);
        LogCollection.collect(msg, false);
    }

    public void info(String format, Object... args) {
        logger.info(format, args);
        LogCollection.collect(MessageFormatter.arrayFormat(format, args).getMessage(), false);
    }

    public void warn(String msg) {
        logger.warn(msg);
        LogCollection.collect(msg, false);
    }

    public void warn(String format, Object... args) {
        logger.warn(format, args);
        LogCollection.collect(MessageFormatter.arrayFormat(format, args).getMessage(), false);
    }

    public void warn(String msg, Throwable t) {
        logger.warn(msg, t);
        LogCollection.collect(msg + " " + t, false);
    }

    public void error(String msg) {
        logger.error(msg);
        LogCollection.collect(msg, false);
    }

    public void error(String format, Object... args) {
        logger.error(format, args);
        LogCollection.collect(MessageFormatter.arrayFormat(format, args).getMessage(), false);
    }

    public void error(String msg, Throwable t) {
        logger.error(msg, t);
        LogCollection.collect(msg + " " + t, false);
    }

    public void error(Throwable t) {
        logger.error(t.getMessage(), t);
        LogCollection.collect(String.valueOf(t), false);
    }

    public void debug(String msg) {
        logger.debug(msg);
    }

    public void debug(String format, Object... args) {
        logger.debug(format, args);
    }

    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }
}
