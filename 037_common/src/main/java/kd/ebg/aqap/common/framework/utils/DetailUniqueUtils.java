/*
 * Builds the unique sequence that identifies a transaction detail. Bank data, either an XML
 * element or a delimited header/content pair, is first flattened into a JSON map of field name to
 * value. The bank version's unique rule, a map of field name to value type, then picks fields from
 * that map, formats each one by type through getDataFormat and joins them with '|'. The sequence
 * and the bank version's unique-rule version are written onto the DetailInfo. One overload takes
 * the bank version from EBContext; the other takes it, the JSON map and the account number from
 * the detail itself.
 */
package kd.ebg.aqap.common.framework.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.utils.BankUniqueSeqUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.JsonUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom.Element;

public class DetailUniqueUtils {

    private static DetailUniqueUtils util;

    /**
     * The instance is created lazily, and synchronized makes concurrent first calls share one
     * instance.
     */
    public static synchronized DetailUniqueUtils getInstance() {
        if (util == null) {
            util = new DetailUniqueUtils();
        }
        return util;
    }

    public void buildDetailUniqueSeq(Element element, String accNo, DetailInfo detailInfo) {
        buildDetailUniqueSeq(accNo, getDetailJsonWithStructuredData(element), detailInfo);
    }

    public void buildDetailUniqueSeq(String base, String content, String spliter, String accNo, DetailInfo detailInfo) {
        buildDetailUniqueSeq(accNo, getDetailJsonWithNonStructuredData(base, content, spliter), detailInfo);
    }

    public String getDetailJsonWithStructuredData(Element element) {
        Map<String, String> jsonMap = new HashMap<String, String>();
        if (element != null) {
            List children = element.getChildren();
            for (int i = 0; i < children.size(); i++) {
                Element node = (Element) children.get(i);
                // The key is the child's name and the value is the trimmed text of the first child
                // with that name, so repeated names all yield that first child's text.
                jsonMap.put(node.getName(),
                        element.getChildTextTrim(node.getName()));
            }
        }
        return JsonUtil.toJson(jsonMap);
    }

    public String getDetailJsonWithNonStructuredData(String base, String content, String spliter) {
        Map<String, String> jsonMap = new HashMap<String, String>();
        if (StringUtils.isNotEmpty(base) && StringUtils.isNotEmpty(content)) {
            // split takes a regular expression; base fields past the last content field are left
            // out.
            String[] BaseAttr = base.split(spliter);
            String[] items = content.split(spliter);
            for (int i = 0; i < BaseAttr.length && i < items.length; i++) {
                jsonMap.put(BaseAttr[i], items[i]);
            }
        }
        return JsonUtil.toJson(jsonMap);
    }

    public void buildDetailUniqueSeq(String accNo, String jsonStr, DetailInfo detailInfo) {
        String bankVersionId = EBContext.getContext().getBankVersionID();
        BankMetaDataCollector impl = BankBundleManager.getInstance().getBankMetaDataCollectorImpl(bankVersionId);
        Map<String, String> map = impl.getDetailUniqueRule();
        // With no rule for the bank version, the detail is left without a sequence or version.
        if (map == null || map.isEmpty()) {
            return;
        }
        StringBuilder uniqueSeq = new StringBuilder();
        Map<String, Object> jsonMap = JsonUtil.fromJson(jsonStr, Map.class);
        // Every rule field contributes one slot, in the rule map's iteration order. "accNo" takes
        // the account number argument, and a field missing from the JSON leaves an empty slot, so
        // rules accNo and amount with no amount give "6222|".
        for (Map.Entry<String, String> entryKey : map.entrySet()) {
            if ("accNo".equals(entryKey.getKey())) {
                uniqueSeq.append(accNo);
            } else if (jsonMap.containsKey(entryKey.getKey())) {
                String value = jsonMap.get(entryKey.getKey()).toString();
                uniqueSeq.append(getDataFormat(entryKey.getValue(), value));
            }
            uniqueSeq.append('|');
        }
        String unique = uniqueSeq.toString();
        // This drops the trailing '|'. The rule map is non-empty here, so at least one separator
        // was appended.
        unique = unique.substring(0, unique.length() - 1);
        detailInfo.setUniqueSeq(unique);
        // The rule version is stored beside the sequence so it is known which rule produced it.
        String detailUniqueVersion = BankBundleManager.getInstance().getBankVersionInfo(bankVersionId).getDetailUniqueVersion();
        detailInfo.setUniqueVersion(detailUniqueVersion);
    }

    public void buildDetailUniqueSeq(DetailInfo detailInfo) {
        String bankVersionId = detailInfo.getBankVersionID();
        BankMetaDataCollector impl = BankBundleManager.getInstance().getBankMetaDataCollectorImpl(bankVersionId);
        Map<String, String> map = impl.getDetailUniqueRule();
        if (map == null || map.isEmpty()) {
            return;
        }
        StringBuilder uniqueSeq = new StringBuilder();
        String jsonStr = detailInfo.getJsonMap();
        // Plugins must fill jsonMap before this overload is used. An empty one raises a service
        // exception instead of producing a sequence made only of account numbers and separators.
        if (StringUtils.isEmpty(jsonStr)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("交易明细主键构建失败，当前银行插件jsonMap值为空，请联系管理员", "DetailUniqueUtils_0", "ebg-aqap-common"));
        }
        Map<String, Object> jsonMap = JsonUtil.fromJson(jsonStr, Map.class);
        for (Map.Entry<String, String> entryKey : map.entrySet()) {
            if ("accNo".equals(entryKey.getKey())) {
                uniqueSeq.append(detailInfo.getAccNo());
            } else if (jsonMap.containsKey(entryKey.getKey())) {
                String value = jsonMap.get(entryKey.getKey()).toString();
                uniqueSeq.append(getDataFormat(entryKey.getValue(), value));
            }
            uniqueSeq.append('|');
        }
        String unique = uniqueSeq.toString();
        unique = unique.substring(0,unique.length() -1);
        detailInfo.setUniqueSeq(unique);
        String detailUniqueVersion = BankBundleManager.getInstance().getBankVersionInfo(bankVersionId).getDetailUniqueVersion();
        detailInfo.setUniqueVersion(detailUniqueVersion);
    }

    public static String getDataFormat(String type, String value) {
        // An empty value gives an empty slot whatever its type, and an unknown type passes through
        // unchanged.
        if (StringUtils.isEmpty(value)) {
            return "";
        }
        if (DetailUniqueTypeEnum.STRING.getType().equals(type)) {
            return value;
        } else if (DetailUniqueTypeEnum.TIMESTAMP.getType().equals(type)) {
            // Timestamps keep only their first 19 characters and then lose '-', '.' and spaces:
            // 2022-04-22-09.22.55.274359 becomes 2022-04-22-09.22.55 and then 20220422092255.
            if (value.length() > 19) {
                value = value.substring(0, 19);
            }
            return value.replace("-", "").replace(".", "").replace(" ", "");
        } else if (DetailUniqueTypeEnum.BIGDECIMAL.getType().equals(type)) {
            // Number formatting is left to BankUniqueSeqUtil.parseNumber.
            return BankUniqueSeqUtil.parseNumber(value);
        }
        return value;
    }

    //测试
    public static void main(String[] args) {
        // This prints the timestamp example traced above.
        System.out.println(getDataFormat(DetailUniqueTypeEnum.TIMESTAMP.getType(), "2022-04-22-09.22.55.274359"));
    }
}
