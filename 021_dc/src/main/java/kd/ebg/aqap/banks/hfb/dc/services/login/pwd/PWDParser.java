/*
 * Interprets the password-change reply. A header code other than "0" throws with the bank's
 * message. On "0", the parser looks up the generated password under the same cache key PWDPacker
 * used. If none is cached (CORP_PWD was supplied, or the entry expired), it returns true without
 * storing anything. Otherwise it AES-encrypts the password and replaces the CORP_PWD login setting
 * for this customer and login. It returns true or throws, and never returns false.
 */
package kd.ebg.aqap.banks.hfb.dc.services.login.pwd;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hfb.dc.util.HFB_Parser;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.cache.CosmicCache;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.repository.bank.login.BankLoginConfigRepository;
import kd.ebg.egf.common.utils.AESUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class PWDParser {

	/**
	 * 密码修改接口返回解析
	 *
	 * @param rspStr
	 * @return Boolean true：成功修改密码
	 * @throws Exception
	 */
	public Boolean parseLogin(String rspStr) throws Exception {

        EBGLogger logger = EBGLogger.getInstance().getLogger(this.getClass());
		logger.info("密码修改返回：" + rspStr);
		String encoding = RequestContextUtils.getCharset();
		Element root = JDomUtils.string2Root(rspStr, encoding);
		BankResponse response = HFB_Parser.parserHead(root);
		// The code is compared without regard to case. A null code does not equal "0" and is
		// treated as a failure.
		if (!"0".equalsIgnoreCase(response.getResponseCode())) {
			throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("恒丰银行修改密码失败%s", "PWDParser_2", "ebg-aqap-banks-hfb-dc", new Object[0]), response.getResponseMessage()));
		} else {
            EBContext context = EBContext.getContext();
			String customID=context.getCustomID();
            String bankLoginID=context.getBankLoginID();
			String key="eb_" + customID + "_" + bankLoginID + "_pwd";
            String newPwd = CosmicCache.get(key);
            logger.info("从缓存中获取新密码");
            // A missing cache entry still counts as a successful change, because the bank already
            // accepted the new password.
            if (newPwd == null) {
                return true;
            }
            String encryptPwd = AESUtil.encrypt(newPwd);
            // 如果请求成功，新密码保存数据库
            BankLoginConfigRepository bankLoginConfigRepository = SpringContextUtil.getBean(BankLoginConfigRepository.class);
            // The existing CORP_PWD entry for this login and customer is removed before the
            // encrypted new value is saved under the same config ID.
            bankLoginConfigRepository.deleteByBankLoginIDAndCustomIDAndBankConfigID(bankLoginID,customID,"CORP_PWD");
            bankLoginConfigRepository.save("CORP_PWD", ResManager.loadKDString("客户修改后的密码", "PWDParser_1", "ebg-aqap-banks-hfb-dc", new Object[0]), true, true,
                    bankLoginID, context.getBankVersionID(), encryptPwd, customID, "ebg");
            logger.info("恒丰银行修改密码完成，保存新密码至数据库");
			return true;
		}

	}
}
