package kd.ebg.aqap.business.payment.route;

/**
 * The decisions a payment route is made of, in the order the route tree nests them; each names
 * its column in the route record (aqap_pay_route_rec).
 */
public enum PayRouteEnum {
    /**
     * PayRouteCollection nests in this declaration order, and PayRouteUtil reads each record
     * column by getColumn, so order and column names must match the record.
     */
    SUB_BIZ_TYPE("sub_biz_type", "子业务类型"),
    SOURCE("source", "来源"),
    INDIVIDUAL("individual", "对私"),
    USE_CN("use_cn", "用途"),
    SAME_BANK("same_bank", "同行"),
    URGENT("urgent", "加急"),
    MERGE("merge", "合并"),
    CURRENCY("currency", "币种"),
    SINGLE("single", "单笔"),
    ACC_PROP("accprop", "账户属性"),
    BUS_CONFIG("busconf", "业务配置"),
    IMPL("impl", "付款实现");

    private final String column;
    private final String desc;

    PayRouteEnum(String column, String desc) {
        this.column = column;
        this.desc = desc;
    }

    public String getColumn() {
        return column;
    }

    public String getDesc() {
        return desc;
    }
}
