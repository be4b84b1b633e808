/* Stand-in for the gateway framework library (kd.ebg.egf): the send/receive template for XML bank messages,
   keeping a bank's minimum interval between two requests of one bank login. */
package kd.ebg.egf.common.framework.bank.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.IConnection;

public class AbstractBankXmlImpl extends AbstractImpl {
    private static final Map<String, Long> LAST_REQUEST = new ConcurrentHashMap<>();

    /**
     * The least time in milliseconds the bank wants between two requests; 0 for none.
     */
    public long getBankInterval() {
        return 0;
    }

    @Override
    public void openConnection(IConnection connection) {
        long interval = getBankInterval();
        EBContext context = EBContext.getContext();
        if (interval > 0 && context != null && context.getBankLoginID() != null) {
            String key = context.getCustomID() + "/" + context.getBankLoginID();
            synchronized (LAST_REQUEST) {
                long wait = LAST_REQUEST.getOrDefault(key, 0L) + interval - System.currentTimeMillis();
                if (wait > 0) {
                    REQUEST.get()[1] = wait;
                    try {
                        Thread.sleep(wait);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        throw EBExceiptionUtil.serviceException(e);
                    }
                }
                LAST_REQUEST.put(key, System.currentTimeMillis());
            }
        }
        super.openConnection(connection);
    }
}
