/*
 * Fetches an account's transaction details for a date range and currency, page by page. detail and
 * hisDetail both run processDetail, which resets the paging state and then calls the inherited
 * doBiz until the last-page flag is true. Apart from that reset, the flag and the next start index
 * are set only in parse. pack and parse therefore share state through the inherited currentPage
 * and lastPage. pack sends the current start index with a fixed page size of 1000, and parse turns
 * each Record into a DetailInfo and moves the index on by 1000 while full pages arrive.
 */
package kd.ebg.aqap.banks.jxb.dc.service.detail;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jxb.dc.service.util.Packer;
import kd.ebg.aqap.banks.jxb.dc.service.util.Parser;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    private static final Logger logger = LoggerFactory.getLogger(DetailImpl.class);

    /**
     * @param detailRequest 业务请求对象
     */
    @Override
    public EBBankDetailResponse detail(BankDetailRequest detailRequest) {
        List<DetailInfo> detailInfos = processDetail(detailRequest);
        return new EBBankDetailResponse(detailInfos);
    }

    /**
     * @param detailRequest 业务请求对象
     */
    public EBBankDetailResponse hisDetail(BankDetailRequest detailRequest) {
        // Uses the same paging path as detail, so the two differ only in the dates and account
        // carried by the request.
        List<DetailInfo> detailInfos = processDetail(detailRequest);
        return new EBBankDetailResponse(detailInfos);
    }

    private List<DetailInfo> processDetail(BankDetailRequest detailRequest) {
        //接口返回的全部明细
        List<DetailInfo> detailInfos = new ArrayList<>(1);
        /**
         * 银行查询起始页从0开始
         */
        setCurrentPage("0");
        setLastPage(false);

        // Each round appends at most one page. The loop ends only when isLastPage returns true,
        // and in this class that flag is set by parse.
        while (!isLastPage()) {
            EBBankDetailResponse econtinueInfoBankDetailResponse = doBiz(detailRequest);

            // A null response or a null detail list adds nothing, but it does not end the loop.
            if (Objects.nonNull(econtinueInfoBankDetailResponse) &&
                    Objects.nonNull(econtinueInfoBankDetailResponse.getDetails())) {
                detailInfos.addAll(econtinueInfoBankDetailResponse.getDetails());
            }
        }
        return detailInfos;
    }

    /**
     * 银行业务报文打包
     *
     * @param bankDetailRequest 当前操作账户的请求信息
     */
    @Override
    public String pack(BankDetailRequest bankDetailRequest) {
        String accNo = bankDetailRequest.getAcnt().getAccNo();
        // 生成请求报文
        Element root = Packer.buildHead(Sequence.gen18Sequence());
        Element body = JDomUtils.getChildElement(root, "Body");
        JDomUtils.addChild(body, "AcNo", accNo); // 本方账号
        JDomUtils.addChild(body, "Currency", bankDetailRequest.getBankCurrency()); //币种
        // Both dates are sent as yyyyMMdd, the same pattern parse uses to read AcctDate.
        JDomUtils.addChild(body, "BeginDate", bankDetailRequest.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));//起始日期
        JDomUtils.addChild(body, "EndDate", bankDetailRequest.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));//终止日期
        JDomUtils.addChild(body, "QryDir", "A"); //查询方向
        JDomUtils.addChild(body, "QHTranstype", ""); //交易类型
        // This page size must match the 1000 threshold and the 1000 step in parse, or pages would
        // overlap or be skipped.
        JDomUtils.addChild(body, "pageSize", "1000");//每页申请条数
        // The value sent is a record offset, not a page number: 0 on the first request, then 1000,
        // 2000 and so on as parse advances it.
        JDomUtils.addChild(body, "currentIndex", this.getCurrentPage());//第一次发送时，请求页页码从0开始
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2String(root, encoding);
    }

    /**
     * 银行业务报文解析
     *
     * @param bankDetailRequest 当前操作账户的请求信息
     * @param responseStr       当前操作账户的返回信息
     */
    @Override
    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String responseStr) {

        EBBankDetailResponse detailResponse = new EBBankDetailResponse();
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        BankResponse bankResponse = Parser.parser(root);

        // 判断返回码是否成功，成功和失败可能会有多个返回码，注意多个返回码判别！
        if (!"FIN0000".equals(bankResponse.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("查询账户账号(%1$s)交易明细失败。银行返回未知的交易状态[%2$s]，请咨询银行。",
                            "DetailImpl_5", "ebg-aqap-banks-jxb-dc",
                            new Object[0]), bankDetailRequest.getAcnt().getAccNo(),
                            StringUtils.catWithSpace(new String[]{
                                    bankResponse.getResponseCode(),
                                    bankResponse.getResponseMessage()})));
        }
        Element body = root.getChild("Body");
        // A missing or non-numeric recordNumber makes Integer.parseInt throw here.
        Integer recordNumber = Integer.parseInt(body.getChildText("recordNumber"));

        // 查询结果为0
        if (recordNumber == 0) {
            detailResponse.setDetails(new ArrayList<>()); // 数据为空
            // Setting the last-page flag ends processDetail's loop after an empty reply, and no
            // details are added.
            setCurrentPage("");//回置上一次的nextPageIndex值 为“” null 都可以
            setLastPage(true); //没有数据 责退出循环
            return detailResponse;
        }

        Element list = body.getChild("List");
        List<Element> records = list.getChildren("Record");
        // 返回的交易明细项集合
        List<DetailInfo> totalList = new ArrayList<>(records.size());
        for (int i = 0; i < records.size(); i++) {
            Element dto = records.get(i);
            DetailInfo detail = new DetailInfo();

            // 返回明细对应的币种 注意币种必须是系统支持的币种
            detail.setCurrency(dto.getChildTextTrim("Currency"));
            detail.setOppAccNo(dto.getChildTextTrim("YourRichNbr"));
            detail.setOppAccName(dto.getChildTextTrim("YourRichName"));
            detail.setAccName(bankDetailRequest.getAcnt().getAccName()); // 本方账户名称
            detail.setAccNo(bankDetailRequest.getAcnt().getAccNo()); // 本方账号 必输
            String transferDate = dto.getChildTextTrim("AcctDate");
            // The reply gives only an accounting date, so the transaction time is always midnight:
            // 000000 is appended and the result parsed as yyyyMMddHHmmss.
            String transferTime = "000000";
            detail.setTransDate(LocalDate.parse(transferDate, DateTimeFormatter.ofPattern("yyyyMMdd")));
            detail.setTransTime(LocalDateTime.parse(transferDate + transferTime, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));

            BigDecimal amount = new BigDecimal(dto.getChildTextTrim("Amount"));
            // 借贷方向
            String CDFlag = dto.getChildTextTrim("TransDir");
            // Only D and C are recognised, in either case. Any other TransDir leaves both amounts
            // unset, and a missing TransDir makes equalsIgnoreCase throw on null.
            if (CDFlag.equalsIgnoreCase("D")) {
                detail.setDebitAmount(amount);
                detail.setCreditAmount(new BigDecimal(0));
            }
            else if (CDFlag.equalsIgnoreCase("C")) {
                detail.setDebitAmount(new BigDecimal(0));
                detail.setCreditAmount(amount);
            }
            detail.setExplanation(dto.getChildTextTrim("Reserve80")); // 摘要 视具体情况而定
            detail.setBalance(new BigDecimal(dto.getChildTextTrim("Balance")));// 当前交易账户余额 如果银行不返回请不要set 或者直接传null
            // The whole Record is serialised into the JSON map, so Record fields not mapped above
            // still travel with the detail.
            String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(dto);//将XML中所有子节点信息传入对象JSon中
            detail.setJsonMap(jsonStr);

            // TransNbr is also one of the uniqueness keys declared in
            // JxbDcMetaDateImpl.getDetailUniqueRule.
            detail.setBankDetailNo(dto.getChildTextTrim("TransNbr"));//明细唯一标识
            totalList.add(detail);
        }
        //如果总笔数小于最大行数，表示查询完毕，否则继续请求一页
        String num = body.getChildText("recordNumber");
        // The paging decision uses recordNumber from the body, not the number of Record elements;
        // an empty value counts as 0 and ends paging.
        int retRecords = Integer.parseInt(StringUtils.isEmpty(num) ? "0" : num);
        // Example: a recordNumber of 1000 at index 0 sets the next index to 1000 and keeps paging,
        // and a later reply with 350 marks the last page.
        if (retRecords < 1000) {
            logger.info("当前笔数小于1000，为最后一页");
            setLastPage(true);
        } else {
            setLastPage(false);
            // The index is stored as text, so it is parsed, raised by 1000 and turned back into a
            // string for the next pack.
            setCurrentPage(Integer.parseInt(this.getCurrentPage()) + 1000 + "");//下一页起始索引，保存成员变量
        }
        //返回给上层框架的response，存储交易明细列表
        detailResponse.setDetails(totalList);
        return detailResponse;
    }


    /**
     * 获取当前业务的开发者
     */
    @Override
    public String getDeveloper() {
        return "";
    }

    /**
     * 返回当前业务的虚拟业务编号（比如：DEV.001）
     */
    @Override
    public String getBizCode() {
        return "eacqry.AcTrsQry";
    }

    /**
     * 返回当前业务的业务描述（比如：工行直联版获取余额）
     */
    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("交易明细查询", "DetailImpl_4", "ebg-aqap-banks-jxb-dc", new Object[0]);
    }

    /**
     * 配置通信工厂
     *
     * @param connectionFactory
     */
    @Override
    public void configFactory(ConnectionFactory connectionFactory) {
        // Registers the same transaction code that getBizCode returns.
        Packer.configFactory(connectionFactory, "eacqry.AcTrsQry", "0");
    }
}
