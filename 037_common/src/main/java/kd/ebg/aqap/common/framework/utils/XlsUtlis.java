/*
 * Reads a legacy .xls workbook found on the classpath and turns each row of one named sheet into a
 * map keyed by the caller's column names, in left-to-right order. Each cell becomes a string: text
 * as it is, numbers rounded to a whole number, booleans as "true" or "false", and any other or
 * missing cell as an empty string. An IOException is logged, not thrown, so the caller always gets
 * a list back.
 */
package kd.ebg.aqap.common.framework.utils;

import com.google.common.io.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.egf.common.log.EBGLogger;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellType;

/**
 * @Description xls文件解析工具类
 */
public class XlsUtlis {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(XlsUtlis.class);

    /**
     * 解析excel
     *
     * @param filePath       文件路径
     * @param rowNameArray   列名-左到右
     * @param sheetName      Sheet名字
     * @param isSkipFirstRow 是否跳过表头
     * @return 结果
     */

    public static List<Map<String, String>> analysisXlsFile(String filePath, String[] rowNameArray, String sheetName, boolean isSkipFirstRow) {
        List<Map<String, String>> resultList = new ArrayList<>(1);

        HSSFWorkbook workbook = null;
        InputStream inputStream = null;
        try {

            // The path is a classpath resource name resolved through Guava, not a file-system
            // path.
            inputStream = Resources.getResource(filePath).openStream();
            workbook = new HSSFWorkbook(inputStream);
            HSSFSheet sheet = workbook.getSheet(sheetName);
            // This is the zero-based index of the last row, so the loop below includes it: a
            // header plus three data rows gives 3, and skipping the header reads indexes 1 to 3.
            int lastRowNum = sheet.getLastRowNum();//默认从0开始
            int startLine = 0;
            if (isSkipFirstRow) {
                startLine = 1;
            }
            logger.info("xls解析-文件名：{}-总行数：{}", filePath, lastRowNum);
            //循环xls行，startLine表示要跳过文件首行
            for (int i = startLine; i <= lastRowNum; i++) {
                // A blank row can come back null, yet it still adds a map with every column set to
                // "", so the list keeps one entry per row index.
                HSSFRow row = sheet.getRow(i);
                Map<String, String> paramMap = new HashMap<String, String>(rowNameArray.length);
                // 循环Excel的列
                for (int j = 0; j < rowNameArray.length; j++) {
                    // Stays empty for cell types not handled below, such as blank, formula or
                    // error cells.
                    String value = "";
                    HSSFCell cell = row == null ? null : row.getCell(j);
                    if (cell == null) {
                        paramMap.put(rowNameArray[j], value);
                        continue;
                    }
                    CellType cellType = cell.getCellType();
                    if (cellType.equals(CellType.STRING)) {
                        value = cell.getStringCellValue();
                    }
                    if (cellType.equals(CellType.NUMERIC)) {
                        // Math.round returns a long, so 12.6 becomes "13" and 3.0 becomes "3";
                        // fractions are lost, and date cells come out as their numeric day value.
                        value = (Math.round(cell.getNumericCellValue())) + "";
                    }
                    if (cellType.equals(CellType.BOOLEAN)) {
                        value = Boolean.toString(cell.getBooleanCellValue());
                    }
                    paramMap.put(rowNameArray[j], value);
                }
                resultList.add(paramMap);
            }
        } catch (IOException e) {
            // The method carries on and returns the list as it stands.
            logger.error("xls解析异常：" + e.getMessage());
        } finally {
            // The stream is closed first and the workbook after it, each in its own try so that a
            // close failure is only logged.
            if (inputStream != null) {
                try {
                    inputStream.close();
                    if (workbook != null) {
                        try {
                            workbook.close();
                        } catch (IOException e) {
                            logger.error("读取xls文件-io关闭异常：" + e.getMessage());
                        }
                    }
                } catch (IOException e) {
                    logger.error("io关闭异常：" + e.getMessage());
                }
            }
        }
        return resultList;
    }


}
