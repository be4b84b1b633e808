package kd.ebg.aqap.common.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * Display order for banks, keyed by bank code: a lower number sorts earlier.
 */
public class SortNum {
    /**
     * A public mutable static HashMap, so any caller can add or overwrite orders at runtime; a
     * code with no entry returns null from get, so callers must handle unlisted banks.
     */
    public static Map<String,Integer> sortNumMap=new HashMap<String,Integer>();
    static {
        // Numbers step mostly by 10 with gaps left, so a bank can be put between two others
        // without renumbering, as BOCNET at 41 sits just after BOC at 40.
        sortNumMap.put("ICBC",10);//中国工商银行
        sortNumMap.put("CCB",20);//中国建设银行
        sortNumMap.put("ABC",30);//中国农业银行
        sortNumMap.put("BOC",40);//中国银行
        sortNumMap.put("BOCNET",41);//中国银行(网银)
        sortNumMap.put("BOCOM",50);//交通银行
        sortNumMap.put("CMB",60);//招商银行
        sortNumMap.put("PSBC",70);//中国邮政储蓄银行
        sortNumMap.put("CIB",80);//兴业银行
        sortNumMap.put("SPDB",90);//上海浦东发展银行
        sortNumMap.put("CITIC",100);//中信银行
        sortNumMap.put("CMBC",110);//中国民生银行
        sortNumMap.put("CEB",120);//光大银行
        sortNumMap.put("PAB",130);//平安银行
        sortNumMap.put("HXB",140);//华夏银行
        sortNumMap.put("BJB",150);//北京银行
        sortNumMap.put("GDB",160);//广东发展银行
        sortNumMap.put("BOSH",170);//上海银行
        sortNumMap.put("JSB",180);//江苏银行
        sortNumMap.put("ZSB",190);//浙商银行
        sortNumMap.put("NBCB",200);//宁波银行
        sortNumMap.put("NJB",210);//南京银行
        sortNumMap.put("CBHB",230);//渤海银行
        sortNumMap.put("SJB",240);//盛京银行
        sortNumMap.put("SHRCB",250);//上海农村商业银行
        sortNumMap.put("HSB",260);//徽商银行
        sortNumMap.put("HFB",270);//恒丰银行
        sortNumMap.put("BJRCB",280);//北京农村商业银行
        sortNumMap.put("HZYQ",290);//杭州银行
        sortNumMap.put("GZRCB",300);//广州农村商业银行
        sortNumMap.put("XIB",310);
        sortNumMap.put("TCCB",330);//天津银行
        sortNumMap.put("HRB",340);
        sortNumMap.put("ZYB",350);//中原银行
        sortNumMap.put("BCS",400);
        sortNumMap.put("JLB",410);//吉林银行
        sortNumMap.put("ZZB",420);//郑州银行
        sortNumMap.put("DRCB",430);//东莞农村商业银行
        sortNumMap.put("JXB",460);//江西银行
        sortNumMap.put("SRCB",480);
        sortNumMap.put("SDE",520);
        sortNumMap.put("JNB",540);
        sortNumMap.put("HBB",550);
        sortNumMap.put("JJCCB",570);//九江银行
        sortNumMap.put("DLB",580);//大连银行
        sortNumMap.put("HRXJB",610);//华融湘江银行
        sortNumMap.put("BOD",620);//东莞银行
        sortNumMap.put("QDB",640);//青岛银行
        sortNumMap.put("LZB",660);//兰州银行
        sortNumMap.put("QLBC",670);//齐鲁银行
        sortNumMap.put("NHB",700);
        sortNumMap.put("XMB",790);//厦门银行
        sortNumMap.put("WHSYBC",810);
        sortNumMap.put("TFYH",850);//天府银行
        sortNumMap.put("CABC",870);//长安银行
    }
}
