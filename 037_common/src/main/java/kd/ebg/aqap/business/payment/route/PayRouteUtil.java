/*
 * Maps a route record's bank_version, and the column of each PayRouteEnum decision, onto a
 * PayRoute that PayRouteCollection then merges into the route tree.
 */
package kd.ebg.aqap.business.payment.route;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Reads route records (aqap_pay_route_rec).
 */
public class PayRouteUtil {

    public static PayRoute transFormat(DynamicObject record) {
        PayRoute route = new PayRoute();
        route.setBankVersionID(record.getString("bank_version"));
        for (PayRouteEnum decision : PayRouteEnum.values()) {
            route.set(decision, record.getString(decision.getColumn()));
        }
        return route;
    }
}
