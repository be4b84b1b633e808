/*
 * Looks up the bank's platform serial number for a batch, which CompanyBatchPayQueryImpl needs for
 * its serial_no field. getSerialCode runs a fresh instance through doBiz, and pack asks for the
 * records over the request date. parse finds the record whose column 1 equals the request's batch
 * id and returns its column 0 in the response's extData. match returns false, so this class is not
 * chosen by matching and is reached through getSerialCode.
 */
package kd.ebg.aqap.banks.njb.dc.services.payment.otherbank.batch;

import java.time.format.DateTimeFormatter;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.njb.dc.services.proxy.FileProxy;
import kd.ebg.aqap.banks.njb.dc.utils.GLBPacker;
import kd.ebg.aqap.banks.njb.dc.utils.GLBParser;
import kd.ebg.aqap.banks.njb.dc.utils.TCommon;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class CompanyBatchSerialCodeQueryImpl extends AbstractQueryPayImpl implements IQueryPay {
    @Override
    public EBBankPayResponse queryPay(BankPayRequest request) {
        return doBiz(request);
    }

    /**
     * Runs a new instance rather than this one and returns only the extData string. Exceptions
     * from parse, such as an error code or an empty result, pass up to the caller.
     */
    public String getSerialCode(BankPayRequest request) {
        CompanyBatchSerialCodeQueryImpl companyBatchSerialCodeQuery = new CompanyBatchSerialCodeQueryImpl();
        EBBankPayResponse payResponse = companyBatchSerialCodeQuery.doBiz(request);
        return payResponse.getExtData();
    }

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public String getDeveloper() {
        return "developer";
    }

    @Override
    public String getBizCode() {
        return "";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询平台流水号", "CompanyBatchSerialCodeQueryImpl_2", "ebg-aqap-banks-njb-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo info) {
        return false;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        Element ebank_root = new Element("ap");
        JDomUtils.addChild(ebank_root, GLBPacker.getHeadPackerData("200112", "0"));
        Element body = new Element("body");
        // Only the first payment's request time is used for both dates.
        PaymentInfo[] paymentInfo = bankPayRequest.getPaymentInfoAsArray();
        JDomUtils.addChild(body, "start_date", paymentInfo[0].getRequestTime().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        // end_date is the request time plus 80 seconds. It falls on the next day only when the
        // request was made in the last 80 seconds before midnight; for example, 23:59:00 becomes
        // 00:00:20 of the following day. Otherwise both dates are equal.
        JDomUtils.addChild(body, "end_date", paymentInfo[0].getRequestTime().plusSeconds(80).format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(ebank_root, body);

        String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(ebank_root, RequestContextUtils.getCharset());
        return TCommon.createCommonMsg(xmlStr);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String respStr) {
        String serialCode = "";
        Element root = JDomUtils.string2Root(TCommon.parseRecvMsg(respStr), RequestContextUtils.getCharset());
        Element head = root.getChild("head");
        BankResponse bankResponse = GLBParser.parseHeader(head);
        String responseCode = bankResponse.getResponseCode();
        //查询成功
        if ("0000".equals(responseCode)) {
            Element body = root.getChild("body");
            // parseInt throws NumberFormatException when record_num or field_num is missing or not
            // numeric. A zero in either one throws a service exception instead.
            int record_num = Integer.parseInt(body.getChildTextTrim("record_num"));
            int field_num = Integer.parseInt(body.getChildTextTrim("field_num"));
            if (record_num != 0 && field_num != 0) {
                String serial_record = "";
                // As in the batch query, file_flag comes from head: 0 means inline serial_record,
                // and 1 means a file downloaded by name. Any other value leaves serial_record as
                // the empty string.
                if ("0".equals(head.getChildTextTrim("file_flag"))) {
                    //返回值
                    serial_record = body.getChildTextTrim("serial_record");
                    //返回内容
                } else if ("1".equals(head.getChildTextTrim("file_flag"))) {
                    //返回文件
                    String file_name = body.getChildTextTrim("file_name");
                    serial_record = new FileProxy().download(file_name);
                }
                String[][] serialArray = GLBParser.parseMFS(serial_record, record_num, field_num);
                String bankBatchSeqID = bankPayRequest.getBankBatchSeqID();
                // Column 1 is compared with the batch id, and column 0 is taken as the serial
                // number. The first matching row wins, and with no match the empty string is
                // returned rather than an error.
                for (String[] item : serialArray) {
                    if (item[1].equals(bankBatchSeqID)) {
                        serialCode = item[0];
                        break;
                    }
                }
                EBBankPayResponse ebBankPayResponse = new EBBankPayResponse();
                ebBankPayResponse.setExtData(serialCode);
                return ebBankPayResponse;
            } else {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("查询平台流水号出错,银行未返回流水号记录",
                        "CompanyBatchSerialCodeQueryImpl_0", "ebg-aqap-banks-njb-dc", new Object[0]));
            }
            //查询失败
        } else {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("查询平台流水号出错",
                    "CompanyBatchSerialCodeQueryImpl_1", "ebg-aqap-banks-njb-dc", new Object[0]));
        }
    }
}
