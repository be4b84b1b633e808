/*
 * Checks that a payee account number and account name match by running the bank check through
 * AcntcheckImpl, and turns a mismatch into a service exception.
 */
package kd.ebg.aqap.banks.ccb.dc.services.acntcheck;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;

public class AcntcheckHelper {
    /**
     * 校验账号和户名是否匹配，不匹配时抛出异常
     * @param accNo     收款账号
     * @param accName   收款账户名
     * @throws EBServiceException 账号和户名不匹配或校验失败
     */
    public static void acntCheck(String accNo, String accName) throws EBServiceException {
        // Packing, transport and parse errors thrown by AcntcheckImpl propagate from here
        // unchanged; only a plain false result reaches the branch below.
        boolean isCheckPass = new AcntcheckImpl().acntCheck(accNo, accName);
        if (!isCheckPass) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("账号[%1$s]和户名[%2$s]不匹配.无法付款", "AcntcheckHelper_3",
                    "ebg-aqap-banks-ccb-dc", new Object[0]), accNo, accName));
        }
    }
}
