/*
 * String constants naming this bank channel and the separator used in source numbers.
 */
package kd.ebg.aqap.banks.bocom.dc;

public class BOCOM_DC_Constants {

    public static final String SRC_NUMBER_SPLIT = "@KD";

    public static final String BANK_VERSION_ID = "BOCOM_DC";

    public static final String BANK_ID = "BOCOM";

}
