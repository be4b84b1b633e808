/*
 * Fetches today's account detail records from the bank page by page and returns them as one
 * EBBankDetailResponse. doBiz builds each page request with DetailPacker, sends it over a new
 * connection, hands the reply to DetailParser, and asks DetailPage for the next page tag and
 * whether the last page has been reached. It does not go through pack and parse, which return
 * null. Before 06:00 it returns an empty response without contacting the bank.
 */
package kd.ebg.aqap.banks.ccb.dc.services.detail;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.log.EBGLogger;

public class TodayDetailImpl extends AbstractDetailImpl implements IDetail {

    EBGLogger log = EBGLogger.getInstance().getLogger(TodayDetailImpl.class);

    @Override
    public String pack(BankDetailRequest request) {
        return null;
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {
        return null;
    }

    @Override
    public String getDeveloper() {
        return "dev_user1";
    }

    @Override
    public String getBizCode() {
        return "6W0400";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("今日明细查询", "TodayDetailImpl_0", "ebg-aqap-banks-ccb-dc", new Object[0]);
    }

    @Override
    public EBBankDetailResponse doBiz(BankDetailRequest request) throws EBServiceException {
        // The time guard runs first, so before 06:00 no connection is opened and the caller gets
        // an empty list instead of an error.
        if(preDoBiz()) {
            return new EBBankDetailResponse(new ArrayList<>(1));
        }
        DetailPage detailPage = new DetailPage();
        DetailPacker detailPacker = new DetailPacker();
        DetailParser detailParser = new DetailParser();

        request.getHeader().getBizSeqID();
        List<DetailInfo> detailList = new ArrayList<>(100);

        try {

            String rspStr = null;
            // The loop condition is tested only after a reply, so at least one request is always
            // sent, even if the first page is also the last.
            String pageTag = detailPage.getFirstPageTag();
            do {
                // Each stage is recorded in the shared EBContext before it starts, so a failure
                // can be tied to packing, connecting or parsing.
                EBContext.getContext().setProcessFlag(PROCESS_PACK);
                String rqstStr = detailPacker.packTodayDetail(request,pageTag);
                EBContext.getContext().setProcessFlag(PROCESS_CONNECTION);
                ConnectionFactory factory = getConnectionFactory();
                // Every page opens its own connection, and both of its streams are closed by
                // try-with-resources at the end of each pass.
                IConnection conn = getConnection(factory);
                openConnection(conn);
                EBContext.getContext().setProcessFlag(PROCESS_CONNECTED);
                try(OutputStream os = getOutputStream(conn)) {
                    send(os, rqstStr);
                    try(InputStream is = getInputStream(conn)) {
                        rspStr = recv(is);
                        EBContext.getContext().setProcessFlag(PROCESS_PARSE);
                        detailList.addAll(detailParser.parseTodayDetail(request,rspStr));
                        // The next tag is derived from the reply and the current tag, and
                        // isLastPage then checks that same reply against the new tag.
                        pageTag = detailPage.getNextPageTag(rspStr,pageTag);
                    }
                }
            } while(!detailPage.isLastPage(rspStr,pageTag));

            return new EBBankDetailResponse(detailList);

        } catch (Exception e) {
            // Any failure, including one on a later page, drops the records gathered so far; the
            // cause is kept in the context and rethrown as a service exception.
            EBContext.getContext().setExceptionMsg(e);
            throw EBExceiptionUtil.serviceException(e);
        }

    }

    private boolean preDoBiz() {
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        // The hour comes from the JVM default time zone as 00 to 23. For example, 05:59 gives 5
        // and skips the query, while 06:00 gives 6 and runs it.
        int hour = Integer.parseInt(sdf.format(now));
        if(hour<6) {
            log.info("查询当日明细的时间在凌晨6点之前,不执行建行的当日明细查询，否则建行当日明细会错误地返回前一天的明细");
            return true;
        }
        return false;
    }
}
