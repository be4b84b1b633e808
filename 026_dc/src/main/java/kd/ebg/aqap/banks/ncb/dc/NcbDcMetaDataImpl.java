/*
 * Registers this bank version with the framework. It sets connection defaults, the names and
 * version identifier, and a single login field for the customer number. It also lists the service
 * classes that handle balance, detail and payment work, supplies the property config, and gives
 * the ordered set of fields that makes a detail record unique. Apart from the key constant, the
 * methods keep no state of their own.
 */
package kd.ebg.aqap.banks.ncb.dc;

import com.google.common.collect.Lists;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ncb.dc.balance.BalanceImpl;
import kd.ebg.aqap.banks.ncb.dc.detail.DetailImpl;
import kd.ebg.aqap.banks.ncb.dc.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.ncb.dc.payment.otherbank.PaymentImpl;
import kd.ebg.aqap.banks.ncb.dc.payment.samebank.QueryPayImpl;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class NcbDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

	/**
	 * Key under which the customer-number login field is declared in getBankLoginBanksConfig.
	 */
	public static final String CUSTOMERNUM = "customerNum";

	@Override
	public void baseConfigInit() {
		setExchangeProtocol("HTTP");
		setTimeOut(3);
		setCharSet("UTF-8");
	}

	@Override
	public void metaDataInit() {
		this.setBankName(ResManager.loadKDString("南洋商业银行", "NcbDcMetaDataImpl_0", "ebg-aqap-banks-ncb-dc", new Object[0]));
		this.setBankVersionID("NCB_DC");
		this.setBankShortName("NCB");
		this.setBankVersionName(ResManager.loadKDString("南洋商业银行直联版", "NcbDcMetaDataImpl_1", "ebg-aqap-banks-ncb-dc", new Object[0]));
		this.setDescription(ResManager.loadKDString("南洋商业银行", "NcbDcMetaDataImpl_0", "ebg-aqap-banks-ncb-dc", new Object[0]));
		// Empty list: this version declares no key names.
		this.setKeyNames(Lists.newArrayList());
	}

	@Override
	public List<BankLoginConfig> getBankLoginBanksConfig() {
		List<BankLoginConfig> loginConfigs = Lists.newArrayList();
		// Builds a multilingual login field labelled as the enterprise customer number, with a
		// hint that the bank supplies it, and an empty default value.
		BankLoginConfig customerNum = BankLoginConfigUtil.getMlBankLoginConfig(CUSTOMERNUM,
		new MultiLangEnumBridge("企业客户号", "NcbDcMetaDataImpl_2", "ebg-aqap-banks-ncb-dc"), new MultiLangEnumBridge("由银行提供",
		"NcbDcMetaDataImpl_3", "ebg-aqap-banks-ncb-dc"), "", false, false);

		loginConfigs.add(customerNum);
		return loginConfigs;
	}

	@Override
	public List<Class<? extends IBankService>> getBizImplClasses() {
		// Two payment packages each contribute a class named PaymentImpl, so the same-bank one is
		// written fully qualified to tell it apart from the imported other-bank one.
		return Lists.newArrayList(BalanceImpl.class, DetailImpl.class, PaymentImpl.class,kd.ebg.aqap.banks.ncb.dc.payment.samebank.PaymentImpl.class,QueryPayImpl.class,PaymentImpl.class,PretreatmentImpl.class);
	}

	@Override
	public BankPropertyConfig getPropertyConfig() {
		return new BankBusinessConfig();
	}

	@Override
	public Map<String, String> getDetailUniqueRule() {
		// LinkedHashMap keeps insertion order, so the rule reads account, date, core sequence
		// number, debit/credit flag and amount in that order, all typed as strings. The keys after
		// accNo are the same element names DetailImpl reads from each record.
		Map<String, String> result = new LinkedHashMap<String, String>(16);
		result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
		result.put("tran_date", DetailUniqueTypeEnum.STRING.getType());
		result.put("core_seq_no", DetailUniqueTypeEnum.STRING.getType());
		result.put("cd_flag", DetailUniqueTypeEnum.STRING.getType());
		result.put("tran_amount", DetailUniqueTypeEnum.STRING.getType());
		return result;
	}
}
