/*
 * Fetches account transaction details from the bank page by page and turns each returned record
 * into a DetailInfo. pack builds the XML request for message code 0132 and reads the current page
 * tag. parse reads the XML reply, stores the next page tag and the last-page flag, and maps each
 * record. detail resets both values and then calls doBiz repeatedly, gathering every page's
 * records, until that flag turns true. The page tag and the flag are the state these methods
 * share, and in this class only parse updates them after a reply.
 */
package kd.ebg.aqap.banks.gdb.dc.service.detail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gdb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.gdb.dc.util.KDUtil;
import kd.ebg.aqap.banks.gdb.dc.util.Packer;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.detail.utils.DetailSysFiled;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;
import org.springframework.util.CollectionUtils;

public class DetailPageImpl extends AbstractDetailImpl implements IDetail, IHisDetail {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(DetailPageImpl.class);

    /**
     * This implementation is chosen only when the bank configuration turns on paged detail
     * queries, whatever the request holds.
     */
    @Override
    public boolean match(BankDetailRequest request) {
        return BankBusinessConfig.isDetailWithPage();
    }


    /**
     * The start and end dates are sent as yyyyMMdd strings, and the account number is taken from
     * the request's account.
     */
    public String pack(BankDetailRequest bankDetailRequest) {
        Element root = Packer.createRootNode();

        Element Message = Packer.createMessageNode(root, "0132", Packer.getSeqNo());

        Element Body = JDomUtils.addChild(Message, "Body");
        JDomUtils.addChild(Body, "account", bankDetailRequest.getAcnt().getAccNo());// 账号
        JDomUtils.addChild(Body, "beginDate", bankDetailRequest.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));// 起始日
        JDomUtils.addChild(Body, "endDate", bankDetailRequest.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));// 结束日
        JDomUtils.addChild(Body, "queryType", "0");// 查询方式 -> 0交易序号
        // An empty tag sends no resume fields, so the bank starts from the beginning of the range.
        // A tag must hold at least two hyphens: for "A-B-C", beginRecTranDate gets "A",
        // beginRecTranCode gets "B" and beginRecTranSeq gets "C". With fewer parts, strs[1] or
        // strs[2] is out of bounds.
        String pageTag = getCurrentPage();
        if (!StringUtils.isEmpty(pageTag)) {
            String[] strs = pageTag.split("-");
            JDomUtils.addChild(Body, "beginRecTranDate", strs[0]);//交易日期
            JDomUtils.addChild(Body, "beginRecTranCode", strs[1]);//交易代码
            JDomUtils.addChild(Body, "beginRecTranSeq", strs[2]);//交易序号
        }
        // This asks for up to 1000 records per page. Larger results come back over further pages
        // through the page tag.
        JDomUtils.addChild(Body, "queryNumber", "1000");//一次查询最大笔数

        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }


    /**
     * This returns an empty list for codes 251 and 242, and for a "000" reply that has no Body
     * element. Any other return code throws a service exception.
     */
    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String responseStr) {
        List<DetailInfo> result = new ArrayList<>(16);

        Element rootElement = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        Element messageNode = JDomUtils.getChildElement(rootElement, "Message");

        Element commHeadNode = JDomUtils.getChildElement(messageNode, "commHead");
        String retCode = JDomUtils.getChildText(commHeadNode, "retCode");
        Element bodyNode = JDomUtils.getChildElement(messageNode, "Body");

        logger.info("retCode:" + retCode);
        //保存下一页标记状态
        String pageTagNext = DetailPage.getNextPageTag(responseStr);
        setCurrentPage(pageTagNext);
        boolean lastPage = DetailPage.isLastPage(responseStr);
        setLastPage(lastPage);

        if ("000".equalsIgnoreCase(retCode)) {
            if (null != bodyNode) {
                String account = JDomUtils.getChildText(bodyNode, "account");
                String totalNum = JDomUtils.getChildText(bodyNode, "totalNum");
                logger.info("totalNum:" + totalNum);
                BankAcnt bankAcnt = bankDetailRequest.getAcnt();
                // Replies for another account are rejected rather than filed under the requested
                // account.
                if (!bankAcnt.getAccNo().equals(account)) {
                    throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("请求账号(%1$s)与返回账号(%2$s)不一致；",
                            "DetailPageImpl_8", "ebg-aqap-banks-gdb-dc"), bankAcnt.getAccNo(), account));
                }
                Element recordsNode = JDomUtils.getChildElement(bodyNode, "records");
                if (recordsNode == null) {
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行没有返回余额记录",
                            "DetailPageImpl_3", "ebg-aqap-banks-gdb-dc"));
                }
                List<Element> recordList = recordsNode.getChildren("record");
                // This counts repeated receipt numbers within this single page only. The map is
                // new on each parse call, so a repeat on a later page gets no suffix.
                Map<String, Integer> countMap = new HashMap<>(16);

                if (recordList != null && recordList.size() > 0) {
                    for (Element elementRecord : recordList) {
                        String serialNo = JDomUtils.getChildText(elementRecord, "serialNo");
                        String dealDate = JDomUtils.getChildText(elementRecord, "dealDate");
                        String loanSign = JDomUtils.getChildText(elementRecord, "loanSign");
                        String dealMoney = JDomUtils.getChildText(elementRecord, "dealMoney");
                        String financingSymbol = JDomUtils.getChildText(elementRecord, "financingSymbol");
                        String usableMoney = JDomUtils.getChildText(elementRecord, "usableMoney");
                        String abstractStr = JDomUtils.getChildText(elementRecord, "abstract");
                        String oppoAccno = JDomUtils.getChildText(elementRecord, "oppoAccno");//	对方账号
                        String name = JDomUtils.getChildText(elementRecord, "name");
                        String dealTime = JDomUtils.getChildText(elementRecord, "dealTime"); //交易时间
                        String abstractContent = JDomUtils.getChildText(elementRecord, "abstractContent");
                        String summary = JDomUtils.getChildText(elementRecord, "summary");
                        String postScript = JDomUtils.getChildText(elementRecord, "postScript");
                        String reserve2 = JDomUtils.getChildText(elementRecord, "reserve2");
                        String uniqueCode = JDomUtils.getChildText(elementRecord, "uniqueCode");//交易唯一标识

                        DetailInfo detailInfo = new DetailInfo();
                        detailInfo.setAccNo(bankAcnt.getAccNo());
                        detailInfo.setAccName(bankAcnt.getAccName());
                        detailInfo.setBankName(bankAcnt.getBankName());
                        detailInfo.setOppAccNo(oppoAccno);
                        detailInfo.setOppAccName(name);
                        String reserve6 = JDomUtils.getChildText(elementRecord, "reserve6");  //对方开户行名称
                        detailInfo.setOppBankName(reserve6);
                        detailInfo.setCurrency(bankDetailRequest.getHeader().getBankCurrency());

                        // loanSign picks the side: "+" means credit and "-" means debit, and the
                        // other side is set to 0.00. A financingSymbol of "-" negates the amount.
                        // For example, loanSign "+", financingSymbol "-" and dealMoney "12.50"
                        // give credit -12.50 and debit 0.00. Any other loanSign leaves both
                        // amounts unset.
                        if ("+".equalsIgnoreCase(loanSign)) {
                            //收入
                            if ("-".equalsIgnoreCase(financingSymbol)) {
                                detailInfo.setCreditAmount(new BigDecimal(dealMoney).multiply(new BigDecimal(-1)));
                            } else {
                                detailInfo.setCreditAmount(new BigDecimal(dealMoney));
                            }
                            detailInfo.setDebitAmount(new BigDecimal("0.00"));
                        }
                        if ("-".equalsIgnoreCase(loanSign)) {
                            //支出
                            if ("-".equalsIgnoreCase(financingSymbol)) {
                                detailInfo.setDebitAmount(new BigDecimal(dealMoney).multiply(new BigDecimal(-1)));
                            } else {
                                detailInfo.setDebitAmount(new BigDecimal(dealMoney));
                            }
                            detailInfo.setCreditAmount(new BigDecimal("0.00"));
                        }
                        // A missing dealDate stops the whole page with an exception.
                        if (!StringUtils.isEmpty(dealDate)) {
                            // This parse sits outside the try below, so a malformed dealDate
                            // raises DateTimeParseException directly rather than the service
                            // exception.
                            detailInfo.setTransDate(LocalDate.parse(dealDate, DateTimeFormatter.ofPattern("yyyyMMdd")));
                            try {
                                // The eight-digit date and the six-digit HHmmss time are joined
                                // into one 14-character value. With no time, "000000" puts the
                                // transaction at midnight.
                                if (!StringUtils.isEmpty(dealTime)) {
                                    detailInfo.setTransTime(LocalDateTime.parse(dealDate + dealTime, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
                                } else {
                                    detailInfo.setTransTime(LocalDateTime.parse(dealDate + "000000", DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
                                }
                            } catch (DateTimeParseException exception) {
                                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("交易时间格式化异常：",
                                        "DetailPageImpl_4", "ebg-aqap-banks-gdb-dc"), exception);
                            }
                        } else {
                            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行返回的交易日期为空.",
                                    "DetailPageImpl_5", "ebg-aqap-banks-gdb-dc"));
                        }
                        if (!StringUtils.isEmpty(usableMoney)) {
                            detailInfo.setBalance(new BigDecimal(usableMoney));
                        }
                        // The sequence ID is looked for in postScript first, then summary, then
                        // abstractContent. Only the field it was found in, postScript or summary,
                        // has its flag cut with cutKDFlag, so the explanation built below leaves
                        // that flag out. abstractContent is never cut.
                        String bankDetailSeqID = KDUtil.getBankDetailSeqIdFromStr(postScript);
                        if (StringUtils.isEmpty(bankDetailSeqID)) {
                            bankDetailSeqID = KDUtil.getBankDetailSeqIdFromStr(summary);
                            if (StringUtils.isEmpty(bankDetailSeqID)) {
                                bankDetailSeqID = KDUtil.getBankDetailSeqIdFromStr(abstractContent);
                            } else {
                                summary = KDUtil.cutKDFlag(summary);
                            }
                        } else {
                            postScript = KDUtil.cutKDFlag(postScript);
                        }

                        // The same ID fills the KDRetFlag system field, the KD flag and the pay
                        // sequence ID, so later matching can link this record to the payment that
                        // produced it.
                        if (!StringUtils.isEmpty(bankDetailSeqID)) {
                            DetailSysFiled.set(detailInfo, "KDRetFlag", bankDetailSeqID);
                            detailInfo.setKdFlag(bankDetailSeqID);
                            detailInfo.setPayBankDetailSeqID(bankDetailSeqID);
                        }
                        // When both are present, postScript comes first, joined by a hyphen:
                        // postScript "rent" and summary "May" give "rent-May". Otherwise whichever
                        // one is present is used; if summary is null, the explanation is null.
                        if (!StringUtils.isEmpty(postScript)) {
                            if (!StringUtils.isEmpty(summary)) {
                                detailInfo.setExplanation(postScript + "-" + summary);
                            } else {
                                detailInfo.setExplanation(postScript);
                            }
                        } else {
                            detailInfo.setExplanation(summary);
                        }

                        // The abstract is compared without case against the TRANSFER_DOWN and
                        // TRANSFER_UP property values to mark automatic transfers down or up. Any
                        // other abstract leaves the transfer type unset.
                        if (PropertiesConstants.getValue("TRANSFER_DOWN").equalsIgnoreCase(abstractStr)) {
                            detailInfo.setTransType("autotransdown");
                        } else if (PropertiesConstants.getValue("TRANSFER_UP").equalsIgnoreCase(abstractStr)) {
                            detailInfo.setTransType("autotransup");
                        }
                        detailInfo.setBankDetailNo(uniqueCode);

                        // The record's structured JSON is stored with its reserve2 key overwritten
                        // by uniqueCode. The receipt number, however, is computed from the
                        // unmodified jsonStr.
                        String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(elementRecord);
                        JSONObject jsonObject = JSON.parseObject(jsonStr);
                        jsonObject.put("reserve2", uniqueCode);
                        detailInfo.setJsonMap(jsonObject.toJSONString());
                        String accNo = bankAcnt.getAccNo();
                        String transDate = LocalDateUtil.formatDate(detailInfo.getTransDate());
                        String receiptNo = MatchRule.getInstance().getReceiptNo(accNo, transDate, jsonStr);
                        // The first record with a given receipt number keeps it unchanged. Later
                        // records get a four-digit counter: base "R1" gives R1, R1-0001 and
                        // R1-0002 for three matching records.
                        if (countMap.containsKey(receiptNo)) {
                            int count = countMap.get(receiptNo);
                            count += 1;
                            countMap.put(receiptNo, count);
                            receiptNo = receiptNo + "-" + String.format("%04d", count);
                        } else {
                            countMap.put(receiptNo, 0);
                        }

                        detailInfo.setReceiptNo(receiptNo);
                        result.add(detailInfo);
                    }
                }
            } else {
                logger.info("银行返回 body 为空");
            }
            return new EBBankDetailResponse(result);
        } else if ("251".equals(retCode)) {
            logger.info("查询当日交易明细返回响应码251, 此段时间内无交易.");
            return new EBBankDetailResponse(result);
        } else if ("242".equals(retCode)) {
            logger.info("查询当日交易明细返回响应码242, 无符合条件的交易记录.");
            return new EBBankDetailResponse(result);
        }
        // Codes other than 000, 251 and 242 reach this point.
        throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("本次查询返回了非正常的返回码:%s",
                "DetailPageImpl_9", "ebg-aqap-banks-gdb-dc"), retCode));
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // This matches the message code that pack writes into the request.
        return "0132";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("分页查询交易明细", "DetailPageImpl_7", "ebg-aqap-banks-gdb-dc");
    }

    /**
     * The first page tag is set, and the flag is cleared, before each run, so values left from an
     * earlier query never carry over into this one.
     */
    @Override
    public EBBankDetailResponse detail(BankDetailRequest request) {
        List<DetailInfo> detailInfos = new ArrayList<DetailInfo>(100);
        //第一次翻页
        String pageTag = DetailPage.getFirstPageTag();
        setCurrentPage(pageTag);
        setLastPage(false);
        // The loop ends only when the last-page flag becomes true. In this class, only parse sets
        // that flag, from the reply.
        while (!isLastPage()) {
            EBBankDetailResponse ebBankDetailResponse = doBiz(request);
            logger.info("details的数量{}", ebBankDetailResponse.getDetails().size());
            // A page with no records is skipped, but the loop goes on, since the tag and flag were
            // already updated for the next request.
            if (ebBankDetailResponse == null || CollectionUtils.isEmpty(ebBankDetailResponse.getDetails())) {
                continue;
            }
            detailInfos.addAll(ebBankDetailResponse.getDetails());
        }
        logger.info("分页查询结束,总的detailInfos的数量{}", detailInfos.size());
        return new EBBankDetailResponse(detailInfos);
    }

    /**
     * Historical queries use the same paged loop as detail; no separate request format is built
     * for them.
     */
    @Override
    public EBBankDetailResponse hisDetail(BankDetailRequest request) {
        return detail(request);
    }
}
