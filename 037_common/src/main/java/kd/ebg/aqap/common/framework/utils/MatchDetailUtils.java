/*
 * Scores how well a stored transaction detail matches one returned by the bank, and wraps both
 * details in a MatchDetailInfo. A pair that fails the required conditions scores 0. Otherwise,
 * optional field matches add weights so callers can compare candidates, and every pair that passes
 * scores at least 1.
 */
package kd.ebg.aqap.common.framework.utils;

import java.util.Objects;

import kd.ebg.aqap.common.framework.frame.MatchDetailInfo;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

public class MatchDetailUtils {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(MatchDetailUtils.class);

    public static MatchDetailInfo createMatchDetail(DetailInfo dbDetail, DetailInfo bankDetail) {

        MatchDetailInfo matchDetailInfo = new MatchDetailInfo(dbDetail, bankDetail);
        // Required conditions: equal debit, credit, transaction date and currency. If the stored
        // detail has a counterparty account, the bank's must be the same, and when a stored
        // counterparty name also exists, the names must match too. A blank stored account skips
        // the name check as well.
        boolean forceCondition = dbDetail.getDebitAmount().equals(bankDetail.getDebitAmount())
                && dbDetail.getCreditAmount().equals(bankDetail.getCreditAmount())
                && dbDetail.getTransDate().equals(bankDetail.getTransDate())
                && dbDetail.getCurrency().equals(bankDetail.getCurrency())
                && (StringUtils.isEmpty(dbDetail.getOppAccNo())
                || (dbDetail.getOppAccNo().equals(bankDetail.getOppAccNo())
                && (StringUtils.isEmpty(dbDetail.getOppAccName()) || dbDetail.getOppAccName()
                .equals(bankDetail.getOppAccName()))));

        int score = 0;
        if (forceCondition) {
            // The weights are distinct powers of two, so the score shows which fields agreed:
            // matching detail number and balance give 32+8=40, and all five give 62.
            if (dbDetail.getBankDetailNo() != null && dbDetail.getBankDetailNo().equals(bankDetail.getBankDetailNo())) {
                score += 32;
            }

            if (dbDetail.getExplanation().equals(bankDetail.getExplanation())) {
                score += 16;
            }

            if (Objects.nonNull(dbDetail.getBalance()) && Objects.nonNull(bankDetail.getBalance())  &&
            dbDetail.getBalance().equals(bankDetail.getBalance())) {
                score += 8;
            }
            if (Objects.nonNull(dbDetail.getTransTime()) && Objects.nonNull(bankDetail.getTransTime()) &&
            dbDetail.getTransTime().equals(bankDetail.getTransTime())) {
                score += 4;
            }
            if (dbDetail.getIsKeyRepeat().equals(bankDetail.getIsKeyRepeat())) {
                score += 2;
            }
            // A match on the required fields alone is lifted to 1 so it stays distinct from a
            // failed pair.
            if (score == 0) {
                logger.info("0分，强制设置1分，还是更新");
                score = 1;
            }
        }

        matchDetailInfo.setScore(score);
        return matchDetailInfo;
    }
}
