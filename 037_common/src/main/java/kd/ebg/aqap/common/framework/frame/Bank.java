/*
 * Models a bank with its versions and the keywords that are used beside bankName when matching
 * receipts. The adders skip entries already present, while the setters replace the whole list. The
 * getters hand out the live lists, so anything added through them bypasses the duplicate check.
 */
package kd.ebg.aqap.common.framework.frame;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;

public class Bank {

	/**
	 * One shared instance is returned by getUnknownBank, and the static block fills in its short
	 * name and a localized name. Any setter call on it changes what every caller sees.
	 */
	public static final Bank UNKNOWN_BANK = new Bank();

	static {
		UNKNOWN_BANK.setBankShortName("UNKNOWN");
		UNKNOWN_BANK.setBankName(ResManager.loadKDString("未知的银行","Bank_0", "ebg-aqap-common"));
		UNKNOWN_BANK.setBankDescription(ResManager.loadKDString("未知的银行","Bank_0", "ebg-aqap-common"));
	}

	// 银行简称
	private String bankShortName;
	// 银行名字
	private String bankName;
	//用于回单自动匹配的附加规则，同一个银行如果一个bankName无法完成有效的匹配，需要扩展设置附加的规则
	private List<String> bankNameKeyWords = new ArrayList<>(1);
	// 银行描述
	private String bankDescription;
	// 产品列表
	private List<BankVersion> bankVersions = new ArrayList<>(1);

	public void addBankVersion(BankVersion bankVersion) {
		// contains uses equals, which BankVersion does not override, so only the very same object
		// is rejected; two versions with equal IDs are both kept.
		if (!bankVersions.contains(bankVersion)) {
			bankVersions.add(bankVersion);
		}
	}

	public void addBankNameKeyWord(String keyWord) {
		if (!bankNameKeyWords.contains(keyWord)) {
			bankNameKeyWords.add(keyWord);
		}
	}

	public void addBankNameKeyWord(List<String> keyWord) {
		keyWord.forEach(key -> addBankNameKeyWord(key));
	}

	public static Bank getUnknownBank() {
		return UNKNOWN_BANK;
	}

	public String getBankShortName() {
		return bankShortName;
	}

	public void setBankShortName(String bankShortName) {
		this.bankShortName = bankShortName;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public List<String> getBankNameKeyWords() {
		return bankNameKeyWords;
	}

	public void setBankNameKeyWords(List<String> bankNameKeyWords) {
		this.bankNameKeyWords = bankNameKeyWords;
	}

	public String getBankDescription() {
		return bankDescription;
	}

	public void setBankDescription(String bankDescription) {
		this.bankDescription = bankDescription;
	}

	public List<BankVersion> getBankVersions() {
		return bankVersions;
	}

	public void setBankVersions(List<BankVersion> bankVersions) {
		this.bankVersions = bankVersions;
	}
}
