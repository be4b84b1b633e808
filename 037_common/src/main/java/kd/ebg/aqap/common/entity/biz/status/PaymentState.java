/*
 * Maps each payment processing state to a numeric id, an English code and a localized description,
 * and resolves a state back from any of those three keys. Each lookup scans values() in
 * declaration order and returns the first match. When nothing matches, it falls back to ERROR, so
 * ERROR stands both for a real state with id -1 and for "not found".
 */
package kd.ebg.aqap.common.entity.biz.status;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public enum PaymentState {

	/**
	 * Ids are not contiguous: 4 to 6 and 8 are unused and ERROR sits at -1. Message key suffixes
	 * follow declaration order rather than id, so PACKAGED (id 7) uses PaymentState_4.
	 */
	INITIAL(0, "INITIAL",new MultiLangEnumBridge("尚未处理,还未打包", "PaymentState_0","ebg-aqap-common")),
	SEND_FAIL_TO_RESEND(1, "SEND_FAIL_TO_RESEND", new MultiLangEnumBridge("发送失败,需要重发","PaymentState_1","ebg-aqap-common")),
	KNOWN_BANK_ERROR_TO_RESEND(2, "KNOWN_BANK_ERROR_TO_RESEND", new MultiLangEnumBridge("已知的银行处理出错的情况,需要重发","PaymentState_2","ebg-aqap-common")),
	MANUAL_CTRL_RESEND(3, "MANUAL_CTRL_RESEND",new MultiLangEnumBridge("人工干预,需要重发","PaymentState_3","ebg-aqap-common")),
	PACKAGED(7, "PACKAGED", new MultiLangEnumBridge("打包处理中","PaymentState_4","ebg-aqap-common")),
	SUBMITTING(9, "SUBMITTING", new MultiLangEnumBridge("正在提交银行","PaymentState_5","ebg-aqap-common")),
	SUBMITED(10, "SUBMITED", new MultiLangEnumBridge("银行处理中","PaymentState_6","ebg-aqap-common")),
	UNKNOWN(11, "UNKNOWN", new MultiLangEnumBridge("交易未确认","PaymentState_7","ebg-aqap-common")),
	SUCCESS(12, "SUCCESS", new MultiLangEnumBridge("交易成功","PaymentState_8","ebg-aqap-common")),
	FAIL(13, "FAIL", new MultiLangEnumBridge("交易失败","PaymentState_9","ebg-aqap-common")),
	ERROR(-1, "ERROR", new MultiLangEnumBridge("程序出错了","PaymentState_10","ebg-aqap-common")), 
	DETAIL_BIZ_NO_INVALIDATED(14, "DETAIL_BIZ_NO_INVALIDATED", new MultiLangEnumBridge("明细业务编号重复","PaymentState_11","ebg-aqap-common"));

	private int id;
	private String enName;
	private MultiLangEnumBridge cnName;

	PaymentState(int id, String enName, MultiLangEnumBridge cnName) {
		this.id = id;
		this.enName = enName;
		this.cnName = cnName;
	}

	public int getId() {
		return id;
	}

	public String getCnName() {
		// The text is resolved through the bridge on each call and is not stored as a plain
		// string.
		return cnName.loadKDString();
	}

	public String getEnName() {
		return enName;
	}

	/**
	 * getEnumById(8) finds no match and returns ERROR, the same result as getEnumById(-1).
	 */
	public static PaymentState getEnumById(int id) {
		for (PaymentState item : PaymentState.values()) {
			if (item.getId() == id)
				return item;
		}
		return ERROR;
	}

	public static PaymentState getEnumByEnName(String enName){
		for (PaymentState item: PaymentState.values()){
			// A null enName never matches, because equalsIgnoreCase returns false for null, so the
			// method yields ERROR.
			if(item.getEnName().equalsIgnoreCase(enName)){
				return item;
			}
		}
		return ERROR;
	}

	public static PaymentState getEnumByCnName(String cnName){
		for (PaymentState item: PaymentState.values()){
			// Matches against the text the bridge loads, not against the Chinese literal in the
			// constant, and ignores case.
			if(item.getCnName().equalsIgnoreCase(cnName))
				return item;
		}
		return ERROR;
	}
}
