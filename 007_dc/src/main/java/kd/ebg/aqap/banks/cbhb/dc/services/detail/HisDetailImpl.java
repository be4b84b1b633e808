/*
 * Fetches historical transaction details over a date range by paging through QRACHS requests.
 * doBiz packs each page with DetailPacker, sends it on a new connection and parses the reply with
 * DetailParser. DetailPage then moves the record offset forward and decides whether to continue.
 * The inherited pack and parse return null, and the doBiz here does not call them.
 */
package kd.ebg.aqap.banks.cbhb.dc.services.detail;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;

public class HisDetailImpl extends AbstractDetailImpl implements IHisDetail {
    @Override
    public String pack(BankDetailRequest request) {
        return null;
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {
        return null;
    }

    @Override
    public EBBankDetailResponse hisDetail(BankDetailRequest request) {
        return doBiz(request);
    }

    /**
     * Opens one connection per page, and try-with-resources closes the output and input streams
     * after each exchange. The running detail count must be stored before isLastPage runs, because
     * that check compares it with RecordTotal. The loop always sends at least one request. Any
     * exception, including a parse failure on a later page, discards the details already gathered
     * and is rethrown as a service exception.
     */
    @Override
    public EBBankDetailResponse doBiz(BankDetailRequest request) {
        List<DetailInfo> detailList = new ArrayList<DetailInfo>(1);

        try {
            DetailPage page = new DetailPage();
            page.setCurentNum(0);
            String pageTag = page.getFirstPageTag();
            String rspStr = null;
            DetailPacker detailPacker = new DetailPacker();
            DetailParser detailParser = new DetailParser();
            String detailNo = request.getHeader().getBizSeqID();
            do {
                String rqstStr = detailPacker.packHisDetail(request, pageTag);
                ConnectionFactory factory = getConnectionFactory();
                IConnection conn = getConnection(factory);
                openConnection(conn);
                try (OutputStream os = getOutputStream(conn)) {
                    send(os, rqstStr);
                    try (InputStream is = getInputStream(conn)) {
                        rspStr = recv(is);
                        List<DetailInfo> ls = detailParser.parseHisDetail(request, rspStr);
                        detailList.addAll(ls);
                        page.setCurentNum(detailList.size());
                        pageTag = page.getNextPageTag(rspStr, pageTag);
                    }
                }
            } while (!page.isLastPage(rspStr, pageTag));

            return new EBBankDetailResponse(detailList);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        // The historical and current-day detail queries both use this transaction code, and the
        // QueryType in the body tells them apart.
        return "QRACHS";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("历史明细",
                "HisDetailImpl_0",
                "ebg-aqap-banks-cbhb-dc");
    }
}
