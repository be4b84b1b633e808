package kd.ebg.aqap.business.login;

import java.util.concurrent.TimeUnit;

import kd.ebg.aqap.business.AbstractBizImpl;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.egf.common.cache.CosmicCache;
import kd.ebg.egf.common.context.EBContext;

/**
 * Logs in to the bank and keeps the session it returns: doBiz answers the cached session of the
 * current customer and bank login while it is younger than getTimeout seconds, and logs in again
 * (pack, send, parse) otherwise. The cache key is "eb_" + bank short name (lower case) + customer
 * id + "_" + bank login id + "_token", so a plug-in clears the session by deleting that key.
 */
public abstract class AbstractLoginImpl extends AbstractBizImpl<Void, String> {

    /**
     * Builds the login request body. The login takes no input of its own.
     */
    public abstract String pack();

    /**
     * @return the session token found in the bank's login reply
     */
    public abstract String parse(String responseStr);

    /**
     * Seconds a session stays usable.
     */
    public abstract int getTimeout();

    @Override
    public String pack(Void request) {
        return pack();
    }

    @Override
    public String parse(Void request, String responseStr) {
        return parse(responseStr);
    }

    public String doBiz() {
        String key = tokenKey();
        String token = CosmicCache.get(key);
        // An empty cached token counts as missing, so a parse that gave an empty token leads to a
        // fresh login on the next call.
        if (token == null || token.isEmpty()) {
            token = doBiz(null);
            // putIfAbsent keeps a token that another thread stored meanwhile, but this call still
            // returns its own fresh token.
            CosmicCache.putIfAbsentWithExpire(key, token, getTimeout(), TimeUnit.SECONDS);
        }
        return token;
    }

    private String tokenKey() {
        EBContext context = EBContext.getContext();
        String shortName = BankBundleManager.getInstance().getBankShortName(context.getBankVersionID());
        // There is no separator between the short name and the customer id. Example: short name
        // "ABC", customer 42 and login 7 give "eb_abc42_7_token".
        return "eb_" + (shortName == null ? "" : shortName.toLowerCase()) + context.getCustomID() + "_"
                + context.getBankLoginID() + "_token";
    }
}
