package kd.ebg.aqap.common.framework.biz;

/**
 * Top-level business names; the nested enums list the sub-types under some of them.
 */
public enum BizName {
    // 账上余额和历史余额
    BALANCE,

    // 申请网银
    APPLY,

    // 账上明细和历史明细
    DETAIL,

    // PAY
    PAY,

    // 查询PAY
    QUERY_PAY,

    // 同步银行账户
    SYNC_ACCOUNT,

    // 境外汇款
    OVERSEAPAY,

    /**
     * Name for the link-pay business flow.
     */
    LINK_PAY,

    // 更新支付状态
    UPDATE_PAY_STATUS,

    // 应付票据
    NOTE_PAYABLE,

    // 查询应付票据
    QUERY_NOTE_PAYABLE,

    // 应收票据
    NOTE_RECEIVABLE,

    // 查询应收票据
    QUERY_NOTE_RECEIVABLE,

    // 票据明细业务名称
    NOTE_DETAIL,

    // 查询活期和定期业务名称
    QUERY_CURRENTANDFIXED,

    // 更新存款状态业务名称
    UPDATE_CAF_STATUS,

    // 活期和定期业务名称
    CURRENTANDFIXED,

    // 购买理财
    BUY_FINANCING,

    // 查询理财购买（交易）流水
    QUERY_BUY_FINANCING,

    // 赎回理财
    REDEEM_FINANCING,

    // 查询理财赎回（交易）流水
    QUERY_REDEEM_FINANCING,

    // 查询理财流水
    QUERY_FINANCING,

    // 更新理财状态
    UPDATE_FINANCING_STATUS;

    /**
     * Sub-types of BALANCE.
     */
    public enum Balance {
        // 今日余额
        TODAY_BALANCE,

        // 历史余额
        HISTORY_BALANCE,

        //批量查询余额
        BATCH_BALANCE,

    }

    public enum Apply {
        // 网银申请
        APPLY,

        // 查询网银申请流水
        QUERY_APPLY,

    }

    public enum Detail {
        // 今日交易流水
        TODAY_DETAIL,

        // 历史交易流水
        HISTORY_DETAIL,

    }

    /**
     * Sub-types of PAY; QueryPay mirrors the same constant names, so each query sub-type lines up
     * with its payment sub-type by name.
     */
    public enum Pay {
        // 单笔付款
        COMPANY,

        // 同行个人代发
        INDIVIDUAL,

        // 代收
        INCOME,

        // 资金归集
        PAY_FOR_CAPITAL_ALLOCATION,

        // 工资代发
        SALARY,

        // 代付结算
        PAY_FOR_SALARY,

        //银企联 业务
        PAY_FOR_LINKPAY,

        //指令转发
        PAY_FOR_AGENTPAY;
    }

    public enum QueryPay {
        // 查询单笔付款结果
        COMPANY,

        // 查询同行代发个人批量提交流水
        INDIVIDUAL,

        // 查询代收批量流水
        INCOME,

        // 查询资金归集批量流水
        PAY_FOR_CAPITAL_ALLOCATION,

        // 查询同行代发工资批量提交流水
        SALARY,

        // 查询批量流水包含查询代收批量流水和查询工资代发批量流水
        PAY_FOR_SALARY,

        //银企联 业务
        PAY_FOR_LINKPAY,

        //指令转发
        PAY_FOR_AGENTPAY;

    }

}
