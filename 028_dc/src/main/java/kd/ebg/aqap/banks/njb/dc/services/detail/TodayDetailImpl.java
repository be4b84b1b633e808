/*
 * Adapts the detail query with code 200110 to the framework's detail interfaces. pack builds the
 * request string with the same ap, header and body layout as DetailPacker.packTodayDetail, except
 * that the body has no as_acno element. parse passes the bank's reply to
 * DetailParser.parseTodayDetail and wraps the resulting list in an EBBankDetailResponse.
 * getBizCode reports the same code that pack puts in the header.
 */
package kd.ebg.aqap.banks.njb.dc.services.detail;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.njb.dc.utils.GLBPacker;
import kd.ebg.aqap.banks.njb.dc.utils.TCommon;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 历史明细
 */
public class TodayDetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(TodayDetailImpl.class);

    @Override
    public boolean match(BankDetailRequest request) {
        // Returns true for every request, so this implementation never declines one on its own.
        return true;
    }

    @Override
    public String pack(BankDetailRequest request) {
        Element ebank_root = new Element("ap");
        // Header code 200110 matches getBizCode and the key used for the field configuration in
        // DetailParser.parseRecord.
        JDomUtils.addChild(ebank_root, GLBPacker.getHeadPackerData("200110", "0"));
        JDomUtils.addChild(ebank_root, this.getDetailRequestBody(request));

        String encoding = RequestContextUtils.getCharset();
        String rqstStr = JDomUtils.root2StringWithoutXMLDeclaration(ebank_root, encoding);

        logger.info("历史明细查询请求报文，内容：" + TCommon.createCommonMsg(rqstStr));
        return TCommon.createCommonMsg(rqstStr);
    }

    /**
     * 组装信息，填充报文
     */
    private Element getDetailRequestBody(BankDetailRequest request) throws EBServiceException {
        // Children are added in the order acno, cur_code, start_date, end_date. Each date is the
        // request's day at midnight in the default zone, formatted as yyyyMMdd.
        Element body = new Element("body");
        //卡号
        JDomUtils.addChild(body, "acno", request.getAcnt().getAccNo());
        //请求的币种
        String wantCy = request.getBankCurrency();
        JDomUtils.addChild(body, "cur_code", wantCy);

        // 交易时间
        ZonedDateTime zonedDateTime = request.getStartDate().atStartOfDay(ZoneId.systemDefault());
        JDomUtils.addChild(body, "start_date",
                DateTimeUtils.format(Date.from(zonedDateTime.toInstant()), "yyyyMMdd"));

        ZonedDateTime zonedDateTime1 = request.getEndDate().atStartOfDay(ZoneId.systemDefault());//endDate
        JDomUtils.addChild(body, "end_date",
                DateTimeUtils.format(Date.from(zonedDateTime1.toInstant()), "yyyyMMdd"));
        return body;
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {
        // Any EBServiceException from the parser, such as one for a ret_code other than 0000 or an
        // empty ext_info failure, leaves this call unchanged.
        return new EBBankDetailResponse(DetailParser.getInstance().parseTodayDetail(request, responseStr));
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        // Same code as the request header built in pack.
        return "200110";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("交易明细查询", "TodayDetailImpl_0", "ebg-aqap-banks-njb-dc", new Object[0]);
    }
}
