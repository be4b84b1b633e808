/*
 * Writes bank account records and their account-level attribute rows to the platform's entity
 * store, and reports which currencies are available or supported per bank version. save inserts a
 * new account after resolving its bank version, currency, bank login and optional administrative
 * region; when the account number already exists, it hands over to update. Attribute rows hold
 * key/value pairs tied to the account number. save builds them from the bank version's property
 * configuration, while update only refreshes three existing ones. Both write paths run their saves
 * in one required transaction that rolls back on any exception.
 */
package kd.ebg.aqap.common.framework.services;

import com.alibaba.dubbo.config.annotation.Service;
import com.google.common.collect.Lists;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.currency.BankCurrencyKey;
import kd.ebg.egf.common.model.currency.IsoCurrency;
import kd.ebg.egf.common.repository.currency.BankCurrencyRepository;
import kd.ebg.egf.common.repository.currency.IsoCurrencyRepository;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

@Service
public class BankAcntOpService {
    /**
     * Entity keys used in queries and saves: bank accounts, generic key/value attribute rows, bank
     * versions and bank currencies.
     */
    final String BANKACNT_ENTITY = "aqap_bank_acnt";
    final String ENTITY_KEY_OBJECT_PROPERTIES = "aqap_object_properties";
    final String ENTITY_KEY_BANK = "aqap_bank";
    final String ENTITY_KEY_BANK_CURRENCY = "aqap_bank_currency";
    /**
     * Fallback list of 14 upper-case ISO codes; getEbCurrencies returns this same static list
     * object when the repository has no currencies.
     */
    public static final List<String> EB_CURRENCIES = Lists.newArrayList("CNY", "USD", "HKD", "JPY", "EUR", "GBP", "CHF", "MOP", "TWD", "CAD",
            "AUD", "KRW", "NZD", "SGD");
    /**
     * Eagerly created shared instance handed out by getInstance.
     */
    private static BankAcntOpService instance = new BankAcntOpService();

    public static BankAcntOpService getInstance() {
        return instance;
    }

    /**
     * Returns every ISO code known to the currency repository in upper case, or EB_CURRENCIES when
     * the repository returns null or an empty list; any duplicates from the repository are kept.
     */
    public List<String> getEbCurrencies() {
        IsoCurrencyRepository isoCurrencyRepository = IsoCurrencyRepository.getInstance();
        List<IsoCurrency> isoCurrencies = isoCurrencyRepository.findAll();
        if (isoCurrencies != null && isoCurrencies.size() > 0) {
            List<String> result = new ArrayList<String>(1);

            for (IsoCurrency currency : isoCurrencies) {
                // Locale.ENGLISH makes the upper-casing independent of the server's default
                // locale, so "cny" always becomes "CNY".
                result.add(currency.getIsoCode().toUpperCase(Locale.ENGLISH));
            }

            return result;
        } else {
            return EB_CURRENCIES;
        }
    }

