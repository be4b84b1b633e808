/* Stand-in for the gateway framework library (kd.ebg.egf): which page of a query to read (0-based). */
package kd.ebg.egf.common.model.data;

public interface Pageable {

    int getPageNumber();

    int getPageSize();

    Sort getSort();
}
