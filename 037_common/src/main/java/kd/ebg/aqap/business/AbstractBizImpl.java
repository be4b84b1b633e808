package kd.ebg.aqap.business;

import java.io.InputStream;
import java.io.OutputStream;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.impl.AbstractImpl;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;

/**
 * Template shared by the atomic business implementations: doBiz packs the request, sends it to the
 * front machine of the current bank login and returns what parse makes of the reply. It also keeps
 * the paging state of the running request (current page tag, last-page flag) in the request
 * context, because one service instance serves every thread.
 */
public abstract class AbstractBizImpl<Q, R> extends AbstractImpl {

    /**
     * These key names are what readers of the running parameters look up, so renaming them breaks
     * paging.
     */
    public static final String CURRENT_PAGE_KEY = "currentPageKey";
    public static final String LAST_PAGE_KEY = "lastPageKey";

    public abstract String pack(Q request);

    public abstract R parse(Q request, String response);

    public R doBiz(Q request) {
        // Pack, send and parse run once in that order, with no retry.
        String requestStr = pack(request);
        String responseStr = sendAndRecvFront(requestStr);
        return parse(request, responseStr);
    }

    /**
     * One exchange on a new connection: the factory comes from getConnectionFactory (which applies
     * configFactory), the request is written and ended (closeOutputStreamQuietly), the whole
     * reply read back.
     */
    protected String sendAndRecvFront(String requestStr) {
        try {
            ConnectionFactory factory = getConnectionFactory();
            IConnection connection = getConnection(factory);
            openConnection(connection);
            // try-with-resources closes the stream again after closeOutputStreamQuietly; both run
            // before the reply is read.
            try (OutputStream os = getOutputStream(connection)) {
                send(os, requestStr);
                closeOutputStreamQuietly(os);
                try (InputStream is = getInputStream(connection)) {
                    return recv(is);
                }
            }
        } catch (Exception e) {
            // Every failure, from connecting through reading, leaves as a service exception.
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    public String getCurrentPage() {
        return RequestContextUtils.getRunningParam(CURRENT_PAGE_KEY);
    }

    public void setCurrentPage(String currentPage) {
        RequestContextUtils.setRunningParam(CURRENT_PAGE_KEY, currentPage);
    }

    public void setCurrentPage(int currentPage) {
        // The page number is stored as decimal text, as getCurrentPage returns it.
        setCurrentPage(String.valueOf(currentPage));
    }

    public boolean isLastPage() {
        // A missing value, or anything but "true" in any case, reads as false, so a request starts
        // out not on the last page.
        return Boolean.parseBoolean(RequestContextUtils.getRunningParam(LAST_PAGE_KEY));
    }

    public void setLastPage(boolean lastPage) {
        RequestContextUtils.setRunningParam(LAST_PAGE_KEY, String.valueOf(lastPage));
    }
}
