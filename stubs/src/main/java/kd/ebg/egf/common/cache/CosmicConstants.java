/* Stand-in for the gateway framework library (kd.ebg.egf): shared flag values of the stored records. */
package kd.ebg.egf.common.cache;

public interface CosmicConstants {
    Integer DETAIL_IS_KEY_REPEAT_N = 0;
    Integer DETAIL_IS_KEY_REPEAT_Y = 1;
    /** is_completed of a day whose details are not yet complete (0: the day is not checked, 1: complete). */
    Integer DETAIL_RECORD_NOT_COMPLETED = 2;
    String ALERT_TYPE_MOBILE = "mobile";
    /** The business type of an exclusive bank login serving payments. */
    String BANK_LOGIN_REL_CONFIG_TYPE_PAY = "pay";
}
