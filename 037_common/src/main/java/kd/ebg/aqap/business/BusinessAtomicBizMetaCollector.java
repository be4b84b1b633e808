/*
 * Lists, as a Spring component, the atomic business types a bank plug-in can implement.
 * getAtomicBizMeta builds one AtomicBizMeta per interface or base class, holding the business
 * name, an optional sub-business and a description. type marks the whole set as business metas.
 */
package kd.ebg.aqap.business;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.atomic.IHisBatchBalance;
import kd.ebg.aqap.business.balance.atomic.ITodayBatchBalance;
import kd.ebg.aqap.business.currentandfixed.atomic.ICurAndFixed;
import kd.ebg.aqap.business.currentandfixed.atomic.IQueryCurAndFixed;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.payment.atomic.AbstractCheckImpl;
import kd.ebg.aqap.business.payment.atomic.INativeLinkPayable;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.common.framework.biz.BizName;
import kd.ebg.aqap.common.framework.frame.AtomicBizMeta;
import kd.ebg.aqap.common.framework.frame.AtomicBizMetaCollector;
import kd.ebg.aqap.common.framework.frame.AtomicMetaType;
import kd.ebg.egf.common.framework.bank.api.IBankServiceDesc;

import org.springframework.stereotype.Component;

/**
 * The business interfaces a bank plug-in can implement; BankBundleManager maps each bank's service
 * classes onto them.
 */
@Component
public class BusinessAtomicBizMetaCollector implements AtomicBizMetaCollector {

    @Override
    public List<AtomicBizMeta> getAtomicBizMeta() {
        // Thirteen entries are added, so the capacity of 16 is never exceeded.
        List<AtomicBizMeta> metas = new ArrayList<>(16);
        metas.add(meta(IBalance.class, BizName.BALANCE, BizName.Balance.TODAY_BALANCE.name(), "今日余额"));
        metas.add(meta(IHisBalance.class, BizName.BALANCE, BizName.Balance.HISTORY_BALANCE.name(), "历史余额"));
        // Batch today and batch history balances share the BATCH_BALANCE sub-business and differ
        // only by interface and description.
        metas.add(meta(ITodayBatchBalance.class, BizName.BALANCE, BizName.Balance.BATCH_BALANCE.name(), "批量今日余额"));
        metas.add(meta(IHisBatchBalance.class, BizName.BALANCE, BizName.Balance.BATCH_BALANCE.name(), "批量历史余额"));
        metas.add(meta(IDetail.class, BizName.DETAIL, BizName.Detail.TODAY_DETAIL.name(), "今日明细"));
        metas.add(meta(IHisDetail.class, BizName.DETAIL, BizName.Detail.HISTORY_DETAIL.name(), "历史明细"));
        // The payment entries carry no sub-business, so they are told apart by interface alone:
        // pretreatment, check, pay, linked pay and status query.
        metas.add(meta(IPretreat.class, BizName.PAY, null, "付款预处理"));
        // AbstractCheckImpl is a class rather than an interface; meta accepts it because it fits
        // Class<? extends IBankServiceDesc>.
        metas.add(meta(AbstractCheckImpl.class, BizName.PAY, null, "付款校验"));
        metas.add(meta(IPay.class, BizName.PAY, null, "付款"));
        metas.add(meta(INativeLinkPayable.class, BizName.LINK_PAY, null, "联动支付"));
        metas.add(meta(IQueryPay.class, BizName.QUERY_PAY, null, "付款状态查询"));
        metas.add(meta(ICurAndFixed.class, BizName.CURRENTANDFIXED, null, "活期与定期互转"));
        metas.add(meta(IQueryCurAndFixed.class, BizName.QUERY_CURRENTANDFIXED, null, "活期与定期互转状态查询"));
        return metas;
    }

    @Override
    public AtomicMetaType type() {
        return AtomicMetaType.BIZ;
    }

    private static AtomicBizMeta meta(Class<? extends IBankServiceDesc> bizInterface, BizName bizName,
                                      String subBizName, String bizDesc) {
        // The business name is stored as the enum constant's name, so BizName.PAY gives "PAY". The
        // sub-business string is passed through as given, null included.
        return AtomicBizMeta.builder().bizInterface(bizInterface).bizName(bizName.name())
                .subBizName(subBizName).bizDesc(bizDesc).build();
    }
}
