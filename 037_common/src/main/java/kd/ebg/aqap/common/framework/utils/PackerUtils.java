/*
 * Amount helpers for bank payment messages: converting yuan to cents, totalling a batch, and
 * checking that an amount is positive.
 */
package kd.ebg.aqap.common.framework.utils;

import java.math.BigDecimal;

import kd.ebg.aqap.common.model.PaymentInfo;

public class PackerUtils {
    public static final BigDecimal ONE_HUNDRED = new BigDecimal("100.00");
    public static final BigDecimal ZERO = new BigDecimal("0.00");

    /**
     * 把元为单位的金额转换为分为单位
     * 精度只能到百分之一，即两位小数，即分
     * 100分=1元，1分=0.01元
     * <p>
     * 把这个value*100，就变成分为单位的了，得到的整数即为分
     * 如果value值为1元，传，得到的是100，是100分=1元
     * 如果value为0.5元，传，得到的是50，是50分
     * 如果value为0.01元，传，得到的是1，是1分
     * 不四舍五入，超过两位小数时抛出ArithmeticException
     *
     * @param yuan 元为单位
     * @return 分为单位
     */
    public static String convertYuan2CentStr(BigDecimal yuan) {
        yuan = yuan.multiply(ONE_HUNDRED);
        // setScale(0) with no rounding mode throws if a nonzero fraction remains. For example,
        // 12.34 × 100.00 = 1234.0000 gives 1234, while 0.005 × 100.00 = 0.50000 throws.
        yuan = yuan.setScale(0);

        return yuan.toString();
    }

    /**
     * 计算付款总金额，四舍五入保留两位小数
     */
    public static String getTotalAmount(PaymentInfo[] paymentInfos) {
        // An empty array gives 0.00. For example, 1.005 and 2 sum to 3.005, which rounds to 3.01.
        BigDecimal bigDecimal = new BigDecimal("0.00");
        for (PaymentInfo info : paymentInfos) {
            bigDecimal = bigDecimal.add(info.getAmount());
        }
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 金额为null、零或负数时返回true，正数时返回false
     *
     * @param amount
     * @return true 非正数或null， false 正数
     */
    public static boolean isBelowZero(BigDecimal amount) {
        boolean flag = true;
        // compareTo ignores scale, so 0 and 0.00 both count as not positive.
        if (null != amount && amount.compareTo(ZERO) > 0) {
            flag = false;
        }
        return flag;
    }
}
