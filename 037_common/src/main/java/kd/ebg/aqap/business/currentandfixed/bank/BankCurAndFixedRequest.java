package kd.ebg.aqap.business.currentandfixed.bank;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.egf.common.framework.bank.info.BankRequest;

/**
 * Current/fixed deposit transactions (or their status query) handed to a bank service, with the
 * batch business number they were submitted under.
 */
public class BankCurAndFixedRequest extends BankRequest {

    private List<CurAndFixedInfo> cafInfos;

    /**
     * Copied onto every package CurAndFixedProcess sends, so all packages of one submission share
     * it.
     */
    private String batchBizNo;

    /**
     * Starts with an empty list, so getCafInfos is non-null until set otherwise.
     */
    public BankCurAndFixedRequest() {
        this(new ArrayList<>(1));
    }

    /**
     * The given list is stored itself, not copied.
     */
    public BankCurAndFixedRequest(List<CurAndFixedInfo> cafInfos) {
        this.cafInfos = cafInfos;
    }

    public List<CurAndFixedInfo> getCafInfos() {
        return cafInfos;
    }

    public void setCafInfos(List<CurAndFixedInfo> cafInfos) {
        this.cafInfos = cafInfos;
    }

    public String getBatchBizNo() {
        return batchBizNo;
    }

    public void setBatchBizNo(String batchBizNo) {
        this.batchBizNo = batchBizNo;
    }
}
