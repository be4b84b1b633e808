/* Stand-in for the gateway framework library (kd.ebg.egf): a page number (0-based), page size and order. */
package kd.ebg.egf.common.model.data;

public class PageRequest implements Pageable {
    private final int page;
    private final int size;
    private final Sort sort;

    protected PageRequest(int page, int size, Sort sort) {
        this.page = page;
        this.size = size;
        this.sort = sort;
    }

    public static PageRequest of(int page, int size) {
        return new PageRequest(page, size, Sort.unsorted());
    }

    public static PageRequest of(int page, int size, Sort sort) {
        return new PageRequest(page, size, sort);
    }

    @Override
    public int getPageNumber() {
        return page;
    }

    @Override
    public int getPageSize() {
        return size;
    }

    @Override
    public Sort getSort() {
        return sort;
    }
}
