/*
 * Describes this bank version to the framework: connection settings, display names, the two login
 * parameters, the service classes for balance, detail and payment, the property config, and the
 * rules for detail numbers and detail uniqueness. The login keys userID and CifNo are the same
 * strings Packer reads from the request context to fill the message head. Renaming either key on
 * only one side leaves the head field unfilled.
 */
package kd.ebg.aqap.banks.cbhb.dc;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cbhb.dc.services.CBHB_DC_Contants;
import kd.ebg.aqap.banks.cbhb.dc.services.balance.BalanceImpl;
import kd.ebg.aqap.banks.cbhb.dc.services.detail.HisDetailImpl;
import kd.ebg.aqap.banks.cbhb.dc.services.detail.TodayDetailImpl;
import kd.ebg.aqap.banks.cbhb.dc.services.payment.company.inner.CompanyPayImpl;
import kd.ebg.aqap.banks.cbhb.dc.services.payment.company.inner.CompanyPayQueryImpl;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class CbhbDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {
    /**
     * Login parameter key; Packer reads the literal "userID", so the two must match.
     */
    public static final String userID = "userID";
    public static final String CifNo = "CifNo";

	@Override
	public void baseConfigInit() {
		setExchangeProtocol("TCP");
		setTimeOut(3);
		// Every message to and from the bank is encoded in GBK.
		setCharSet("GBK"); //设置连接编码
		setConcurrentCountReadonly(false);
	}

	@Override
	public void metaDataInit() {
		setBankName(ResManager.loadKDString("渤海银行", "CbhbDcMetaDataImpl_0", "ebg-aqap-banks-cbhb-dc", new Object[0]));
		// JNB_DC holds "CBHB_DC", the same value BankBusinessConfig.getBankVersionID returns.
		setBankVersionID(CBHB_DC_Contants.JNB_DC);
		setBankShortName("CBHB");
		setBankVersionName(ResManager.loadKDString("渤海银行直联版", "CbhbDcMetaDataImpl_1", "ebg-aqap-banks-cbhb-dc", new Object[0]));
		setDescription(ResManager.loadKDString("渤海银行", "CbhbDcMetaDataImpl_0", "ebg-aqap-banks-cbhb-dc", new Object[0]));
		// No key names are declared for this version.
		setKeyNames(Lists.newArrayList());
	}

	@Override
	public List<BankLoginConfig> getBankLoginBanksConfig() {
		// The user ID is made nullable with set2Nullable. The customer number is built with an
		// empty default and two false flags.
		return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(
                        userID,
                        new MultiLangEnumBridge(   "用户ID",  "CbhbDcMetaDataImpl_2", "ebg-aqap-banks-cbhb-dc" )).set2Nullable(),
                BankLoginConfigUtil.getMlBankLoginConfig(
                        CifNo,
                        new MultiLangEnumBridge(   "企业客户号",  "CbhbDcMetaDataImpl_3", "ebg-aqap-banks-cbhb-dc" ),
                        "",
                        false, false)
        );
	}

	@Override
	public List<Class<? extends IBankService>> getBizImplClasses() {
		// Two classes share the name CompanyPayImpl. The inner one is imported, and the outer one
		// is written fully qualified so both can be listed.
		return Lists.newArrayList(
				BalanceImpl.class,
				TodayDetailImpl.class,
				HisDetailImpl.class,

				/**支付*/
				CompanyPayImpl.class,
                kd.ebg.aqap.banks.cbhb.dc.services.payment.company.outer.CompanyPayImpl.class,
                CompanyPayQueryImpl.class
		);
	}

	@Override
    /** 批量获取银行流水号定制条线 */
	public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
		// An empty list means no custom batch sequence ID creator is registered.
		return Lists.newArrayList();
	}

	@Override
    /** 明细获取银行流水号定制条线 */
	public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
		// An empty list means no custom detail sequence ID creator is registered.
		return Lists.newArrayList();
	}

	/**
	 * 配置该银行版本对外属性
	 */
	@Override
	public BankPropertyConfig getPropertyConfig() {
		return new BankBusinessConfig();
	}

	@Override
	public Map<String, Map<String, String>> getDetailNoRule() {
		// Only one rule set is returned, under the key "default". Each entry maps a detail-number
		// part to the field it is taken from, for example Amount to TranAmt and serialNo to
		// SerSeqNo.
		Map<String, Map<String, String>> result = new HashMap<>(16);
		Map<String, String> ruleMap = new HashMap<>(16);
		ruleMap.put("accNo", "accNo");
		ruleMap.put("oppAccNo", "e");
		ruleMap.put("transDate", "transDate");
		ruleMap.put("Amount", "TranAmt");
		ruleMap.put("cdFlag", "e");
		ruleMap.put("serialNo", "SerSeqNo");
		result.put("default", ruleMap);
		return result;
	}

	@Override
	public Map<String, String> getDetailUniqueRule() {
		// LinkedHashMap keeps insertion order, so the uniqueness key is always built in the order
		// accNo, TranDate, SerSeqNo, CDFlag, TranAmt, and every part is compared as a string.
		Map<String, String> result = new LinkedHashMap<>(16);
		result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
		result.put("TranDate", DetailUniqueTypeEnum.STRING.getType());
		result.put("SerSeqNo", DetailUniqueTypeEnum.STRING.getType());
		result.put("CDFlag", DetailUniqueTypeEnum.STRING.getType());
		result.put("TranAmt", DetailUniqueTypeEnum.STRING.getType());
		return result;
	}

	@Override
	/** 明细支持多币种 */
	public boolean isDetailSupportMultiCurrency() {
	    return true;
	}
}
