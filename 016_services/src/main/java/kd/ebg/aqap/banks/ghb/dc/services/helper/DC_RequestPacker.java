/*
 * Builds XML request messages. createCommonHead makes the Head element, and getDetailsMessageFYI
 * wraps it with a Body holding one List of one Map of query parameters for the detail service
 * code. The result is serialised in the request context's charset.
 */
package kd.ebg.aqap.banks.ghb.dc.services.helper;

import java.time.LocalDate;
import java.util.Date;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class DC_RequestPacker {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(DC_RequestPacker.class);

    /**
     * The timestamp is taken at call time as yyyy-MM-dd HH:mm:ss. ERPJnlNo is added only for a
     * non-null, non-empty journal number, so a null value gives a head with just two children.
     */
    public static Element createCommonHead(String transCode, String erpJnlNo) {
        Element element = new Element("Head");
        JDomUtils.addChild(element, "TrsCode", transCode);
        JDomUtils.addChild(element, "ERPTrsTimestamp", DateTimeUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
        if ((erpJnlNo != null) && (!erpJnlNo.isEmpty())) {
            JDomUtils.addChild(element, "ERPJnlNo", erpJnlNo);
        }
        return element;
    }

    /**
     * <body>
     *   <list>
     *   <map>
     *     <item1> <content1> </item1>
     *     <item2> <content2> </item2>
     *     <item3> <content3> </item3>
     *   <map>
     *    …...
     * </list>
     *
     * </body>
     * @param bankAcnt
     * @param startDate
     * @param endDate
     * @return
     */
    public static String getDetailsMessageFYI(BankAcnt bankAcnt,LocalDate startDate,LocalDate endDate) {
        Element message = new Element("Message");

        Element head = createCommonHead(BankCode.DETAIL_CODE, null);

        Element body = new Element("Body");
        Element list = new Element("List");
        Element map = new Element("Map");   //一组参数,多个参数可用多个Map,但目前都只需要Map一个参数,所以不需要做重复封装

        // Head and Body are attached before the Map is filled. JDOM keeps live child references,
        // so children added later still appear in the output.
        JDomUtils.addChild(message, head);
        JDomUtils.addChild(message, body);

        JDomUtils.addChild(map, "AcNo", bankAcnt.getAccNo()); //账号
        JDomUtils.addChild(map, "Currency", bankAcnt.getCurrency());//币别
        // Unlike the ZTSA63Q03 request, dates here use the dashed yyyy-MM-dd form.
        JDomUtils.addChild(map, "BeginDate", LocalDateUtil.formatDate(startDate, "yyyy-MM-dd")); //开始日期
        JDomUtils.addChild(map, "EndDate", LocalDateUtil.formatDate(endDate, "yyyy-MM-dd")); //结束日期

        JDomUtils.addChild(list, map);
        JDomUtils.addChild(body, list);

        return JDomUtils.root2String(message, RequestContextUtils.getCharset()); //xml
    }
}