    /**
     * Inserts the account, or delegates to update when a row with the same account number exists;
     * on that path needInsertAttr has no effect. A new account needs an existing bank version, a
     * currency defined for that version and a bank login, otherwise checkNull throws before
     * anything is written.
     */
    public void save(BankAcnt acnt, boolean needInsertAttr) {
        QFilter filter = QFilter.of("number=?", acnt.getAccNo());
        // Only the account number decides between insert and update; custom id plays no part in
        // this check.
        boolean isExist = QueryServiceHelper.exists(BANKACNT_ENTITY, filter.toArray());
        if (isExist) {
            update(acnt);
        } else {
            DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(BANKACNT_ENTITY);
            // 设置银行下的版本
            QFilter qFilter = QFilter.of("number=?", acnt.getBankVersionId());
            DynamicObject bankInfo = BusinessDataServiceHelper.loadSingle(ENTITY_KEY_BANK, "", qFilter.toArray());
            checkNull(ResManager.loadKDString("查询银行版本", "BankAcntService_0", "ebg-aqap-common"), bankInfo,
                    acnt.getBankVersionId());// 银行版本不存在
            // 币种
            qFilter = QFilter.of("bank_version.number=? and number=?", acnt.getBankVersionId(), acnt.getCurrency());
            // The currency row must belong to the requested bank version, since it is looked up by
            // version number and currency code together.
            DynamicObject currencyInfo = BusinessDataServiceHelper.loadSingle(ENTITY_KEY_BANK_CURRENCY, "",
                    qFilter.toArray());
            checkNull(ResManager.loadKDString("查询银行币别", "BankAcntService_1", "ebg-aqap-common"), currencyInfo, acnt.getCurrency());// 银行币别不存在
            // 银行前置机
            qFilter = QFilter.of("number=?", acnt.getBankLoginId());
            DynamicObject bankLoginInfo = BusinessDataServiceHelper.loadSingle("aqap_bank_login", "", qFilter.toArray());
            checkNull(ResManager.loadKDString("查询银行前置机", "BankAcntService_2", "ebg-aqap-common"), bankLoginInfo,
                    acnt.getBankLoginId());// 银行前置机不存在
            // The login's id goes into the bank_login reference below, while the login number is
            // stored separately in bank_login_id.
            String pk = bankLoginInfo.getString("id");

            /**
             * 苍穹平台行政区划
             */
            if (!StringUtils.isEmpty(acnt.getCity())) {
                // 苍穹平台行政区划
                 qFilter = QFilter.like("name", dealAcntCity(acnt.getCity()));
                // A region is resolved only for a non-empty city, using the text dealAcntCity
                // leaves before the city suffix; if no region is found, the save is aborted.
                DynamicObject addrInfo = BusinessDataServiceHelper.loadSingle("bd_admindivision", "", qFilter.toArray());
                checkNull(ResManager.loadKDString("查询苍穹平台行政区划","BankAcntService_3", "ebg-aqap-common"), addrInfo,
                        acnt.getCity());// 行政区划不存在
                // The first property of the loaded region row is what gets stored in addr.
                String addr = addrInfo.getString(0);
                dynamicObject.set("addr", addr); // 行政区化字段
            }
            // 必输字段
            dynamicObject.set("number", acnt.getAccNo());
            dynamicObject.set("name", acnt.getAccName());
            dynamicObject.set("group", bankInfo);
            dynamicObject.set("currency", currencyInfo);
            dynamicObject.set("bank_login", pk);
            // 可选字段
            dynamicObject.set("bank_address", acnt.getBankAddress());
            dynamicObject.set("bank_login_id", acnt.getBankLoginId());
            dynamicObject.set("bank_name", acnt.getBankName());
            dynamicObject.set("bank_short_name", acnt.getBankShortName());
            dynamicObject.set("bank_version_id", acnt.getBankVersionId());
            dynamicObject.set("country", acnt.getCountry());
            dynamicObject.set("city", acnt.getCity());
            dynamicObject.set("province", acnt.getProvince());
            dynamicObject.set("iso_currency", acnt.getCurrency());
            dynamicObject.set("custom_id", acnt.getCustomID());
            // 默认字段
            dynamicObject.set("status", "A");
            // New accounts start with status "A" and enabled, and has_receipt is stored as the
            // text "1" or "0" rather than a boolean.
            dynamicObject.set("enable", 1);
            dynamicObject.set("has_receipt",acnt.getHasReceipt() ? "1":"0");
            String accType = acnt.getAccType();
            // An empty account type or the code "1" is normalised to "normal", and that normalised
            // value is what the bank_accType attribute receives.
            if (StringUtils.isEmpty(accType) || "1".equalsIgnoreCase(accType)) {
                accType = "normal";
            }
            boolean receipt = acnt.getHasReceipt();
            String areaCode = acnt.getAreaCode();
            String cnaps = acnt.getCnaps();
            String switchCode = acnt.getSwiftCode();
            String accNo = acnt.getAccNo();

            DynamicObject[] dynamicObjects = null;
            // Attribute rows are built before the transaction opens, so a required attribute
            // without a default fails the call before the account row is written.
            if (needInsertAttr) {
                // 保存总线属性表
                List<PropertyConfigItem> propertyConfigs = BankBundleManager.getInstance()
                        .getBankVersionInfo(acnt.getBankVersionId()).getPropertyConfig().getAllPropertyConfigItems();
                // Only configuration items flagged as account-level become attribute rows; the
                // array is sized to this filtered count and i indexes into it.
                List<PropertyConfigItem> configItemInfos = propertyConfigs.stream().filter(configItemInfo -> configItemInfo.isAccNo()).collect(Collectors.toList());
                int i = 0;
                if (CollectionUtil.isNotEmpty(configItemInfos)) {
                    dynamicObjects = new DynamicObject[configItemInfos.size()];
                    for (PropertyConfigItem c : configItemInfos) {
                        // A required item is checked only against its configured default values,
                        // before any of the key overrides below are applied.
                        if (c.isMustInput() && CollectionUtil.isEmpty(c.getDefaultValues())) {
                            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("%1$s字段[%2$s]不允许为空",
                                    "BankAcntService_10", "ebg-aqap-common"), c.getName(), c.getKey()));
                        }
                        String val = "";
                        // Each value starts as the first configured default, or an empty string,
                        // and is then replaced for the known keys below; for those keys the
                        // replacement is null when the matching account field is null.
                        if (c.getDefaultValues() != null && c.getDefaultValues().size() > 0) {
                            val = c.getDefaultValues().get(0);
                        }
                        if (c.getKey().equalsIgnoreCase("bank_accType")) val = accType;
                        else if (c.getKey().equalsIgnoreCase("bank_isReceipt")) val = String.valueOf(receipt);
                        else if (c.getKey().equalsIgnoreCase("bank_area_code")) val = areaCode;
                        else if (c.getKey().equalsIgnoreCase("bank_cnap")) val = cnaps;
                        else if (c.getKey().equalsIgnoreCase("bank_swift_code")) val = switchCode;
                        else if (c.getKey().equalsIgnoreCase("accno_search_limit")) {
                            // accno_search_limit becomes "true" only when the bank version has a
                            // configured detail search date earlier than today; with no date, or a
                            // date of today or later, it stays "false".
                            val = "false";
                            String detailSerachDateStr = BankPropertyConfig.getBankDetailSearchDate(acnt.getBankVersionId());
                            if (StringUtils.isNotEmpty(detailSerachDateStr)) {
                                // Dashes are stripped so that both yyyy-MM-dd and yyyyMMdd parse
                                // with the basic ISO pattern; any other layout makes
                                // LocalDate.parse throw.
                                LocalDate detailSearchDate = LocalDate.parse(detailSerachDateStr.replace("-", ""), DateTimeFormatter.BASIC_ISO_DATE);
                                if (detailSearchDate.isBefore(LocalDate.now())) {
                                    val = "true";
                                }
                            }
                        }
                        dynamicObjects[i] = createDataEntity(c.getKey(), val, accNo);
                        i++;
                    }
                }
            }
            // The account row and its attribute rows share one transaction: any failure marks it
            // for rollback and is rethrown as a service exception, and the handle is closed in
            // every case.
            TXHandle h = TX.required();
            try {
                Object[] objects = SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
                // A null result is turned into an exception inside the try, so it also passes
                // through the rollback branch.
                if (objects == null) {
                    throw new Exception(ResManager.loadKDString("账号保存数据库失败", "BankAcntService_6", "ebg-aqap-common"));// 账号保存数据库失败
                }
                if (dynamicObjects != null && dynamicObjects.length > 0)
                    SaveServiceHelper.save(dynamicObjects);
            } catch (Exception ex) {
                h.markRollback();
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("数据库保存异常", "BankAcntService_7", "ebg-aqap-common"), ex);// 数据库保存异常
            } finally {
                h.close();
            }
        }
    }

    /**
     * Builds one unsaved attribute row keyed by attribute key and account number under the fixed
     * object name BANK_BUSINESS, the same triple getObjectEntity uses to find it again.
     */
    private DynamicObject createDataEntity(String key, Object value, String accno) {
        DynamicObject dataEntity = BusinessDataServiceHelper.newDynamicObject(ENTITY_KEY_OBJECT_PROPERTIES);
        dataEntity.set("attr_key", key);
        dataEntity.set("attr_value", value);
        dataEntity.set("object_id", accno);
        dataEntity.set("object_name", "BANK_BUSINESS");
        return dataEntity;
    }

    /**
     * Rewrites an account found by both number and custom id; when no such row exists, the method
     * returns without change or error. It repeats the lookups and checks of save, but leaves
     * number, status and custom_id as they are.
     */
    public void update(BankAcnt acnt) {
        String selectProperties = "name,group,currency,bank_login,addr,bank_address,bank_login_id,bank_name,bank_short_name,bank_version_id,country,city,"
                + "province,iso_currency,enable,has_receipt";
        QFilter filter = QFilter.of("number=? and custom_id=?", acnt.getAccNo(), acnt.getCustomID());
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(BANKACNT_ENTITY, selectProperties, filter.toArray());
        if (dynamicObject != null) {// 账号更新
            // 设置银行下的版本
            QFilter qFilter = QFilter.of("number=?", acnt.getBankVersionId());
            DynamicObject bankInfo = BusinessDataServiceHelper.loadSingle(ENTITY_KEY_BANK, "", qFilter.toArray());
            checkNull(ResManager.loadKDString("查询银行版本", "BankAcntService_0", "ebg-aqap-common"), bankInfo,
                    acnt.getBankVersionId());// 银行版本不存在
            // 币种
            qFilter = QFilter.of("bank_version.number=? and number=?", acnt.getBankVersionId(), acnt.getCurrency());
            DynamicObject currencyInfo = BusinessDataServiceHelper.loadSingle(ENTITY_KEY_BANK_CURRENCY, "",
                    qFilter.toArray());
            checkNull(ResManager.loadKDString("查询银行币别", "BankAcntService_1", "ebg-aqap-common"), currencyInfo, acnt.getCurrency());// 银行币别不存在
            // 银行前置机
            qFilter = QFilter.of("number=?", acnt.getBankLoginId());
            DynamicObject bankLoginInfo = BusinessDataServiceHelper.loadSingle("aqap_bank_login", "", qFilter.toArray());
            checkNull(ResManager.loadKDString("查询银行前置机", "BankAcntService_2", "ebg-aqap-common"), bankLoginInfo,
                    acnt.getBankLoginId());// 银行前置机不存在
            String pk = bankLoginInfo.getString("id");

            /**
             * 苍穹平台行政区划
             */
            if (!StringUtils.isEmpty(acnt.getCity())) {
                // 苍穹平台行政区划
                qFilter = QFilter.like("name", dealAcntCity(acnt.getCity()));
                DynamicObject addrInfo = BusinessDataServiceHelper.loadSingle("bd_admindivision", "", qFilter.toArray());
                checkNull(ResManager.loadKDString("查询苍穹平台行政区划","BankAcntService_3", "ebg-aqap-common"), addrInfo,
                        acnt.getCity());// 行政区划不存在
                String addr = addrInfo.getString(0);
                dynamicObject.set("addr", addr); // 行政区化字段
            }
            // 必输字段
            dynamicObject.set("name", acnt.getAccName());
            dynamicObject.set("group", bankInfo);
            dynamicObject.set("currency", currencyInfo);
            dynamicObject.set("bank_login", pk);
            // 可选字段
            dynamicObject.set("bank_address", acnt.getBankAddress());
            dynamicObject.set("bank_login_id", acnt.getBankLoginId());
            dynamicObject.set("bank_name", acnt.getBankName());
            dynamicObject.set("bank_short_name", acnt.getBankShortName());
            dynamicObject.set("bank_version_id", acnt.getBankVersionId());
            dynamicObject.set("country", acnt.getCountry());
            dynamicObject.set("city", acnt.getCity());
            dynamicObject.set("province", acnt.getProvince());
            dynamicObject.set("iso_currency", acnt.getCurrency());
            // 默认字段
            dynamicObject.set("has_receipt",acnt.getHasReceipt() ? "1":"0");
            dynamicObject.set("enable", 1);
            String accType = acnt.getAccType();
            if (StringUtils.isEmpty(accType) || "1".equalsIgnoreCase(accType)) {
                accType = "normal";
            }
            boolean receipt = acnt.getHasReceipt();
            String cnaps = acnt.getCnaps();
            String accNo = acnt.getAccNo();
            // Only these three attributes are refreshed on update, and only where a row already
            // exists, so missing attribute rows are not created; here the receipt flag is passed
            // as a Boolean rather than as text.
            Map<String, Object> params = new HashMap<>(16);
            params.put("bank_accType", accType);
            params.put("bank_isReceipt", receipt);
            params.put("bank_cnap", cnaps);
            List<DynamicObject> dynamicObjectList = getDynamicObjList(params, accNo);

            // The account and attribute updates run in one transaction with the same
            // rollback-and-wrap handling as save.
            TXHandle h = TX.required();
            try {
                SaveServiceHelper.update(new DynamicObject[]{dynamicObject});
                SaveServiceHelper.update(dynamicObjectList.toArray(new DynamicObject[dynamicObjectList.size()]));
            } catch (Exception ex) {
                h.markRollback();
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("数据库保存异常", "BankAcntService_7", "ebg-aqap-common"), ex);
            } finally {
                h.close();
            }
            // 重新加载账号，银行前置机为空时补上
            filter = QFilter.of("number=? and custom_id=?", acnt.getAccNo(), acnt.getCustomID());
            // After the commit the account is read again; if its bank_login reference is still
            // empty, the login id is set and saved in a separate update outside the transaction.
            DynamicObject dynamicObject1 = BusinessDataServiceHelper.loadSingle(BANKACNT_ENTITY, selectProperties, filter.toArray());
            if (dynamicObject1.getDynamicObject("bank_login") == null) {
                dynamicObject1.set("bank_login", pk);
                SaveServiceHelper.update(new DynamicObject[]{dynamicObject1});
            }
        }
    }

    /**
     * Throws a localized service exception naming the lookup and the missing key when obj is null;
     * otherwise it does nothing.
     */
    private void checkNull(String tip, DynamicObject obj, String info) {
        if (obj == null) {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("%1$s,[%2$s]不存在",
                            "BankAcntService_11", "ebg-aqap-common", new Object[0]), tip, info));
        }
    }

    /**
     * Returns the text before the first occurrence of the localized city suffix (default "市"),
     * e.g. "上海市浦东" gives "上海". When the suffix is absent or is the first character, the input is
     * returned whole.
     */
    private String dealAcntCity(String city) {
        // 第一个市
        int index = city.indexOf(ResManager.loadKDString("市", "BankAcntService_9", "ebg-aqap-common"));
        if (index > 0) {
            return city.substring(0, index);
        }
        return city;
    }

    /**
     * Collects the stored attribute rows for the given keys, each with its new value set; keys
     * with no stored row are dropped, so the list may be empty.
     */
    private List<DynamicObject> getDynamicObjList(Map<String, Object> params, String accNo) {
        DynamicObject dynamicObject;
        List<DynamicObject> dynamicObjectList = new ArrayList<>(1);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            dynamicObject = getObjectEntity(entry.getKey(), entry.getValue(), accNo);
            if (dynamicObject != null) dynamicObjectList.add(dynamicObject);
        }
        return dynamicObjectList;
    }

    /**
     * Loads only attr_value of the single row matching key, account number and BANK_BUSINESS, then
     * sets the new value in memory and returns the row, or returns null when no row exists.
     */
    private DynamicObject getObjectEntity(String key, Object value, String accNo) {
        QFilter filter = QFilter.of("attr_key=? and object_id=? and object_name=?", key, accNo, "BANK_BUSINESS");
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(ENTITY_KEY_OBJECT_PROPERTIES, "attr_value", filter.toArray());
        if (dynamicObject != null) dynamicObject.set("attr_value", value);
        return dynamicObject;
    }

    /**
     * Checks the currency against entries registered under custom id "admin" first, and only when
     * none exists falls back to the given customer number; a hit under "admin" returns true
     * whatever customerNo is.
     */
    public boolean currencySupportedByBankVersionID(String isoCurrency, String bankVersionId, String customerNo) {
        BankCurrencyRepository bankCurrencyRepository = BankCurrencyRepository.getInstance();
        BankCurrencyKey key = new BankCurrencyKey();
        key.setBankVersionId(bankVersionId);
        key.setCustomID("admin");
        key.setIsoCode(isoCurrency);

        if (!bankCurrencyRepository.existsById(key)) {
            key.setCustomID(customerNo);

            return bankCurrencyRepository.existsById(key);
        }

        return true;
    }

}
