/*
 * A mutable holder for one bank transaction detail line, with its account, the paying and
 * receiving bank, the source file, amounts and free extension fields. Each field has a plain
 * getter and setter pair that does no checks, conversion or derived work, so any value a caller
 * sets is stored and returned as given.
 */
package kd.ebg.aqap.proxy.oversea.entity;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * Oversea相关实体
 */
public class OverseaDetail {
    /**
     * A primitive long, so a record whose id was never set reads as 0, not null.
     */
    private long id; //'id',主键
    private String number; //'帐号编码',
    private String name;//'帐号名称',
    /**
     * Stored as a string, so checks must compare against the string codes; the setter accepts any
     * value, not only the listed ones.
     */
    private String status;//'状态,1:可用,0:不可用,',
    /**
     * Same as status: a string code with no check on what is set.
     */
    private String enable;//'启用,1:启用,0:未启用',
    /**
     * LocalDateTime holds no zone, so the meaning of this and modifytime depends on the zone the
     * caller assumed.
     */
    private LocalDateTime createtime;//'创建时间',
    private LocalDateTime modifytime; //'更新时间',
    private String customId; //'加盟用户标识',
    private String payBankName;//'开户行名称',
    private String payBankVersion;//'开户行银行版本',
    private String benefitAccNo;//'本方账号',
    private String benefitAccName;//'收款人名称',
    private String benefitBankName;//'本方银行名称',
    private String detailFileName;//'文件名称',
    /**
     * Held as a string code; nothing in this class restricts it to the two listed values.
     */
    private String detailType;//'0:工行文件。1: 外围生成明细文件',
    /**
     * A free-form string; no currency code format is enforced here.
     */
    private String currency;
    /**
     * BigDecimal keeps the amount exact; the setter stores whatever scale and sign the caller
     * passes.
     */
    private BigDecimal txAmt; //'交易金额',
    /**
     * Also BigDecimal, and nothing here checks it against txAmt or earlier balances.
     */
    private BigDecimal balance; //'余额',
    /**
     * Direction is carried here apart from the amount, and nothing in this class ties the sign of
     * txAmt to this flag.
     */
    private String cordFlag; //'借贷方向 1:借款 2:贷款',
    /**
     * A LocalDate with no time part, unlike createtime and modifytime.
     */
    private LocalDate txDate; //'交易日期',
    /**
     * The accessors keep this underscore spelling: getDetail_no and setDetail_no.
     */
    private String detail_no; //'自定义序号',
    private String bankOrderid; //'银行流水号',
    private String transType; //'交易类型',
    private String explanation; //'交易说明',
    private String useDesc; //'用途描述',
    private String memory; //'摘要',
    /**
     * A string, while id is a long, so the two keys are not interchangeable without conversion.
     */
    private String payid; //'账号主键',
    private String extSystemField; //'业务系统扩展字段',
    private String extBizField; //'业务插件扩展字段',
    private String extConfigField; //'配置扩展字段',
    /**
     * The four numbered extension fields are free strings with no meaning assigned in this class.
     */
    private String extField1; //'扩展字段1',
    private String extField2; //'扩展字段2',
    private String extField3; //'扩展字段3',
    private String extField4; //'扩展字段4',

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public LocalDateTime getCreatetime() {
        return createtime;
    }

    public void setCreatetime(LocalDateTime createtime) {
        this.createtime = createtime;
    }

    public LocalDateTime getModifytime() {
        return modifytime;
    }

    public void setModifytime(LocalDateTime modifytime) {
        this.modifytime = modifytime;
    }

    public String getPayBankName() {
        return payBankName;
    }

    public void setPayBankName(String payBankName) {
        this.payBankName = payBankName;
    }

    public String getPayBankVersion() {
        return payBankVersion;
    }

    public void setPayBankVersion(String payBankVersion) {
        this.payBankVersion = payBankVersion;
    }

    public String getBenefitAccNo() {
        return benefitAccNo;
    }

    public void setBenefitAccNo(String benefitAccNo) {
        this.benefitAccNo = benefitAccNo;
    }

    public String getBenefitAccName() {
        return benefitAccName;
    }

    public void setBenefitAccName(String benefitAccName) {
        this.benefitAccName = benefitAccName;
    }

    public String getBenefitBankName() {
        return benefitBankName;
    }

    public void setBenefitBankName(String benefitBankName) {
        this.benefitBankName = benefitBankName;
    }

    public String getDetailFileName() {
        return detailFileName;
    }

    public void setDetailFileName(String detailFileName) {
        this.detailFileName = detailFileName;
    }

    public String getDetailType() {
        return detailType;
    }

    public void setDetailType(String detailType) {
        this.detailType = detailType;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public BigDecimal getTxAmt() {
        return txAmt;
    }

    public void setTxAmt(BigDecimal txAmt) {
        this.txAmt = txAmt;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public String getCordFlag() {
        return cordFlag;
    }

    public void setCordFlag(String cordFlag) {
        this.cordFlag = cordFlag;
    }

    public LocalDate getTxDate() {
        return txDate;
    }

    public void setTxDate(LocalDate txDate) {
        this.txDate = txDate;
    }

    /**
     * The returned value is whatever was last set; no numbering is generated here.
     */
    public String getDetail_no() {
        return detail_no;
    }

    public void setDetail_no(String detail_no) {
        this.detail_no = detail_no;
    }

    public String getBankOrderid() {
        return bankOrderid;
    }

    public void setBankOrderid(String bankOrderid) {
        this.bankOrderid = bankOrderid;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getUseDesc() {
        return useDesc;
    }

    public void setUseDesc(String useDesc) {
        this.useDesc = useDesc;
    }

    public String getMemory() {
        return memory;
    }

    public void setMemory(String memory) {
        this.memory = memory;
    }

    public String getPayid() {
        return payid;
    }

    public void setPayid(String payid) {
        this.payid = payid;
    }

    public String getExtSystemField() {
        return extSystemField;
    }

    public void setExtSystemField(String extSystemField) {
        this.extSystemField = extSystemField;
    }

    public String getExtBizField() {
        return extBizField;
    }

    public void setExtBizField(String extBizField) {
        this.extBizField = extBizField;
    }

    public String getExtConfigField() {
        return extConfigField;
    }

    public void setExtConfigField(String extConfigField) {
        this.extConfigField = extConfigField;
    }

    public String getExtField1() {
        return extField1;
    }

    public void setExtField1(String extField1) {
        this.extField1 = extField1;
    }

    public String getExtField2() {
        return extField2;
    }

    public void setExtField2(String extField2) {
        this.extField2 = extField2;
    }

    public String getExtField3() {
        return extField3;
    }

    public void setExtField3(String extField3) {
        this.extField3 = extField3;
    }

    public String getExtField4() {
        return extField4;
    }

    public void setExtField4(String extField4) {
        this.extField4 = extField4;
    }

    /**
     * Accessors for customId sit at the end, though the field is declared after modifytime.
     */
    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }
}
