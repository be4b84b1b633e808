/*
 * Builds account statements for the simulated bank from its own payment records. It loads
 * successful EBG_SIM payments within the date window, keeps those where the requested account is
 * payer or payee, and turns each into a debit or credit DetailInfo. The uniID placed in each
 * record's JSON map is the field that SimMetaDataImpl's unique rule relies on.
 */
package kd.ebg.aqap.banks.simulator.detail;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.ebg.aqap.banks.simulator.utils.QueryUtil;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.string.StringUtils;

public class SimDetail extends AbstractDetailImpl implements IDetail, IHisDetail {
    @Override
    public EBBankDetailResponse doBiz(BankDetailRequest request) {
        List<DetailInfo> result = new ArrayList<>(8);
        String accNo = request.getAcnt().getAccNo();
        // Both bounds are strict: for start day D and end day E the window is after D 00:00 and
        // before E+1 00:00, so a payment stamped exactly at midnight on D is left out.
        QFilter qFilter = QFilter.of("status_id = ? and insert_time < ? and insert_time > ? and bank_version_id = ?",
                PaymentState.SUCCESS.getId(),
                request.getEndDate().plusDays(1).atTime(0, 0),
                request.getStartDate().atTime(0, 0),
                "EBG_SIM");
        // Account numbers compare case-insensitively, and a payment matches when the account is on
        // either side.
        List<PaymentInfo> infos = QueryUtil.queryPayments(qFilter).stream().filter(e -> e.getAccNo().equalsIgnoreCase(accNo) || e.getIncomeAccNo().equalsIgnoreCase(accNo)).collect(Collectors.toList());
        for (PaymentInfo p : infos) {
            DetailInfo detailInfo = new DetailInfo();
            detailInfo.setCurrency(request.getBankCurrency());
            BigDecimal amount = p.getAmount();
            // The payer test comes first, so a payment from the account to itself is listed only
            // as a debit.
            if (p.getAccNo().equalsIgnoreCase(accNo)) {
                detailInfo.setDebitAmount(amount);
                detailInfo.setCreditAmount(BigDecimal.ZERO);
                detailInfo.setOppAccNo(p.getIncomeAccNo());
                detailInfo.setOppAccName(p.getIncomeAccName());
                detailInfo.setOppBankName(p.getIncomeBankName());
                detailInfo.setPayBankDetailSeqID(p.getBankDetailSeqID());
                // The balance after the payment is read from the payment's system field bal; when
                // it is empty no balance is set, and a non-numeric value makes the BigDecimal
                // constructor throw NumberFormatException.
                String bal = PaymentInfoSysFiled.get(p, "bal");
                if (StringUtils.isNotEmpty(bal))
                    detailInfo.setBalance(new BigDecimal(bal));
            } else {
                // For incoming payments the opposite party is the payer, no bank detail sequence
                // ID is copied, and the balance comes from payeeBal instead.
                detailInfo.setCreditAmount(amount);
                detailInfo.setDebitAmount(BigDecimal.ZERO);
                detailInfo.setOppAccNo(p.getAccNo());
                detailInfo.setOppAccName(p.getAccName());
                detailInfo.setOppBankName(p.getBankName());
                String bal = PaymentInfoSysFiled.get(p, "payeeBal");
                if (StringUtils.isNotEmpty(bal))
                    detailInfo.setBalance(new BigDecimal(bal));
            }
            detailInfo.setExplanation(p.getExplanation());
            // The insert time supplies both the transaction date and the transaction time.
            detailInfo.setTransDate(p.getInsertTime().toLocalDate());
            detailInfo.setTransTime(p.getInsertTime());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uniID", p.getDetailBizNo());
            detailInfo.setJsonMap(jsonObject.toJSONString());
            result.add(detailInfo);
        }
        return new EBBankDetailResponse(result);
    }

    @Override
    public String pack(BankDetailRequest bankDetailRequest) {
        return null;
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest,
                                      String response) {
        return null;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}
