/*
 * Stand-in for one bank's client kit (netbank.firm): the kit's process-wide settings, one
 * Properties instance (file proxy host and port, receive path) that its services read.
 */
package netbank.firm.base;

import java.util.Properties;

public class SystemProperty {

    private static final SystemProperty INSTANCE = new SystemProperty();

    private Properties systProps = new Properties();

    public static SystemProperty getInstance() {
        return INSTANCE;
    }

    public String getProperty(String key) {
        return systProps.getProperty(key);
    }
}
