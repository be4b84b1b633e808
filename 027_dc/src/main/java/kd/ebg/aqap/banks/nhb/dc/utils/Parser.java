package kd.ebg.aqap.banks.nhb.dc.utils;

import java.math.BigDecimal;

/**
 * Values shared by the reply parsers.
 */
public class Parser {
    /** The amount written on the side of a detail that did not move. */
    public static final BigDecimal ZERO = new BigDecimal("0.00");
}
