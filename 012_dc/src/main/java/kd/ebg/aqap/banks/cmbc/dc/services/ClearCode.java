/*
 * Matches a payee bank name against bank names read from the classpath file shanghaisamecity.xml
 * and returns the matching entry's id joined to its name. One lazily created instance serves all
 * callers. Every lookup rereads and reparses the file, refilling the static name array and id map
 * before scanning. Lookups are synchronized on that single instance, so reloads and scans run one
 * at a time.
 */
package kd.ebg.aqap.banks.cmbc.dc.services;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class ClearCode {

    /**
     * These static fields are shared by every caller and rebuilt on each lookup under the lock.
     * The map is never cleared, so entries only accumulate.
     */
    private static Map<String, String> shangHaiSameCityNames2Id = new HashMap<String, String>(16);

    /**
     * Names are kept in file order. The scan returns the first one found, so earlier entries win
     * when a bank name contains several of them.
     */
    private static String[] names = null;

    private static ClearCode instance = null;

    private static final String CONFIG_FILE = "shanghaisamecity.xml";

    private ClearCode() {
    }

    /**
     * Static synchronized, so two concurrent first callers cannot create two instances.
     */
    public synchronized static ClearCode instance() {
        if (null == instance)
            instance = new ClearCode();
        return instance;
    }

    /**
     * Example: if the file lists a bank with id A and name N, and the income bank name contains N,
     * the result is A@_N. If no listed name is contained, the result is the empty string. The
     * match is a substring test, not equality.
     */
    public synchronized String getBackConpAndName(PaymentInfo paymentInfo) {
        initShangHaiSameCity();
        String bankName = paymentInfo.getIncomeBankName();
        for (int i = 0; i < names.length; i++) {
            if (-1 != bankName.indexOf(names[i])) {
                String bccd = shangHaiSameCityNames2Id.get(names[i]);
                return bccd + "@_" + names[i];
            }
        }
        return "";
    }

    /**
     * Expects a root element whose bank children each hold id and name elements. Any read or parse
     * failure is rethrown as a service exception that carries the original cause. The names array
     * is replaced on every call.
     */
    private void initShangHaiSameCity() {
        try{
            try (InputStream is = getShangHaiSameCityConfigAsIS()) {
                String content = IOUtils.readFully(is, "UTF-8");
                Element root = JDomUtils.string2Root(content, "UTF-8");

                List<Element> list = root.getChildren("bank");

                // A file with no bank children leaves an empty array, so the scan then finds
                // nothing and returns the empty string.
                names = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    Element bank = list.get(i);
                    String id = bank.getChildText("id");
                    String name = bank.getChildText("name");
                    names[i] = name;
                    shangHaiSameCityNames2Id.put(name, id);
                }
            }
        }catch (Exception e){
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("初始化民生银行交换数据(接收清算行行号)异常","ClearCode_0","ebg-aqap-banks-cmbc-dc",new Object[0]),e);
        }
    }

    private InputStream getShangHaiSameCityConfigAsIS() {
        InputStream inputStream = null;
        try {
            // The resource is loaded through the class loader, so the file name is resolved from
            // the classpath root.
            inputStream = ClearCode.class.getClassLoader()
                    .getResourceAsStream(CONFIG_FILE);

        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("无法获取shanghaisamecity.xml文件","ClearCode_1","ebg-aqap-banks-cmbc-dc",new Object[0]), e);
        }
        return inputStream;
    }
}
