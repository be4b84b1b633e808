/*
 * Loads ISO country codes once from countryCode.xls on the classpath into three lookup maps, keyed
 * by three-letter code, two-letter code and Chinese short name. The eager singleton calls init
 * from its constructor, so the file is read when the class is first initialized, and the maps are
 * not changed afterwards. If loading fails, the error is logged and the maps stay empty or only
 * partly filled, so lookups return null.
 */
package kd.ebg.aqap.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.util.NumberToTextConverter;
import org.springframework.core.io.ClassPathResource;

/**
 * 功能说明:ISO国家代码帮助类
 */

public class ISOCountryUtils {
    private final static String FILENAME = "countryCode.xls";

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(ISOCountryUtils.class);
    /**
     * key 为 三位字母代码
     */
    private Map<String, CountryISOCode> countryISOCodeMap;
    /**
     * key 为 两位字母代码
     */
    private Map<String, CountryISOCode> countryISOCodeMap2;

    /**
     * key中文简称
     */
    private Map<String, CountryISOCode> countryISOCodeMap3;
    /**
     *保证多线程安全
     */
    private static ISOCountryUtils countryUtils = new ISOCountryUtils();
    private ISOCountryUtils(){
        init();
    }

    public static ISOCountryUtils getInstance() {
        return countryUtils;
    }

    /**
     * A trimmed length of 3 selects the three-letter map and any other length the two-letter map.
     * The key itself is neither trimmed nor case-folded, so " CHN" passes the length check yet
     * finds nothing.
     */
    public CountryISOCode getCountryInfo(String countryCode) {
        if (StringUtils.isEmpty(countryCode)) {
            return null;
        } else {
            if (countryCode.trim().length() == 3) {
                return countryISOCodeMap.get(countryCode);
            } else {
                return countryISOCodeMap2.get(countryCode);
            }
        }
    }

    //根据国家中文简称获取国家代码信息
    public CountryISOCode getCountryInfoByName(String countryName){
        // Exact, case-sensitive match on the Chinese short name taken from the first column.
        if (StringUtils.isEmpty(countryName)) {
            return null;
        } else {
            return countryISOCodeMap3.get(countryName);
        }
    }

    private void init() {
        countryISOCodeMap = new HashMap<String, CountryISOCode>(16);
        countryISOCodeMap2 = new HashMap<String, CountryISOCode>(16);
        countryISOCodeMap3 = new HashMap<String, CountryISOCode>(16);
        InputStream is = null;
        HSSFWorkbook workbook = null;
        try {
            is = new ClassPathResource(FILENAME).getInputStream();
            workbook = new HSSFWorkbook(is);
            read2Map(workbook, countryISOCodeMap, countryISOCodeMap2,countryISOCodeMap3);
        } catch (Exception e1) {
            logger.error("读取国家代码文件发生异常。", e1);
        } finally {
            // The workbook is closed before its stream and only when the stream was opened; a
            // failure while closing is logged.
            if (null != is) {
                try {
                    if (null != workbook) {
                        workbook.close();
                    }
                    is.close();
                } catch (IOException e1) {
                    logger.error("关闭流异常", e1);
                }
            }
        }
    }

    /**
     * Rows are read from index 3, the fourth row, up to but not including the index returned by
     * getLastRowNum, so that final row is not loaded.
     */
    private void read2Map(HSSFWorkbook book, Map<String, CountryISOCode> map, Map<String, CountryISOCode> map2,Map<String, CountryISOCode> map3) {
        HSSFSheet sheet = book.getSheetAt(0);
        int lastRowNum = sheet.getLastRowNum();
        int startRow = 3;
        for (; startRow < lastRowNum; startRow++) {
            // A missing row or cell in this range raises NullPointerException. That ends the loop,
            // keeps the rows already loaded, and is logged by init.
            HSSFRow row = sheet.getRow(startRow);
            HSSFCell cell0 = row.getCell(0);
            HSSFCell cell1 = row.getCell(1);
            HSSFCell cell2 = row.getCell(2);
            HSSFCell cell3 = row.getCell(3);


            // Column 0 holds the Chinese and English short names split at the first space, so "A B
            // C" gives "A" and "B C". Text without a space makes substring(0, -1) throw.
            String simple = cell0.getStringCellValue();
            int enSimpleStartPoint = simple.indexOf(" ");
            String cnSimple = simple.substring(0, enSimpleStartPoint);
            String enSimple = simple.substring(enSimpleStartPoint + 1);

            HSSFCell cell4 = row.getCell(4);
            String desc = cell4.getStringCellValue();
            // Column 4 holds the long description, split at its first space the same way.
            int enDescStartPoint = desc.indexOf(" ");
            String cnDesc = desc.substring(0, enDescStartPoint);
            String enDesc = desc.substring(enDescStartPoint + 1, desc.length());

            CountryISOCode code = new CountryISOCode();


            code.setDescCn(cnDesc);
            code.setDescEn(enDesc);
            code.setSimpleCn(cnSimple);
            code.setSimpleEn(enSimple);


            // Columns 1 and 2 must be text cells. Column 3 must be numeric and is rendered without
            // a trailing ".0", so 4.0 becomes "4".
            String echar2 = cell1.getStringCellValue();
            code.setEChart2(echar2);
            String echar3 = cell2.getStringCellValue();
            code.setEChart3(echar3);
            code.setNumberCode(NumberToTextConverter.toText(cell3.getNumericCellValue()));
            // Duplicate keys overwrite, so the last row with a given code or name wins. All three
            // maps share the same CountryISOCode object for a row.
            map.put(echar3, code);
            map2.put(echar2, code);
            map3.put(cnSimple, code);


        }
    }
}
