/*
 * Runs the paged history-detail query and returns the records from all pages in one
 * EBBankDetailResponse. Each round packs a request for the current page tag with DetailPacker,
 * opens a new connection through the inherited helpers, sends the request, reads the reply and
 * hands it to DetailParser. EBContext process flags mark the pack, connection, connected and parse
 * steps. DetailPage supplies the first tag, derives the next one from each reply and decides when
 * the loop stops.
 */
package kd.ebg.aqap.banks.ccb.dc.services.detail;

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
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;

public class HisDetailImpl extends AbstractDetailImpl implements IHisDetail {
    public String pack(BankDetailRequest request) {
        return null;
    }

    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {
        return null;
    }

    /**
     * The do-while makes sure at least one page is always requested. The next page tag is computed
     * from each reply before isLastPage sees both, and records from earlier pages accumulate in
     * detailList.
     */
    @Override
    public EBBankDetailResponse doBiz(BankDetailRequest request) throws EBServiceException {
        List<DetailInfo> detailList = new ArrayList<DetailInfo>(1);
        DetailPage detailPage = new DetailPage();
        DetailPacker detailPacker = new DetailPacker();
        DetailParser detailParser = new DetailParser();
        request.getHeader().getBizSeqID();
        try {
            String pageTag = detailPage.getFirstPageTag();
            String rspStr = null;
            do {
                EBContext.getContext().setProcessFlag(PROCESS_PACK);
                String rqstStr = detailPacker.packHisDetail(request, pageTag);
                EBContext.getContext().setProcessFlag(PROCESS_CONNECTION);
                ConnectionFactory factory = getConnectionFactory();
                IConnection conn = getConnection(factory);
                openConnection(conn);
                EBContext.getContext().setProcessFlag(PROCESS_CONNECTED);
                try (OutputStream os = getOutputStream(conn)) {
                    send(os, rqstStr);
                    try (InputStream is = getInputStream(conn)) {
                        rspStr = recv(is);
                        EBContext.getContext().setProcessFlag(PROCESS_PARSE);
                        detailList.addAll(detailParser.parseHisDetail(request, rspStr));
                        pageTag = detailPage.getNextPageTag(rspStr, pageTag);
                    }
                }
            } while (!detailPage.isLastPage(rspStr, pageTag));
            EBBankDetailResponse response = new EBBankDetailResponse(detailList);
            return response;
        } catch (Exception e) {
            EBContext.getContext().setExceptionMsg(e);
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    public String getDeveloper() {
        return "dev_user";
    }

    public String getBizCode() {
        return "6W0300";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("历史明细查询", "HisDetailImpl_0", "ebg-aqap-banks-ccb-dc", new Object[0]);
    }
}
