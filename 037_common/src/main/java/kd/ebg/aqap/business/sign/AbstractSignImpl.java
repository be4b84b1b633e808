package kd.ebg.aqap.business.sign;

import kd.ebg.aqap.business.AbstractBizImpl;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;

/**
 * Signs data through the bank's signing service beside the front machine (the login's sign
 * port): pack gives the raw data, parse turns the service's reply into the signature.
 */
public abstract class AbstractSignImpl extends AbstractBizImpl<Void, String> {

    public abstract String pack();

    public abstract String parse(String responseStr);

    @Override
    public String pack(Void request) {
        // The request is always null (Void), so both forms hand off to the no-argument methods.
        return pack();
    }

    @Override
    public String parse(Void request, String responseStr) {
        return parse(responseStr);
    }

    public String doBiz() {
        return doBiz(null);
    }

    @Override
    public IConnection getConnection(ConnectionFactory factory) {
        // Every call goes through the factory's signing connection.
        return factory.createSignConnection();
    }
}
