/*
 * Fetches bank transaction details for a date range page by page and returns them as one list.
 * doBiz gets the first page tag from NewDetailPage, has NewDetailPacker build each request, sends
 * it over a connection from the configured factory and hands the reply to NewDetailParser. It then
 * advances the tag and asks NewDetailPage whether the page just read was the last.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.detail;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.dc.services.Packer;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;

public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    public DetailImpl() throws EBServiceException {
    }

    @Override
    public String getDeveloper() {
        return "dev_user";
    }

    @Override
    public String getBizCode() {
        // Two transaction codes, matching the two request types NewDetailPacker builds for virtual
        // and ordinary accounts.
        return "B2EVirtualTransDetailQryNew,detailLoad";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("民生银行明细", "DetailImpl_0", "ebg-aqap-banks-cmbc-dc");
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri(Packer.getURL());
    }

    @Override
    public EBBankDetailResponse doBiz(BankDetailRequest rqst) throws EBServiceException {
        List<DetailInfo> detailList = new ArrayList<>(16);
        try {
            // 取第一页
            String pageTag = NewDetailPage.getFirstPageTag();
            String rspStr = null;
            // A new connection is created, opened and read for every page. The loop ends once
            // isLastPage reports that the total count is covered or that the bank found no
            // records.
            do { // 一个循环在一条连接里，取完最后一页
                String rqstStr = NewDetailPacker.packTodayDetail(rqst, pageTag);
                // 1. 连接的创建
                ConnectionFactory factory = getConnectionFactory();
                IConnection conn = getConnection(factory);
                // 2. 连接的打开
                openConnection(conn);
                //3. 数据的发送
                try (OutputStream os = getOutputStream(conn)) {
                    send(os, rqstStr);
                    try (InputStream is = getInputStream(conn)) {
                        rspStr = recv(is);
                        closeOutputStreamQuietly(os);
                        closeInputStreamQuietly(is);

                        detailList.addAll(NewDetailParser.parseTodayDetail(rqst, rspStr));
                        // The tag is advanced before the loop test, so isLastPage receives the
                        // next page number and subtracts one to get the page just read.
                        pageTag= NewDetailPage.getNextPageTag(rspStr, pageTag);
                    }
                }
            } while (!NewDetailPage.isLastPage(rspStr, pageTag));
            return new EBBankDetailResponse(detailList);
        } catch (Exception e) {
            // Any failure, including parsing or paging errors, is wrapped so the caller sees only
            // EBServiceException, and pages already collected are not returned.
            throw new EBServiceException(e);
        }
    }

    @Override
    public String pack(BankDetailRequest request) {
        // doBiz packs and parses each page itself through NewDetailPacker and NewDetailParser
        // rather than through these two methods.
        return null;
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {
        return null;
    }
}
