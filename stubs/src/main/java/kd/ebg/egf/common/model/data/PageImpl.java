/* Stand-in for the gateway framework library (kd.ebg.egf): a page of results built from a list. */
package kd.ebg.egf.common.model.data;

import java.util.ArrayList;
import java.util.List;

public class PageImpl<T> implements Page<T> {
    private final List<T> content;
    private final Pageable pageable;
    private final long total;

    public PageImpl() {
        this(new ArrayList<>(), null, 0);
    }

    public PageImpl(List<T> content, Pageable pageable, long total) {
        this.content = content;
        this.pageable = pageable;
        this.total = total;
    }

    @Override
    public List<T> getContent() {
        return content;
    }

    @Override
    public long getTotalElements() {
        return total;
    }

    @Override
    public int getTotalPages() {
        int size = getSize();
        return size == 0 ? 1 : (int) Math.ceil((double) total / size);
    }

    @Override
    public int getNumber() {
        return pageable == null ? 0 : pageable.getPageNumber();
    }

    @Override
    public int getSize() {
        return pageable == null ? content.size() : pageable.getPageSize();
    }
}
