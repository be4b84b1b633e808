/*
 * Paged transaction-detail service; the framework calls pack and then parse for each page. pack
 * builds a request through DetailPacker for the current start record. parseDetail reads the
 * response, either advances the start record or marks the last page, and maps each record element
 * to a DetailInfo. The current-page value held by the base class is the state shared between the
 * two calls, so each parse must follow the pack that produced its request.
 */
package kd.ebg.aqap.banks.ncb.dc.detail;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ncb.dc.helper.Constant;
import kd.ebg.aqap.banks.ncb.dc.helper.Parser;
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
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {


    private EBGLogger logger = EBGLogger.getInstance().getLogger(DetailImpl.class);

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/i2sc-client/ClientServlet/client.do");
    }


    @Override
    public String getDeveloper() {
        return "ebgdev";
    }


    @Override
    public String getBizCode() {
        return "0003";
    }


    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询交易明细", "DetailImpl_0", "ebg-aqap-banks-ncb-dc", new Object[0]);
    }

    @Override
    public String pack(BankDetailRequest bankDetailRequest) {
        // The page tag is a starting record number, sent as CurrentCount, not a page index.
        String pageTag = getCurrentPage();
        // 如果开始页码是0，实际表示的是初始页1
        if ("0".equals(pageTag)) {
            pageTag = "1";
            // Stored back so that parseDetail, which computes the next start from getCurrentPage,
            // continues from 1 rather than 0.
            this.setCurrentPage(pageTag);
        }
        return new DetailPacker().packHisDetail(bankDetailRequest, pageTag);
    }

    @Override

    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String rspStr) {
        return new EBBankDetailResponse(this.parseDetail(bankDetailRequest, rspStr));
    }

    @Override
    public boolean isSupportPage() {
        return true;
    }

    /**
     * 解析明细记录
     */
    @SuppressWarnings("unchecked")
    public List<DetailInfo> parseDetail(BankDetailRequest request, String rspStr) {
        List<DetailInfo> detailList = new ArrayList<DetailInfo>();
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse bankResponse = Parser.parserCommonInfo(root);


        // 判断是否为最后一页，否则起始笔数后移10
        if (isLastPage(bankResponse, root)) {
            setLastPage(true);
        } else {
            // Starting at 1, a full page gives 1 + 9 + 1 = 11, then 21 and so on; getCurrentPage
            // must parse as an integer here.
            int nextPageTag = 1 + 9 + Integer.parseInt(this.getCurrentPage());
            this.setCurrentPage(nextPageTag);
        }

        if ("000000".equals(bankResponse.getResponseCode())) {
            Element resBody = JDomUtils.getChildElement(root, "body");
            Element list = JDomUtils.getChildElement(resBody, "tran_record_list");
            // Each record child of tran_record_list becomes one DetailInfo. An empty list yields
            // no details but is still a success.
            List<Element> records = list.getChildren("record");
            String currencyCode = JDomUtils.getChildText(resBody, "acct_curr");
            // A currency code absent from Constant.currencyMap leaves the currency null.
            currencyCode = Constant.currencyMap.get(currencyCode);

            String accNo = JDomUtils.getChildText(resBody, "acct_no");
            String accName = JDomUtils.getChildText(resBody, "acct_name");
            for (int i = 0; i < records.size(); i++) {
                Element record = records.get(i);
                DetailInfo detail = new DetailInfo();
                detail.setCurrency(currencyCode);
                // Counterparty fields always come from the payee elements, whatever the debit or
                // credit direction.
                detail.setOppAccNo(JDomUtils.getChildText(record, "payee_account_no"));
                detail.setOppAccName(JDomUtils.getChildText(record, "payee_account_name"));
                detail.setAccName(accName);
                detail.setAccNo(accNo);

                String core_seq_no = JDomUtils.getChildText(record, "core_seq_no");
                String transferDate = JDomUtils.getChildText(record, "tran_date");
                String transferTime = JDomUtils.getChildText(record, "tran_time");
                try {
                    // Date and time are joined with a space to fit the pattern, so tran_time must
                    // be six digits in HHmmss form. Any parse failure becomes a service exception
                    // that aborts the whole page.
                    detail.setTransTime(LocalDateTime.parse(transferDate + " " + transferTime, DateTimeFormatter.ofPattern("yyyyMMdd HHmmss")));
                    detail.setTransDate(LocalDateUtil.parserDate(transferDate));
                } catch (Exception e) {
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("交易时间转换格式错误", "DetailImpl_1", "ebg-aqap-banks-ncb-dc", new Object[0]), e);
                }


                BigDecimal amount = new BigDecimal(JDomUtils.getChildText(record, "tran_amount"));

                // The flag is trimmed and compared case-insensitively. D fills the debit amount
                // and C the credit amount, with zero on the other side.
                String CDFlag = record.getChildTextTrim("cd_flag");
                if (CDFlag.equalsIgnoreCase("D")) {
                    detail.setDebitAmount(amount);
                    detail.setCreditAmount(new BigDecimal(0));
                } else if (CDFlag.equalsIgnoreCase("C")) {
                    detail.setDebitAmount(new BigDecimal(0));
                    detail.setCreditAmount(amount);
                }

                BigDecimal balance = new BigDecimal(record.getChildTextTrim("curbal"));
                detail.setBalance(balance);
                detail.setUseCn(JDomUtils.getChildText(record, "pay_usage"));
                detail.setExplanation(JDomUtils.getChildText(record, "remark"));
                String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(record);
                detail.setJsonMap(jsonStr);
                // core_seq_no becomes the bank detail number and is also one of the unique-rule
                // fields in NcbDcMetaDataImpl.
                detail.setBankDetailNo(core_seq_no);
                detailList.add(detail);
            }
        } else if (!"SE50043".equals(bankResponse.getResponseCode())) {
            String errorMsg = String.format(ResManager.loadKDString("明细查询失败 :%1$s", "DetailImpl_3", "ebg-aqap-banks-ncb-dc", new Object[0]), bankResponse.getResponseMessage());
            throw EBExceiptionUtil.serviceException(errorMsg);
        }
        return detailList;
    }

    /**
     * 是否为最后一页
     */
    public boolean isLastPage(BankResponse bankResponse, Element root) {
        if (!"000000".equals(bankResponse.getResponseCode())) {// 非成功码
            logger.info("最后一页：返回码不是成功码");
            return true;
        }
        Element body = JDomUtils.getChildElement(root, "body");
        String num = body.getChildText("current_count");
        logger.info("当前笔数：" + num);
        // A missing or empty current_count counts as 0 and ends paging. A value of 10 or more
        // means a full page and another request.
        int retRecords = Integer.parseInt(StringUtils.isEmpty(num) ? "0" : num);
        if (retRecords < 10) {
            logger.info("当前笔数小于10，为最后一页");
            return true;
        } else {
            logger.info("*****存在下一页******");
            return false;
        }
    }

}
