/*
 * Reads bank account records of entity aqap_bank_acnt for form plugins. Lookups that need one
 * scalar or an existence check use QueryServiceHelper (plain row query), and those returning
 * account objects use BusinessDataServiceHelper with an explicit field list, so callers can rely
 * only on the fields listed in each method.
 */
package kd.ebg.aqap.formplugin.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

import org.springframework.stereotype.Component;

/**
 * 获取银行账户的详细信息
 */
@Component
public class EbcBankAcntRepository {

    private static final String ENTITY_NAME = "aqap_bank_acnt";

    /**
     * Uses selectField both as the query field and as the row key to read back. It returns an
     * empty string, not null, when no account has this id.
     */
    public String getBankVersionByAcntID(Long bankAcntid) {
        String selectField = "group.number";
        DynamicObjectCollection datas = QueryServiceHelper.query(ENTITY_NAME, selectField, new QFilter[]{new QFilter("id", "=", bankAcntid)});
        if (datas == null || datas.size() == 0) {
            return "";
        } else {
            return (String) ((DynamicObject) datas.get(0)).get(selectField);
        }
    }

    /**
     * Only enabled accounts count (enable = "1"), so a login used only by disabled accounts yields
     * false.
     */
    public boolean exitsAcntByBankLogin(String bankLogin) {
        boolean result = QueryServiceHelper.exists(ENTITY_NAME, new QFilter[]{new QFilter("bank_login.number", "=", bankLogin),
                new QFilter("enable", "=", "1")});
        return result;
    }

    public DynamicObject getAcntByID(Long ID) {
        // The loaded object carries only these fields; reading other properties from it will not
        // give stored data.
        String selectField = "number, currency.number, group.bank_name";
        DynamicObject acnt = BusinessDataServiceHelper.loadSingle(ENTITY_NAME, selectField, new QFilter[]{new QFilter("id", "=", ID)});
        return acnt;
    }

    public DynamicObject getAcntByAccno(String accno) {
        String selectField = "number, group, group.bank_name, bank_login, status, enable, custom_id, has_receipt,country";
        DynamicObject acnt = BusinessDataServiceHelper.loadSingle(ENTITY_NAME, selectField, new QFilter[]{new QFilter("number", "=", accno)});
        return acnt;
    }

    /**
     * All three filters must hold, so disabled accounts are excluded.
     */
    public DynamicObject[] selectByBankVersionIdAndCustomId(Long bankVersionId, String customId) {
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(ENTITY_NAME, "number, group, bank_login", new QFilter[]{
                new QFilter("group.id", "=", bankVersionId),
                new QFilter("custom_id", "=", customId),
                new QFilter("enable", "=", "1")});
        return dynamicObjects;
    }

    /**
     * The boolean is sent as 1 or 0 to match the stored has_receipt column. Unlike the custom-id
     * lookup, enabled state is not filtered here.
     */
    public DynamicObject[] selectByBankVersionAndHasReceipt(String bankVersion, boolean hasReceipt) {
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(ENTITY_NAME, "number, group, bank_login", new QFilter[]{new QFilter("group.number", "=", bankVersion), new QFilter("has_receipt", "=", hasReceipt ? 1 : 0)});
        return dynamicObjects;
    }

    /**
     * Same as the bank-version lookup, but it matches on the number of the linked bank login.
     */
    public DynamicObject[] selectByBankLoginAndHasReceipt(String bankLogin, boolean hasReceipt) {
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(ENTITY_NAME, "number, group, bank_login", new QFilter[]{new QFilter("bank_login.number", "=", bankLogin), new QFilter("has_receipt", "=", hasReceipt ? 1 : 0)});
        return dynamicObjects;
    }

}
