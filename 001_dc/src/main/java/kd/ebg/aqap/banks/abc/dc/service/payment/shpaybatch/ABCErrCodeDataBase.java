/*
 * Loads a bank error-code dictionary from a spreadsheet once, when the class initializes, into a
 * static map that getValue reads; a failed load is only logged, so lookups then return empty
 * strings.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.shpaybatch;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.framework.utils.XlsUtlis;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 农行错误码字典
 */

public class ABCErrCodeDataBase {

    static EBGLogger log = EBGLogger.getInstance().getLogger(ABCErrCodeDataBase.class);

    static String FILE_NAME = getFileName();

    static String getFileName(){
        return ResManager.loadKDString("./configs/banks/ABC_DC/错误码字典(20120924).xls","ABCErrCodeDataBase_147","ebg-aqap-banks-abc-dc");
    }

    /**
     * Must stay above the static block: static initializers run in text order, so moving the block
     * first would fill the map and then replace it with a new empty one.
     */
    private static Map<String, String> map = new HashMap<String, String>();

    static {
        init();
    }

    /*
     * 加载错误码字典。存放格式：第一列错误码，第二列描述
     */
    @SuppressWarnings("unchecked")
    private static void init() {
        try {
            String[] rowNameArray={"an","bn"};

            String sheetName="Sheet1";

            List<Map<String,String>> resultList = XlsUtlis.analysisXlsFile(FILE_NAME, rowNameArray, sheetName, true);


            int n=resultList.size();
            //第一行是标题行，所以用1来循环，不从0开始
            for(int i=1;i<n;i++){
                Map<String,String> row=resultList.get(i);
                String an = row.get("an");
                String bn = row.get("bn");
                String key = an;
                String value = bn;
                // Rows without a code are skipped; the code is trimmed, the description is kept as
                // read, and a repeated code overwrites the earlier row.
                if (!StringUtils.isEmpty(key))
                    map.put(key.trim(), value);
            }
        }catch(Exception e){
            log.info("加载'./configs/banks/ABC_DC/错误码字典(20120924).xls'文件异常:"+e.getMessage());
        }
    }

    /**
     * Trims the code to match the trimmed keys; null, empty or unknown codes all give an empty
     * string, never null.
     */
    public static String getValue(String code){
        if(StringUtils.isEmpty(code)) return "";
        String value = map.get(code.trim());
        return StringUtils.isEmpty(value)?"":value;
    }

}
