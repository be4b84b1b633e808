/*
 * Fetches account transaction details page by page, and serves today's and historical queries
 * through the same loop. The inherited base class holds the current page tag and the last-page
 * flag. detail seeds them, then calls doBiz once per page. pack reads the current tag to pick the
 * requested page, and parse advances the tag from the reply and sets the flag. The tag pack reads
 * is therefore the one the previous parse left behind.
 */
package kd.ebg.aqap.banks.cib.dc.services.detail;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    private static Logger logger = LoggerFactory.getLogger(DetailImpl.class);

    public String getDeveloper() {
        return "devuser";
    }

    @Override
    public String getBizCode() {
        return "SECURITIES_MSGSRQV1";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("兴业银行交易明细", "DetailImpl_0", "ebg-aqap-banks-cib-dc", new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Detail requests are posted to this relative path on the connection.
        factory.setUri("/online/FOX4Securities");
    }

    public EBBankDetailResponse detail(BankDetailRequest request) {
        // Details from every page are collected here; a page with no details adds nothing.
        List<DetailInfo> detailInfos = new ArrayList<>(100);
        String pageTag = DetailPage.getFirstPageTag();
        setCurrentPage(pageTag);
        setLastPage(false);
        // The loop stops only after parse has set the last-page flag, so parse must run for every
        // page fetched.
        while (!isLastPage()) {
            EBBankDetailResponse ebBankDetailResponse = doBiz(request);
            logger.info("details的数量{}", ebBankDetailResponse.getDetails().size());
            if (ebBankDetailResponse != null && !CollectionUtils.isEmpty(ebBankDetailResponse.getDetails())) {
                detailInfos.addAll(ebBankDetailResponse.getDetails());
            }
        }
        logger.info("detailInfos的数量{}", detailInfos.size());
        return new EBBankDetailResponse(detailInfos);

    }

    public EBBankDetailResponse hisDetail(BankDetailRequest request) {
        // History uses the same paging; the requested date range only changes DTSTART and DTEND in
        // the packed message.
        return detail(request);
    }

    public String pack(BankDetailRequest request) {
        return new DetailPacker().packTodayDetail(request, getCurrentPage());
    }

    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {
        String pageTag = getCurrentPage();
        // The next tag is worked out from this reply, e.g. tag "1_Y" with a reply whose TRANLIST
        // has MORE="Y" gives "2_Y".
        String pageTagNext = DetailPage.getNextPageTag(responseStr, pageTag);
        setCurrentPage(pageTagNext);
        // The flag comes from the tag this page was requested with, not the new one. Page 1
        // ("1_Y") is therefore never last; if it reports MORE other than Y the next tag is "2_N",
        // page 2 is requested, and its parse ends the loop.
        boolean lastPage = DetailPage.isLastPage(pageTag);
        setLastPage(lastPage);
        return new EBBankDetailResponse(new DetailParser().parseDetail(request, responseStr));
    }
}
