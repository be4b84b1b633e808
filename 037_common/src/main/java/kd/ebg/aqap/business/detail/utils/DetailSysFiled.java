package kd.ebg.aqap.business.detail.utils;

import kd.ebg.aqap.common.model.DetailInfo;

/**
 * Bank-specific extra values of a transaction detail (e.g. "KDRetFlag", the gateway flag found in
 * it), kept in its system field store.
 */
public class DetailSysFiled {

    public static void set(DetailInfo detailInfo, String key, String value) {
        // A plain pass-through to setSys. Naming the keys is up to each bank.
        detailInfo.setSys(key, value);
    }
}
