package kd.ebg.aqap.banks.hfb.dc.util;

/**
 * Paging of the detail query.
 */
public class PageConstant {

    /**
     * Records asked for per page (RNUM), and the step between two page tags.
     */
    public static final Integer Size = 50;
}
