/*
 * Builds the receipt matching number for a transaction detail so the detail can be paired with its
 * receipt. Detail records are first flattened into JSON maps, either from XML element children or
 * from two delimited strings. getReceiptNo reads the current bank version from EBContext and gets
 * a rule map from getMatchRule. That map is the bank's default detail rule, overridden by a
 * user-defined rule and its parameters from base data. getReceiptNo then fills the map with detail
 * values and joins them with hyphens.
 */
package kd.ebg.aqap.common.framework.match;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.utils.JsonUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom.Element;

/**
 * 回单匹配规则
 */
public class MatchRule {
    private static final String entity = "receipt_bd_match_rule";//基础资料-回单匹配规则
    private static final String properties = "id,number,name,match_rule,bank_version";
    private static final String match_param_entity = "receipt_bd_match_param";//基础资料-回单匹配参数
    private static final String match_param_properties = "number,name,detail_param,receipt_param,ref_id";

    private static MatchRule instance;

    public static synchronized MatchRule getInstance() {
        if (instance == null) {
            instance = new MatchRule();
        }
        return instance;
    }

    /**
     * 获取结构化报文解析成的json
     */
    public String getDetailJsonWithStructuredData(Element element) {
        Map<String, String> jsonMap = new HashMap<>(16);
        if (element != null) {
            List children = element.getChildren();
            for (int i = 0; i < children.size(); i++) {
                Element node = (Element) children.get(i);
                // Each direct child becomes a key. getChildTextTrim looks children up by name, so
                // repeated child names all take the trimmed text of the first such child.
                jsonMap.put(node.getName(), element.getChildTextTrim(node.getName()));
            }
        }
        // A null element yields an empty JSON object.
        return JsonUtil.toJson(jsonMap);
    }

    /**
     * 获取非结构化报文解析成的json
     *
     * @param base    基础字段
     * @param content 字段内容
     */
    public String getDetailJsonWithNonStructuredData(String base, String content, String spliter) {
        Map<String, String> jsonMap = new HashMap<>(16);
        if (StringUtils.isNotEmpty(base) && StringUtils.isNotEmpty(content)) {
            String[] BaseAttr = StringUtils.split(base, spliter);
            String[] items = StringUtils.split(content, spliter);
            // Names and values pair by position and stop at the shorter array: base split into
            // a,b,c with content split into 1,2 gives {a:1,b:2}.
            for (int i = 0; i < BaseAttr.length && i < items.length; i++) {
                jsonMap.put(BaseAttr[i], items[i]);
            }
        }
        return JsonUtil.toJson(jsonMap);
    }

    /**
     * 获取回单信息
     *
     * @param accNo       账号
     * @param transDate   交易日期
     * @param jsonStr 参数
     */
    public String getReceiptNo(String accNo,
                               String transDate,
                               String jsonStr) {
        String bankVersionId = EBContext.getContext().getBankVersionID();
        Map<String, String> matchRuleMap = getMatchRule(bankVersionId);
        Map<String, Object> jsonMap = JsonUtil.fromJson(jsonStr, Map.class);
        // Rewrites each rule entry in place. Keys accNo and transDate, in any case, take the
        // arguments, and baseMatchRule keeps its pattern. Every other key's value names a detail
        // JSON field and is replaced by that field's text, or by e when the field is absent.
        for (Map.Entry<String, String> entry : matchRuleMap.entrySet()) {
            if (entry.getKey().equalsIgnoreCase("accNo")) {
                matchRuleMap.put(entry.getKey(), accNo);
                continue;
            }
            if (entry.getKey().equalsIgnoreCase("transDate")) {
                matchRuleMap.put(entry.getKey(), transDate);
                continue;
            }
            if (entry.getKey().equalsIgnoreCase("baseMatchRule")) {
                continue;
            }
            if (jsonMap.containsKey(entry.getValue())) {
                matchRuleMap.put(entry.getKey(), jsonMap.get(entry.getValue()).toString());
            } else {
                matchRuleMap.put(entry.getKey(), "e");
            }
        }
        String receiptNo = "";
        // The pattern lists rule keys separated by hyphens, and each key's resolved value is
        // appended, with e standing in when that value is missing or empty.
        String baseMatchRule = matchRuleMap.get("baseMatchRule");
        if (StringUtils.isNotEmpty(baseMatchRule)) {
            StringBuilder sb = new StringBuilder();
            String[] baseMatchRules = baseMatchRule.split("-");
            for (String item : baseMatchRules) {
                String value = matchRuleMap.get(item);
                if (StringUtils.isEmpty(value)) {
                    value = "e";
                }
                sb.append(value).append('-');
            }
            receiptNo = sb.toString();
            // Drops the trailing hyphen: pattern accNo-Amount with values 6222 and 100.00 gives
            // 6222-100.00.
            receiptNo = receiptNo.substring(0, receiptNo.length() - 1);
        }
        // The result is capped at 255 characters; an empty pattern returns an empty string.
        if (receiptNo.length() > 255) {
            receiptNo = receiptNo.substring(0, 255);
        }
        return receiptNo;
    }


    /**
     * 获取设置的匹配规则
     */
    private Map<String, String> getMatchRule(String bankVersion) {
        // The map under default from the bank's metadata collector receives every put below, and
        // getReceiptNo later writes into it as well.
        BankMetaDataCollector impl = BankBundleManager.getInstance()
                .getBankMetaDataCollectorImpl(bankVersion);
        Map<String, String> matchRuleMap = impl.getDetailNoRule().get("default");
        // This fallback pattern applies when the bank version has no user-defined rule.
        String baseMatchRule = "accNo-oppAccNo-transDate-Amount-cdFlag-serialNo";//回单匹配字段
        // Only a rule record numbered define for this bank version counts. Its match_rule replaces
        // the pattern, and each linked parameter maps its number to a detail field name,
        // overriding default entries with the same key.
        QFilter filter = QFilter.of("bank_version=? and number=?", new Object[]{bankVersion, "define"});
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(entity, properties, filter.toArray());
        if (dynamicObject != null) {
            String refId = dynamicObject.getString("id");
            baseMatchRule = dynamicObject.getString("match_rule");
            filter = QFilter.of("ref_id = ?", new Object[]{refId});
            DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(match_param_entity, match_param_properties, filter.toArray());
            if (dynamicObjects != null && dynamicObjects.length > 0) {
                for (int i = 0; i < dynamicObjects.length; i++) {
                    String matchParam = dynamicObjects[i].getString("number");
                    String detailParam = dynamicObjects[i].getString("detail_param");
                    matchRuleMap.put(matchParam, detailParam);
                }
            }
        }
        // The pattern is stored under baseMatchRule so getReceiptNo reads it from the same map.
        matchRuleMap.put("baseMatchRule", baseMatchRule);
        return matchRuleMap;
    }


}
