/* Stand-in for the gateway framework library (kd.ebg.egf): one page of query results and the total. */
package kd.ebg.egf.common.model.data;

import java.util.List;

public interface Page<T> {

    List<T> getContent();

    long getTotalElements();

    int getTotalPages();

    int getNumber();

    int getSize();
}
