/*
 * Queries and parses the bank's transaction details (business code 0024) when detail paging is
 * switched off in BankBusinessConfig. pack writes the account, a yyyyMMdd date range and queryType
 * 0 into an XML message. parse checks retCode, then maps each record to a DetailInfo with signed
 * debit and credit amounts, date and time, balance, an optional KD flag found in the text fields,
 * an explanation and a receipt number. retCode 000 gives details, 242 and 251 give an empty list,
 * and any other code throws. The HTTP form settings match HisBalanceImpl.
 */
package kd.ebg.aqap.banks.gdb.dc.service.detail;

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
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    private static EBGLogger log = EBGLogger.getInstance().getLogger(DetailImpl.class);

    @Override
    public boolean match(BankDetailRequest request) {
        // This class is chosen only when BankBusinessConfig.isDetailWithPage is false; DetailPage
        // holds the helpers that read paged responses.
        return !BankBusinessConfig.isDetailWithPage();
    }

    @Override
    public String pack(BankDetailRequest request) {
        //用于组装Document对象
        Element root = Packer.createRootNode();
        Element Message = Packer.createMessageNode(root, "0024", Packer.getSeqNo());
        Element Body = JDomUtils.addChild(Message, "Body");

        JDomUtils.addChild(Body, "account", request.getAcnt().getAccNo());
        JDomUtils.addChild(Body, "beginDate", request.getStartDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(Body, "endDate", request.getEndDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        // queryType is fixed at 0 for this query.
        JDomUtils.addChild(Body, "queryType", "0");
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {
        // The list stays empty for a missing Body, an empty record list or retCode 242/251, so
        // those cases return a response with no details.
        List<DetailInfo> result = new ArrayList<>(1);
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        Element Message = JDomUtils.getChildElement(root, "Message");
        Element commHead = JDomUtils.getChildElement(Message, "commHead");
        String retCode = JDomUtils.getChildText(commHead, "retCode");

        Element Body = JDomUtils.getChildElement(Message, "Body");

        log.info("retCode:" + retCode);

        if ("000".equalsIgnoreCase(retCode)) {

            // Unlike HisBalanceImpl, a missing Body with retCode 000 is only logged and gives an
            // empty result, not an error.
            if (null != Body) {
                String account = JDomUtils.getChildText(Body, "account");

                String totalNum = JDomUtils.getChildText(Body, "totalNum");
                log.info("totalNum:" + totalNum);

                BankAcnt bankAcnt = request.getAcnt();
                // 检查返回银行账号与请求银行账号是否一致
                if (!bankAcnt.getAccNo().equalsIgnoreCase(account)) {
                    // A returned account that is missing, or that differs from the request other
                    // than in letter case, aborts the whole parse.
                    throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("请求账号(%1$s)与返回账号(%2$s)不一致；", "DetailImpl_8", "ebg-aqap-banks-gdb-dc"),
                            bankAcnt.getAccNo(), account));
                }
                Element records = JDomUtils.getChildElement(Body, "records");
                if (records == null) {
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行没有返回记录", "DetailImpl_3", "ebg-aqap-banks-gdb-dc"));
                }

                List<Element> recordList = records.getChildren("record");
                // Counts repeated receipt numbers within this one response only, since a new map
                // is created on every parse call.
                Map<String, Integer> countMap = new HashMap<>(16);
                if (recordList != null && recordList.size() > 0) {

                    for (Element record : recordList) {
                        JDomUtils.getChildText(record, "serialNo");
                        String dealDate = JDomUtils.getChildText(record, "dealDate");
                        // 借贷标志
                        String loanSign = JDomUtils.getChildText(record, "loanSign");

                        //交易金额
                        String dealMoney = JDomUtils.getChildText(record, "dealMoney");
                        String financingSymbol = JDomUtils.getChildText(record, "financingSymbol");
                        String usableMoney = JDomUtils.getChildText(record, "usableMoney");
                        JDomUtils.getChildText(record, "abstract");
                        JDomUtils.getChildText(record, "dealBranch");
                        JDomUtils.getChildText(record, "upBill");
                        String oppoAccno = JDomUtils.getChildText(record, "oppoAccno");
                        String name = JDomUtils.getChildText(record, "name");
                        String dealTime = JDomUtils.getChildText(record, "dealTime");

                        String abstractContent = JDomUtils.getChildText(record, "abstractContent");
                        JDomUtils.getChildText(record, "dealChannel");
                        String summary = JDomUtils.getChildText(record, "summary");
                        // 附言
                        String postScript = JDomUtils.getChildText(record, "postScript");
                        JDomUtils.getChildText(record, "reserve1");
                        String reserve2 = JDomUtils.getChildText(record, "reserve2");
                        JDomUtils.getChildText(record, "reserve3");
                        JDomUtils.getChildText(record, "reserve4");

                        DetailInfo detailInfo = new DetailInfo();

                        detailInfo.setAccNo(bankAcnt.getAccNo());
                        detailInfo.setAccName(bankAcnt.getAccName());
                        detailInfo.setBankName(bankAcnt.getBankName());
                        // 设置银行版本号
                        detailInfo.setBankVersionID(bankAcnt.getBankVersionId());
                        // 设置银行登录号
                        detailInfo.setBankLoginID(bankAcnt.getBankLoginId());

                        detailInfo.setOppAccNo(oppoAccno);
                        detailInfo.setOppAccName(name);

                        // Every record takes its currency from the request header.
                        detailInfo.setCurrency(request.getHeader().getBankCurrency());

                        // 借贷金额
                        if ("+".equalsIgnoreCase(loanSign)) {
                            // 是红字冲账，则变为负数
                            if ("-".equalsIgnoreCase(financingSymbol)) {
                                // With financingSymbol '-' the record is a red reversal and the
                                // amount turns negative. For example, dealMoney 100.00 with
                                // loanSign '+' becomes credit -100.00 and debit 0.00.
                                detailInfo.setCreditAmount(new BigDecimal(dealMoney).multiply(new BigDecimal(-1)));
                            } else {
                                detailInfo.setCreditAmount(new BigDecimal(dealMoney));
                            }
                            detailInfo.setDebitAmount(new BigDecimal("0.00"));
                        }
                        // The debit branch mirrors the credit one. If loanSign is neither '+' nor
                        // '-', neither amount is set for the record.
                        if ("-".equalsIgnoreCase(loanSign)) {
                            // 是红字冲账，则变为负数
                            if ("-".equalsIgnoreCase(financingSymbol)) {
                                detailInfo.setDebitAmount(new BigDecimal(dealMoney).multiply(new BigDecimal(-1)));
                            } else {
                                detailInfo.setDebitAmount(new BigDecimal(dealMoney));
                            }

                            detailInfo.setCreditAmount(new BigDecimal("0.00"));
                        }

                        // 交易时间
                        if (StringUtils.isEmpty(dealDate)) {
                            // An empty dealDate aborts the whole parse, whereas the balance query
                            // only skips such a record.
                            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行返回的交易日期为空.", "DetailImpl_5", "ebg-aqap-banks-gdb-dc"));
                        }
                        // This parse sits outside the try below, so a malformed dealDate throws
                        // DateTimeParseException directly instead of the wrapped service
                        // exception.
                        detailInfo.setTransDate(LocalDate.parse(dealDate, DateTimeFormatter.ofPattern("yyyyMMdd")));
                        //交易明细时间
                        try {
                            if (!StringUtils.isEmpty(dealTime)) {
                                // dealTime is appended to the date and must be six digits in
                                // HHmmss form, for example 093015; an empty dealTime gives
                                // midnight of dealDate.
                                detailInfo.setTransTime(LocalDateTime.parse(dealDate + dealTime, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
                            } else {
                                detailInfo.setTransTime(LocalDateTime.parse(dealDate + "000000", DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
                            }
                        } catch (DateTimeParseException e) {
                            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("交易时间格式化异常：", "DetailImpl_4", "ebg-aqap-banks-gdb-dc"), e);
                        }

                        // 交易后余额
                        if (!StringUtils.isEmpty(usableMoney)) {
                            // The balance is left unset when usableMoney is empty; a non-numeric
                            // value throws and aborts the parse.
                            detailInfo.setBalance(new BigDecimal(usableMoney));
                        }

                        // The KD sequence id is looked for in postScript first, then summary, then
                        // abstractContent. Only the field where it was found, postScript or
                        // summary, is passed through KDUtil.cutKDFlag before it is used in the
                        // explanation. abstractContent is never cut and is not part of the
                        // explanation.
                        String bankDetailSeqId = KDUtil.getBankDetailSeqIdFromStr(postScript);
                        if (StringUtils.isEmpty(bankDetailSeqId)) {
                            bankDetailSeqId = KDUtil.getBankDetailSeqIdFromStr(summary);
                            if (StringUtils.isEmpty(bankDetailSeqId)) {
                                bankDetailSeqId = KDUtil.getBankDetailSeqIdFromStr(abstractContent);
                            } else {
                                summary = KDUtil.cutKDFlag(summary);
                            }
                        } else {
                            postScript = KDUtil.cutKDFlag(postScript);
                        }

                        if (!StringUtils.isEmpty(bankDetailSeqId)) {
                            // When an id is found, the same value is stored as the KDRetFlag
                            // system field, the KD flag and the pay-bank detail sequence id.
                            DetailSysFiled.set(detailInfo, "KDRetFlag", bankDetailSeqId);
                            detailInfo.setKdFlag(bankDetailSeqId);
                            detailInfo.setPayBankDetailSeqID(bankDetailSeqId);
                        }

                        // 拼接备注字段
                        if (!StringUtils.isEmpty(postScript)) {
                            if (!StringUtils.isEmpty(summary)) {
                                detailInfo.setExplanation(postScript + "-" + summary);
                            } else {
                                detailInfo.setExplanation(postScript);
                            }
                        } else {
                            detailInfo.setExplanation(summary);
                        }
                        // 流水号
                        detailInfo.setBankDetailNo(reserve2);

                        // 获取回单json
                        String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(record);
                        // The JSON built from the whole record element is stored on the detail and
                        // also feeds the receipt number below.
                        detailInfo.setJsonMap(jsonStr);

                        String accNo = request.getHeader().getAcnt().getAccNo();
                        String transDate = LocalDateUtil.formatDate(detailInfo.getTransDate());
                        // MatchRule derives the receipt number from the request account, the
                        // formatted transaction date and the record JSON, so identical records on
                        // the same day get the same base number.
                        String receiptNo = MatchRule.getInstance().getReceiptNo(accNo, transDate, jsonStr);

                        //同日完全一致回单数字进位
                        if (countMap.containsKey(receiptNo)) {
                            // The first occurrence keeps the base number and stores 0. The second
                            // becomes base-0001 and the third base-0002, with the count
                            // zero-padded to four digits.
                            int count = countMap.get(receiptNo) + 1;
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
                log.info("银行返回 body 为空");
            }
        } else {
            // These two codes are logged and return an empty detail list instead of failing.
            if ("242".equalsIgnoreCase(retCode) || "251".equalsIgnoreCase(retCode)) {
                log.info("返回响应码{},无符合条件的交易记录", retCode);
            } else {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("本次查询返回了非正常的返回码:%S", "DetailImpl_9", "ebg-aqap-banks-gdb-dc"), retCode));
            }
        }
        // The list is always wrapped, so the caller gets a response object even when no details
        // were parsed.
        return new EBBankDetailResponse(result);
    }

    @Override
    public String getDeveloper() {
        return "devuser";
    }

    @Override
    public String getBizCode() {
        return "0024";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询交易明细", "DetailImpl_7", "ebg-aqap-banks-gdb-dc");
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        super.configFactory(factory);
        // The form-urlencoded Content-Type is set after the superclass configuration.
        factory.setHttpHeader("Content-Type", "application/x-www-form-urlencoded");
    }

    @Override
    public boolean isForm() {
        String exchangeProtocol = RequestContextUtils.getExchangeProtocol();
        // Returns true only for the http exchange protocol, compared without case.
        if ("http".equalsIgnoreCase(exchangeProtocol)) {
            return true;
        }
        return false;
    }

    @Override
    public String getFormKey() {
        return "cgb_data";
    }


}
