/* Stand-in for the gateway framework library (kd.ebg.egf): one job of a bank plug-in.
   R is the result, Q the request of doBiz, M what match decides on. */
package kd.ebg.egf.common.framework.bank.api;

public interface IBankService<R, Q, M> extends IBankServiceDesc {

    R doBiz(Q request);

    /**
     * Whether this implementation handles the request, when a bank has several for one job.
     */
    default boolean match(M request) {
        return true;
    }

    /**
     * A customised implementation is preferred over the standard ones that match.
     */
    default boolean isCustomed() {
        return false;
    }
}
