/*
 * Fetches transaction details for one account and currency over a date range with the bank's
 * B2EActTrsQry transaction, and serves both the real-time and the historical detail interfaces.
 * pack fills the Body/List/Map of the Packer template with the account, currency and dates. parse
 * checks the reply header through Parser, keeps only the outer Maps whose AcNo equals the
 * requested account, and passes each one to parserDetail. parserDetail reads the nested List of
 * Map rows into DetailInfo records and appends them to one shared list.
 */
package kd.ebg.aqap.banks.gsb.dc.services.detail;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gsb.dc.services.utils.Packer;
import kd.ebg.aqap.banks.gsb.dc.services.utils.Parser;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * B2EActTrsQry,查询交易明细  实时明细查询 历史明细查询
 */
public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    @Override
    public void configFactory(ConnectionFactory factory) {
        Packer.configFactory(factory, "B2EActTrsQry");
    }

    @Override
    public String pack(BankDetailRequest bankDetailRequest) {

        String accountNo = bankDetailRequest.getAcnt().getAccNo();
        //构建报文头
        Element root = Packer.buildHead("B2EActTrsQry", null);
        Element bodyEle = JDomUtils.getChildElement(root, "Body");
        Element listEle = bodyEle.getChild("List");
        Element mapEle = listEle.getChild("Map");
        JDomUtils.addChild(mapEle, "AcNo", accountNo);
        // Currency is sent as the request gives it; the same value is the fallback in parserDetail
        // when a row carries no currency.
        JDomUtils.addChild(mapEle, "Currency", bankDetailRequest.getBankCurrency());
        JDomUtils.addChild(mapEle, "BeginDate", bankDetailRequest.getStartDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        JDomUtils.addChild(mapEle, "EndDate", bankDetailRequest.getEndDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        String charset = RequestContextUtils.getCharset();
        return JDomUtils.root2String(root, charset);
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String xml) {
        List<DetailInfo> detailList = new ArrayList<>(1);
        BankAcnt acnt = request.getAcnt();

        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(xml, encoding);

        //检查银行报文是否成功
        BankResponse bankResponse = Parser.parser(root);
        // Only a 000000 header code lets the body be read; any other code raises the header
        // message as a service exception.
        if ("000000".equals(bankResponse.getResponseCode())) {
            Element body = root.getChild("Body");
            Element listBody = body.getChild("List");
            List<Element> children = listBody.getChildren("Map");
            for (int i = 0; i < children.size(); i++) {
                Element mapEle = children.get(i);
                String accNo = mapEle.getChildTextTrim("AcNo");
                // Outer Maps for other accounts are skipped without notice, so a reply that has
                // none for this account returns an empty detail list.
                if (acnt.getAccNo().equals(accNo)) {
                    String returnCode = mapEle.getChildTextTrim("ReturnCode");
                    // A non-success code on a matching Map throws and discards any details already
                    // collected.
                    if (!"000000".equals(returnCode)) {// 000000 表示成功
                        throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("明细查询失败 :%s", "DetailImpl_2", "ebg-aqap-banks-gsb-dc", new Object[0]), bankResponse.getResponseMessage()));
                    }
                    parserDetail(detailList, mapEle, acnt, request);
                }
            }
            return new EBBankDetailResponse(detailList);
        } else {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("明细查询失败 :%s", "DetailImpl_2", "ebg-aqap-banks-gsb-dc", new Object[0]), bankResponse.getResponseMessage()));
        }

    }


    /**
     * Appends to the caller's list instead of returning one, so several matching Maps add up in
     * the same response. mapEle must contain a nested List of Map rows, one row per transaction.
     */
    public void parserDetail(List detailList, Element mapEle, BankAcnt acnt, BankDetailRequest request) {
        Element listChild = mapEle.getChild("List");
        List<Element> eleList = listChild.getChildren("Map");
        String currency = "";
        for (int j = 0; j < eleList.size(); j++) {
            Element mapChild = eleList.get(j);
            DetailInfo detailInfo = new DetailInfo();
            currency = mapChild.getChildTextTrim("Currency");
            // A blank row currency falls back to the request's currency, so when the request
            // supplies a currency every record gets one.
            if (StringUtils.isEmpty(currency)) {
                currency = request.getBankCurrency();
            }
            detailInfo.setCurrency(currency);
            detailInfo.setOppAccNo(mapChild.getChildTextTrim("PartnerAcct"));
            detailInfo.setOppAccName(mapChild.getChildTextTrim("PartnerAcName"));
            detailInfo.setAccName(acnt.getAccName());
            detailInfo.setAccNo(acnt.getAccNo());
            String transferDate = mapChild.getChildTextTrim("TransDate");
            String transferTime = mapChild.getChildTextTrim("TransTime");
            // Only the first six characters of TransTime are kept and read as HHmmss: "093015123"
            // becomes 09:30:15. A time shorter than six characters throws
            // StringIndexOutOfBoundsException.
            detailInfo.setTransTime(LocalDateTime.parse(transferDate + " " + transferTime.substring(0, 6), DateTimeFormatter.ofPattern("yyyy-MM-dd HHmmss")));

            // D 借记 C 贷记
            BigDecimal tranAmt = new BigDecimal(mapChild.getChildTextTrim("Amount"));
            String CDFlag = mapChild.getChildTextTrim("DCFlag");
            // D fills the debit side and C fills the credit side, with the other side set to zero;
            // any other flag leaves both amounts unset.
            if (CDFlag.equalsIgnoreCase("D")) {
                detailInfo.setDebitAmount(tranAmt);
                detailInfo.setCreditAmount(new BigDecimal(0));

            } else if (CDFlag.equalsIgnoreCase("C")) {
                detailInfo.setDebitAmount(new BigDecimal(0));
                detailInfo.setCreditAmount(tranAmt);
            }
            detailInfo.setExplanation(mapChild.getChildTextTrim("Remark"));
            detailInfo.setBalance(new BigDecimal(mapChild.getChildTextTrim("Balance")));

            // 生成匹配规则需要的dataMap
            String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(mapChild);
            detailInfo.setJsonMap(jsonStr);
            // 银行明细号
            detailInfo.setBankDetailNo(mapChild.getChildTextTrim("TrsJnlNo"));
            detailList.add(detailInfo);
        }
    }

    @Override
    public String getDeveloper() {
        return null;
    }


    @Override
    public String getBizCode() {
        return "B2EActTrsQry";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("B2EActTrsQry,查询交易明细", "DetailImpl_1", "ebg-aqap-banks-gsb-dc", new Object[0]);
    }

}
