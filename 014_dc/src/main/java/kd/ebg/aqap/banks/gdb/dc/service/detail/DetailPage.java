/*
 * Static helpers that read paging state from a paged detail response. Both parse the XML with the
 * request charset and look only at retCode and at the first record's pageFlag. With retCode 000
 * and pageFlag 1, isLastPage returns false and getNextPageTag joins nextRecTranDate,
 * nextRecTranCode and nextRecTranSeq with '-'. Every other case counts as the last page, except a
 * 000 reply with no records element, which throws.
 */
package kd.ebg.aqap.banks.gdb.dc.service.detail;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class DetailPage {
    /**
     * Separates the three next-record fields in the tag; any code that splits the tag must use the
     * same value.
     */
    public static final String splitFlag = "-";

    public static String getNextPageTag(String rspStr) {
        String nextPageTag = "";

        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        Element Message = JDomUtils.getChildElement(root, "Message");
        Element commHead = JDomUtils.getChildElement(Message, "commHead");
        String retCode = JDomUtils.getChildText(commHead, "retCode");
        Element Body = JDomUtils.getChildElement(Message, "Body");

        if ("000".equalsIgnoreCase(retCode)) {
            // A reply with any other retCode skips this block and returns the tag unchanged,
            // without looking at the records.
            Element records = JDomUtils.getChildElement(Body, "records");
            if (records == null) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行没有返回记录", "DetailPage_0", "ebg-aqap-banks-gdb-dc"));
            }
            List<Element> recordList = records.getChildren("record");
            if (recordList.isEmpty()) {
                return nextPageTag;
            }
            // The paging fields are read from the first record only. An empty records element
            // ends paging.
            String pageFlag = JDomUtils.getChildText(recordList.get(0), "pageFlag");
            // 判断是否是最后一页，是，则表示以后没有数据了，不需要再查了，不是，则取出翻页字段
            if ("1".equalsIgnoreCase(pageFlag)) {
                // The three fields are read with getChildTextNotNull and joined in date, code,
                // sequence order: date D, code C and sequence S give D-C-S.
                String nextRecTranDate = JDomUtils.getChildTextNotNull(recordList.get(0), "nextRecTranDate");
                String nextRecTranCode = JDomUtils.getChildTextNotNull(recordList.get(0), "nextRecTranCode");
                String nextRecTranSeq = JDomUtils.getChildTextNotNull(recordList.get(0), "nextRecTranSeq");
                nextPageTag = nextRecTranDate + splitFlag + nextRecTranCode + splitFlag + nextRecTranSeq;
            }
        }
        return nextPageTag;
    }

    public static String getFirstPageTag() {
        return "";
    }

    /**
     * 是否是最后一页
     */
    public static boolean isLastPage(String rspStr) {
        // isLastPage starts true, so any retCode other than 000, and any empty record list, report
        // the last page.
        boolean isLastPage = true;
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        Element Message = JDomUtils.getChildElement(root, "Message");
        Element commHead = JDomUtils.getChildElement(Message, "commHead");
        String retCode = JDomUtils.getChildText(commHead, "retCode");
        Element Body = JDomUtils.getChildElement(Message, "Body");

        if ("000".equalsIgnoreCase(retCode)) {
            Element records = JDomUtils.getChildElement(Body, "records");
            if (records == null) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行没有返回记录", "DetailPage_0", "ebg-aqap-banks-gdb-dc"));
            }
            List<Element> recordList = records.getChildren("record");
            if (recordList.isEmpty()) {
                return isLastPage;
            }
            String pageFlag = JDomUtils.getChildText(recordList.get(0), "pageFlag");
            //判断是否是最后一页，是，则表示以后没有数据了，不需要再查了，不是，则取出翻页字段
            if ("1".equalsIgnoreCase(pageFlag)) {
                isLastPage = false;
            }
        }
        return isLastPage;
    }

}
