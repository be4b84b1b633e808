/*
 * Turns a bank's XML reply to a payment status query into payment states on the caller's
 * PaymentInfo objects, through EBGBusinessUtils.setPaymentState. parseQueryPay handles a query for
 * one payment and parseBatchQueryPay matches many records to many payments. Both read the
 * root-level status first, and read the record list only when that code is "AAAAAAA". Otherwise
 * they ask StatusCodeHelper.isDoingCode whether to mark every payment SUBMITED or UNKNOWN. The
 * state, the record's stt and a "status,statusText" detail string are written straight into the
 * PaymentInfo objects, so nothing is returned.
 */
package kd.ebg.aqap.banks.citic.dc.services;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QueryPayParserProxy {
    /**
     * Only the first PaymentInfo is updated in the success path, so callers should pass a list
     * holding exactly the queried payment. The non-success path updates the whole list.
     */
    public static void parseQueryPay(List<PaymentInfo> paymentInfos, String rspStr) {
        PaymentInfo paymentInfo = paymentInfos.get(0);
        //根据返回信息获取状态值和状态描述
        String encoding = RequestContextUtils.getCharset();
        // The reply is parsed with the charset of the current request context, so the request
        // context must be set before this is called.
        Element root = JDomUtils.string2Root(rspStr,encoding);
        String status = root.getChildText("status");
        String statusText = root.getChildText("statusText");
        // The root code is matched without regard to case here, while parseBatchQueryPay uses an
        // exact match.
        if ("AAAAAAA".equalsIgnoreCase(status)) {//成功
            //获取list字段，并将数据填写到返回对象中
            Element listElement = root.getChild("list");
            List localList = listElement.getChildren();
            // A single-payment query must yield at most one record. Two or more records raise a
            // service exception that reports the count.
            if(localList.size()>1){
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("按单据同步状态出错，返回了%s个结果,应当返回一个结果.", "QueryPayParserProxy_6", "ebg-aqap-banks-citic-dc", new Object[0]), localList.size())
                );
            }
            Element element = (Element) localList.get(0);
            String stt = element.getChildTextTrim("stt");
            String status_record = element.getChildTextTrim("status");
            String statusText_record = element.getChildTextTrim("statusText");
            // Record stt decides the state: "0" is SUCCESS, "1", "3" and "4" are FAIL, "2" is
            // resolved below, and any other value is UNKNOWN. The bank detail passed on joins the
            // record codes, for example "AAAAAAC,<text>".
            if (("0").equalsIgnoreCase(stt)) {
                //支付成功
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS,"",stt,status_record+","+statusText_record);
            }
            else if(("1").equalsIgnoreCase(stt))
            {
                //支付失败
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL,"",stt,status_record+","+statusText_record);
            }
            else if(("3").equalsIgnoreCase(stt))
            {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL,"",stt,status_record+","+statusText_record);
            }
            else if(("4").equalsIgnoreCase(stt))
            {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL,"",stt,status_record+","+statusText_record);
            }
            else if(("2").equalsIgnoreCase(stt)){
                // An stt of "2" becomes SUBMITED only when the record status is "AAAAAAC" and its
                // text equals the configured BOOK_SUCCESS property. For example, stt "2" with
                // status "CCCCCCC" falls through to UNKNOWN.
                if("AAAAAAC".equalsIgnoreCase(status_record) && PropertiesConstants.getValue("BOOK_SUCCESS").equalsIgnoreCase(statusText_record)){
                    //已提交，最终结果未知
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED,"",stt,status_record+","+statusText_record);
                }else {
                    //交易结果未知
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,"",stt,status_record+","+statusText_record);
                }
            }
            else {
                //交易结果未知
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,"",stt,status_record+","+statusText_record);
            }
        } else {
            // With a non-success root code, every payment in the list gets the same state. Codes
            // in StatusCodeHelper's doing set give SUBMITED with the root status and text as bank
            // detail, and any other code gives UNKNOWN.
            if (StatusCodeHelper.isDoingCode(status)) {
                //一直未处理
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中", "QueryPayParserProxy_4", "ebg-aqap-banks-citic-dc", new Object[0]), status, statusText);

            }
            else {
                //交易结果未知
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                        ResManager.loadKDString("交易结果未知","QueryPayParserProxy_5",
                                "ebg-aqap-banks-citic-dc", new Object[0]),status,statusText);
            }

        }
    }

    /**
     * Records and payments are paired by id and not by position, so the reply may list them in any
     * order.
     */
    public static void parseBatchQueryPay(List<PaymentInfo> paymentInfos, String rspStr){
        //根据返回信息获取状态值和状态描述
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(rspStr,encoding);
        String status = root.getChildText("status");
        String statusText = root.getChildText("statusText");
        if("AAAAAAA".equals(status)){//成功
            //获取list字段，并将数据填写到返回对象中
            Element listElement = root.getChild("list");
            List<Element> localList = listElement.getChildren();
            // Records are indexed by clientID. Records with an empty clientID are dropped, and if
            // two records share a clientID the later one replaces the earlier.
            Map<String, CiticbBankResponse> map = new HashMap<>(16);
            for (Element element : localList) {
                String clientID = element.getChildTextTrim("clientID");
                if (!StringUtils.isEmpty(clientID)) {
                    CiticbBankResponse bat = new CiticbBankResponse();
                    bat.setStt(element.getChildTextTrim("stt"));
                    bat.setStatus(element.getChildTextTrim("status"));
                    bat.setStatusText(element.getChildTextTrim("statusText"));
                    map.put(clientID, bat);
                }
            }
            for (int i = 0; i < paymentInfos.size(); i++) {
                // Each payment's bank detail sequence id is the key into the record map. A payment
                // with no matching record keeps its existing state.
                CiticbBankResponse bat = map.get(paymentInfos.get(i).getBankDetailSeqID());
                if (bat != null) {
                    String stt = bat.getStt();
                    String status_record = bat.getStatus();
                    String statusText_record = bat.getStatusText();
                    if (("0").equals(stt)) {
                        //支付成功
                        EBGBusinessUtils.setPaymentState(paymentInfos.get(i), PaymentState.SUCCESS,"",stt,status_record+","+statusText_record);
                    }
                    else if(("1").equals(stt))
                    {
                        //支付失败
                        EBGBusinessUtils.setPaymentState(paymentInfos.get(i), PaymentState.FAIL,"",stt,status_record+","+statusText_record);
                    }
                    else if(("3").equals(stt))
                    {
                        EBGBusinessUtils.setPaymentState(paymentInfos.get(i), PaymentState.FAIL,"",stt,status_record+","+statusText_record);
                    }
                    else if(("4").equals(stt))
                    {
                        EBGBusinessUtils.setPaymentState(paymentInfos.get(i), PaymentState.FAIL,"",stt,status_record+","+statusText_record);
                    }
                    else if(("2").equals(stt))
                    {
                        // Unlike the single query, stt "2" here always gives UNKNOWN and never
                        // SUBMITED.
                        EBGBusinessUtils.setPaymentState(paymentInfos.get(i), PaymentState.UNKNOWN,"",stt,status_record+","+statusText_record);
                    }
                    else
                    {
                        //最终结果未知
                        EBGBusinessUtils.setPaymentState(paymentInfos.get(i), PaymentState.UNKNOWN,"",stt,status_record+","+statusText_record);
                    }
                }
            }
        }
        else{
            // This mirrors the single-query fallback but passes an empty message in place of a
            // localized one.
            if (StatusCodeHelper.isDoingCode(status)) {
                //一直未处理
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", status, statusText);

            }
            else {
                //交易结果未知
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                        "",status,statusText);
            }
        }
    }

}
