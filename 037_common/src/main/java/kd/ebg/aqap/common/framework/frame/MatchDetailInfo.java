/*
 * Pairs a stored detail record with a bank-returned one and a match score, and sorts such pairs
 * with the best match first. The score starts at 0 and is set from outside through setScore.
 */
package kd.ebg.aqap.common.framework.frame;

import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.utils.string.StringUtils;

public class MatchDetailInfo implements Comparable<MatchDetailInfo> {
    private DetailInfo detailInfoDb;
    private DetailInfo detailInfoBank;
    private int score;

    public MatchDetailInfo(DetailInfo detailInfoDb, DetailInfo detailInfoBank) {
        this.detailInfoDb = detailInfoDb;
        this.detailInfoBank = detailInfoBank;
    }

    /**
     * A higher score sorts first; for example, comparing 80 against 60 gives 60-80 = -20. On equal
     * scores, a matching non-empty bank uniqueSeq (ignoring case) means equal. Otherwise bank
     * serialNo and then stored serialNo are compared in ascending order, with null counted as 0.
     */
    @Override
    public int compareTo(MatchDetailInfo o) {
        if (o.score == this.score) {
            if (StringUtils.isNotEmpty(this.getDetailInfoBank().getUniqueSeq()) && StringUtils.isNotEmpty(o.getDetailInfoBank().getUniqueSeq()) && this.getDetailInfoBank().getUniqueSeq().equalsIgnoreCase(o.getDetailInfoBank().getUniqueSeq())) {
                return 0;
            } else {
                // With the same score and bank serials 3 and 5, 3-5 = -2, so serial 3 sorts first.
                // Only when the bank serials tie do the stored serials decide.
                int mySerialNo = this.getDetailInfoBank().getSerialNo() == null ? 0 : this.getDetailInfoBank().getSerialNo();
                int oSerialNo = o.getDetailInfoBank().getSerialNo() == null ? 0 : o.getDetailInfoBank().getSerialNo();
                if (mySerialNo == oSerialNo) {
                    int myDBSerialNo = this.getDetailInfoDb().getSerialNo() == null ? 0 : this.getDetailInfoDb().getSerialNo();
                    int oDBSerialNo = o.getDetailInfoDb().getSerialNo() == null ? 0 : o.getDetailInfoDb().getSerialNo();
                    return myDBSerialNo - oDBSerialNo;
                } else {
                    return mySerialNo - oSerialNo;
                }
            }
        } else {
            return o.score - score;
        }
    }

    public DetailInfo getDetailInfoDb() {
        return detailInfoDb;
    }

    public void setDetailInfoDb(DetailInfo detailInfoDb) {
        this.detailInfoDb = detailInfoDb;
    }

    public DetailInfo getDetailInfoBank() {
        return detailInfoBank;
    }

    public void setDetailInfoBank(DetailInfo detailInfoBank) {
        this.detailInfoBank = detailInfoBank;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
