/*
 * Normalizes the date and amount parts of a bank transaction's unique key. Dates are reformatted
 * to yyyyMMdd and amounts become digit strings scaled by 100. Every conversion path logs and
 * returns the input unchanged when parsing fails, so a key can still be built from the raw text.
 */
package kd.ebg.aqap.common.utils;

import java.math.BigDecimal;
import java.util.Date;

import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.apache.commons.lang.math.NumberUtils;

/**
 * 功能说明:银行流水号主键工具类
 */

public class BankUniqueSeqUtil {

    private static EBGLogger log = EBGLogger.getInstance().getLogger(BankUniqueSeqUtil.class);

    /**
     * 银行主键生成分隔符(竖线)
     */
    public static final char BANK_UNIQUE_SEQ_CHAR = '|';

    private static final String dateFormat = "yyyyMMdd";//解析后第三方日期格式


    /**
     * The format comparison ignores case, and a matching format returns the text untouched without
     * checking that it is a valid date. Any other format is parsed with oldDateFormat and
     * re-rendered as yyyyMMdd.
     */
    public static String parseDate(String date,String oldDateFormat){
        if(dateFormat.equalsIgnoreCase(oldDateFormat)){//原日期格式等于第三方日期格式yyyyMMdd，不做转换
            return date;
        }
        try{
            Date date1 = DateUtil.string2Date(date,oldDateFormat);
            return DateUtil.formatDate(date1,dateFormat);
        }catch (Exception ex){
            log.info("银行主键日期类型转换错误，返回原日期{}",date);
            return date;
        }
    }

    /**
     * Null or empty input gives an empty string rather than null. Text that NumberUtils cannot
     * parse is returned as it was given.
     */
    public static String parseNumber(String number){
        if(StringUtils.isEmpty(number)){
            return "";
        }
        try{
            BigDecimal bigDecimal = NumberUtils.createBigDecimal(number);
            return parseNumber(bigDecimal);//转换逻辑见parseNumber(BigDecimal)
        }catch (Exception ex){
            log.info("银行主键金额类型转换错误，返回原金额{}",number);
            return number;
        }
    }

    /**
     * The product keeps the input's scale, so the digits depend on how the amount was written. For
     * example, 5 gives 500 and "500", while 2.5 gives 250.0, whose text loses its point to become
     * "2500".
     */
    public static String parseNumber(BigDecimal number){
        try{
            number = number.multiply(BigDecimal.valueOf(100));//乘以100，扩大
            String val = number.toString();
            return val.replace(".","");//去除小数点
        }catch (Exception ex){
            log.info("银行主键金额类型转换错误，返回原金额{}",number);
            return String.valueOf(number);
        }
    }

}
