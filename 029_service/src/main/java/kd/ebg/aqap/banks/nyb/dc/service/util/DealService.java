package kd.ebg.aqap.banks.nyb.dc.service.util;

/**
 * The bank's remote service, called over Hessian: takes the request message and returns the
 * reply message.
 */
public interface DealService {

    /**
     * It takes one whole request message and returns the reply to that message.
     */
    String transfer(String content);
}
