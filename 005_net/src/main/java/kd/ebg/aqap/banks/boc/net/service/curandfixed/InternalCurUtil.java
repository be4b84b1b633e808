/*
 * Builds the pieces that the current-to-fixed and current-to-notice packers share: a mapping from
 * the caller's next-deposit type to a bank code, and an XML root whose head element is filled from
 * bank parameters, a transaction id, the given transaction code and the session token.
 */
package kd.ebg.aqap.banks.boc.net.service.curandfixed;

import kd.ebg.aqap.banks.boc.net.service.BocNetUtils;
import kd.ebg.aqap.banks.boc.net.service.Packer;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class InternalCurUtil {
    /**
     * The comparison is made on the literal, so a null type falls through to the last branch: "1"
     * gives "3", "2" gives "1", and null or any other value gives "2".
     */
    public static String convertBankDepositTerm(String nextDepositType) {
        //nextDepositType 1:  3
        if ("1".equalsIgnoreCase(nextDepositType)) {
            return "3";
        }
        //nextDepositType 2:  1
        else if ("2".equalsIgnoreCase(nextDepositType)) {
            return "1";
        }
        //otherwise:  2
        else {
            return "2";
        }
    }

    /**
     * The children are added in the order they appear in the serialized head, and the custid value
     * is read from the bank parameter named grpidt.
     */
    public static Element getHeader(String token, String bizcod) {
        Element root = BocNetUtils.createRoot();
        Element head = JDomUtils.addChild(root, "head");
        JDomUtils.addChild(head, "termid", RequestContextUtils.getBankParameterValue("termid"));
        JDomUtils.addChild(head, "trnid", Packer.getTrnid());
        JDomUtils.addChild(head, "custid", RequestContextUtils.getBankParameterValue("grpidt"));
        JDomUtils.addChild(head, "cusopr", RequestContextUtils.getBankParameterValue("cusopr"));
        JDomUtils.addChild(head, "trncod", bizcod);
        JDomUtils.addChild(head, "token", token);
        return root;
    }
}
