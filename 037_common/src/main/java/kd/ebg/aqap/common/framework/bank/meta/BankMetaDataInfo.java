/*
 * Abstract base for a bank's front-end connection settings and version data. It holds host, port
 * (kept as a String), protocol, timeout, charset and version fields, plus display labels for the
 * IP, port and protocol fields. Each label exists in two forms: a plain string loaded through
 * ResManager when the instance is created, and a MultiLangEnumBridge carrying the same text and
 * resource key. Subclasses fill the object through baseConfigInit and metaDataInit. The inner
 * Builder, obtained from builder(), collects label overrides and writes them back onto the
 * enclosing instance in build(). initBankVersionMetaExtInfo turns a classpath JSON file into a
 * list of BankVersionMetaInfo.
 */
package kd.ebg.aqap.common.framework.bank.meta;

import com.alibaba.fastjson.JSONObject;
import com.google.common.io.Resources;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * desc: 用来收集 银行各类元数据信息，包括 版本、银行属性  、银行 endPoint 等信息 的 基类
 */
public abstract class BankMetaDataInfo {

    /**
     * Host and port start as empty strings; setPort(int) replaces the port only with a positive
     * value.
     */
    public String host = "";
    public String port = "";
    public String protocol = "http";
    /**
     * Defaults to 3 and can be changed through either setTimeOut or setTimeout.
     */
    public int timeout = 3;
    public String charset = "GBK";
    public String bankShortName;
    public String bankName;
    public String bankVersionID;
    public String bankVersionName;
    public String description;
    public List<String> keyNames;
    /**
     * Stays 0 unless a subclass sets it.
     */
    public int concurrentCount;
    public int sortNum;
    /**
     * Both read-only flags start true; setExchangeProtocol(String) also forces the protocol flag
     * back to true.
     */
    public boolean isConcurrentCountReadonly = true; //并发数是否只读
    public boolean isProtocolReadonly = true; //通讯协议是否只读

    /**
     * These strings are resolved once, at construction. The bridge fields below are separate
     * objects with the same resource keys, and each of the two forms is set independently of the
     * other.
     */
    String ipName = ResManager.loadKDString("前置机IP地址", "BankMetaDataInfo_0", "ebg-aqap-common", new Object[0]);
    String ipDesc = ResManager.loadKDString("安装银行前置机软件的服务器IP", "BankMetaDataInfo_1", "ebg-aqap-common", new Object[0]);
    String portName = ResManager.loadKDString("端口号", "BankMetaDataInfo_2", "ebg-aqap-common", new Object[0]);
    String portDesc = ResManager.loadKDString("银行前置机启动的监听端口号", "BankMetaDataInfo_3", "ebg-aqap-common", new Object[0]);
    String exProtocolName = ResManager.loadKDString("通讯协议", "BankMetaDataInfo_4", "ebg-aqap-common", new Object[0]);
    MultiLangEnumBridge mlIpName = new MultiLangEnumBridge("前置机IP地址","BankMetaDataInfo_0", "ebg-aqap-common");
    MultiLangEnumBridge mlIpDesc = new MultiLangEnumBridge("安装银行前置机软件的服务器IP","BankMetaDataInfo_1", "ebg-aqap-common");
    MultiLangEnumBridge mlPortName = new MultiLangEnumBridge("端口号","BankMetaDataInfo_2", "ebg-aqap-common");
    MultiLangEnumBridge mlPortDesc = new MultiLangEnumBridge("银行前置机启动的监听端口号", "BankMetaDataInfo_3", "ebg-aqap-common");
    MultiLangEnumBridge mlExProtocolName = new MultiLangEnumBridge("通讯协议","BankMetaDataInfo_4", "ebg-aqap-common");
    /**
     * The only label without a bridge counterpart; it defaults to empty text.
     */
    String exProtocolDesc = "";


    /**
     * Reads the same field as getConcurrentCountReadonlyInf.
     */
    public boolean isConcurrentCountReadonly() {
        return isConcurrentCountReadonly;
    }

    public MultiLangEnumBridge getMlIpName() {
        return mlIpName;
    }

    public void setMlIpName(MultiLangEnumBridge mlIpName) {
        this.mlIpName = mlIpName;
    }

    public MultiLangEnumBridge getMlIpDesc() {
        return mlIpDesc;
    }

    public void setMlIpDesc(MultiLangEnumBridge mlIpDesc) {
        this.mlIpDesc = mlIpDesc;
    }

    public MultiLangEnumBridge getMlPortName() {
        return mlPortName;
    }

    public void setMlPortName(MultiLangEnumBridge mlPortName) {
        this.mlPortName = mlPortName;
    }

    public MultiLangEnumBridge getMlPortDesc() {
        return mlPortDesc;
    }

    public void setMlPortDesc(MultiLangEnumBridge mlPortDesc) {
        this.mlPortDesc = mlPortDesc;
    }

    public MultiLangEnumBridge getMlExProtocolName() {
        return mlExProtocolName;
    }

    public void setMlExProtocolName(MultiLangEnumBridge mlExProtocolName) {
        this.mlExProtocolName = mlExProtocolName;
    }

    public String getIpName() {
        return ipName;
    }

    public void setIpName(String ipName) {
        this.ipName = ipName;
    }

    public String getIpDesc() {
        return ipDesc;
    }

    public void setIpDesc(String ipDesc) {
        this.ipDesc = ipDesc;
    }

    public String getPortName() {
        return portName;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }

    public String getPortDesc() {
        return portDesc;
    }

    public void setPortDesc(String portDesc) {
        this.portDesc = portDesc;
    }

    public String getExProtocolName() {
        return exProtocolName;
    }

    public void setExProtocolName(String exProtocolName) {
        this.exProtocolName = exProtocolName;
    }

    public String getExProtocolDesc() {
        return exProtocolDesc;
    }

    public void setExProtocolDesc(String exProtocolDesc) {
        this.exProtocolDesc = exProtocolDesc;
    }

    /**
     * Each call returns a new Builder bound to this instance. The Builder starts from the default
     * labels, not from this object's current values, so build() resets every label it was not
     * given. For example, after setIpName("X"), calling builder().portName("P").build() restores
     * ipName to the default text.
     */
    public Builder builder() {
        return new Builder();
    }

    /**
     * desc: 初始化基础配置
     */
    public abstract void baseConfigInit();

    /**
     * desc: 初始化元数据
     */
    public abstract void metaDataInit();

    /**
     * A non-static inner class: build() writes into the BankMetaDataInfo that created it and
     * returns nothing.
     */
    public class Builder  {
        /**
         * 前置机 IP 地址
         */
        String ipName = ResManager.loadKDString("前置机IP地址", "BankMetaDataInfo_0", "ebg-aqap-common", new Object[0]);
        String ipDesc = ResManager.loadKDString("安装银行前置机软件的服务器IP", "BankMetaDataInfo_1", "ebg-aqap-common", new Object[0]);
        String portName = ResManager.loadKDString("端口号", "BankMetaDataInfo_2", "ebg-aqap-common", new Object[0]);
        String portDesc = ResManager.loadKDString("银行前置机启动的监听端口号", "BankMetaDataInfo_3", "ebg-aqap-common", new Object[0]);
        String exProtocolName = ResManager.loadKDString("通讯协议", "BankMetaDataInfo_4", "ebg-aqap-common", new Object[0]);
        MultiLangEnumBridge mlIpName = new MultiLangEnumBridge("前置机IP地址","BankMetaDataInfo_0", "ebg-aqap-common");
        MultiLangEnumBridge mlIpDesc = new MultiLangEnumBridge("安装银行前置机软件的服务器IP","BankMetaDataInfo_1", "ebg-aqap-common");
        MultiLangEnumBridge mlPortName = new MultiLangEnumBridge("端口号","BankMetaDataInfo_2", "ebg-aqap-common");
        MultiLangEnumBridge mlPortDesc = new MultiLangEnumBridge("银行前置机启动的监听端口号", "BankMetaDataInfo_3", "ebg-aqap-common");
        MultiLangEnumBridge mlExProtocolName = new MultiLangEnumBridge("通讯协议","BankMetaDataInfo_4", "ebg-aqap-common");


        String exProtocolDesc = "";

        /**
         * Each label has two overloads. The String form sets the plain label, and the
         * MultiLangEnumBridge form sets only the bridge field, leaving the plain one at its
         * default.
         */
        public Builder ipName(String ipName) {
            this.ipName = ipName;
            return this;
        }

        public Builder ipName(MultiLangEnumBridge ipName) {
            this.mlIpName = ipName;
            return this;
        }

        public Builder ipDesc(String ipDesc) {
            this.ipDesc = ipDesc;
            return this;
        }

        public Builder ipDesc(MultiLangEnumBridge ipDesc) {
            this.mlIpDesc = ipDesc;
            return this;
        }

        public Builder portName(String portName) {
            this.portName = portName;
            return this;
        }

        public Builder portName(MultiLangEnumBridge portName) {
            this.mlPortName = portName;
            return this;
        }

        public Builder portDesc(String portDesc) {
            this.portDesc = portDesc;
            return this;
        }

        public Builder portDesc(MultiLangEnumBridge portDesc) {
            this.mlPortDesc = portDesc;
            return this;
        }

        public Builder exProtocolName(String exProtocolName) {
            this.exProtocolName = exProtocolName;
            return this;
        }

        public Builder exProtocolName(MultiLangEnumBridge exProtocolName) {
            this.mlExProtocolName = exProtocolName;
            return this;
        }

        public Builder exProtocolDesc(String exProtocolDesc) {
            this.exProtocolDesc = exProtocolDesc;
            return this;
        }


        /**
         * Copies all eleven label fields, whether set or still at their defaults, onto the
         * enclosing instance through its setters.
         */
        public void build() {
            BankMetaDataInfo.this.setIpName(this.ipName);
            BankMetaDataInfo.this.setIpDesc(this.ipDesc);
            BankMetaDataInfo.this.setPortName(this.portName);
            BankMetaDataInfo.this.setPortDesc(this.portDesc);
            BankMetaDataInfo.this.setExProtocolName(this.exProtocolName);
            BankMetaDataInfo.this.setMlIpName(this.mlIpName);
            BankMetaDataInfo.this.setMlIpDesc(this.mlIpDesc);
            BankMetaDataInfo.this.setMlPortName(this.mlPortName);
            BankMetaDataInfo.this.setMlPortDesc(this.mlPortDesc);
            BankMetaDataInfo.this.setMlExProtocolName(this.mlExProtocolName);
            BankMetaDataInfo.this.setExProtocolDesc(this.exProtocolDesc);

        }
    }

    /**
     * Loads the named resource from the classpath as UTF-8 and expects a top-level JSON object
     * whose values are objects with bankShortName, bankName, bankVersionID, bankVersionName,
     * description and keyNames. Any exception is caught and dropped, so a missing file or bad JSON
     * yields the entries parsed before the failure, or an empty list.
     */
    public List<BankVersionMetaInfo> initBankVersionMetaExtInfo(String fileName) {
        List<BankVersionMetaInfo> metaInfos = new ArrayList<>(16);
        try {
            final URL url = Resources.getResource(fileName);
            final String content = Resources.toString(url, StandardCharsets.UTF_8);
            JSONObject jsonObject = JSONObject.parseObject(content);
            for (String key : jsonObject.keySet()) {
                JSONObject bankInfo = jsonObject.getJSONObject(key);
                // concurrentCount is fixed at 1 for every entry, and sortNum is left at 0.
                BankVersionMetaInfo metaInfo = BankVersionMetaInfo.builder()
                        .bankShortName(bankInfo.getString("bankShortName"))
                        .bankName(bankInfo.getString("bankName"))
                        .bankVersionID(bankInfo.getString("bankVersionID"))
                        .bankVersionName(bankInfo.getString("bankVersionName"))
                        .description(bankInfo.getString("description"))
                        .keyNames(getList(bankInfo.getString("keyNames"))).concurrentCount(1)
                        .build();
                metaInfos.add(metaInfo);
            }
        } catch (Exception e) {
        }

        return metaInfos;

    }

    /**
     * 通过逗号拆分字符串,组装成列表
     */
    public List<String> getList(String keyNames) {
        // Splits on commas with no trimming, and String.split drops trailing empty pieces. So "a,
        // b," gives ["a", " b"] and "" gives [""]. Arrays.asList returns a fixed-size list, so
        // callers cannot add or remove elements.
        String[] names = keyNames.split(",");
        return Arrays.asList(names);
    }


    public void setHost(String host) {
        this.host = host;
    }

    /**
     * A port of zero or less is ignored and the previous value kept; for example, setPort(0)
     * leaves "" and setPort(8080) stores "8080".
     */
    public void setPort(int port) {
        if (port > 0) {
            this.port = String.valueOf(port);
        }
    }

    /**
     * The single-argument form always marks the protocol read-only; use the two-argument form to
     * leave it editable.
     */
    public void setExchangeProtocol(String protocol) {
        this.protocol = protocol;
        isProtocolReadonly = true;
    }

    public void setExchangeProtocol(String protocol, boolean readOnly) {
        this.protocol = protocol;
        this.isProtocolReadonly = readOnly;
    }

    /**
     * This method and setTimeout write the same field, and the same holds for setCharSet and
     * setCharset.
     */
    public void setTimeOut(int time) {
        this.timeout = time;
    }

    public void setCharSet(String charset) {
        this.charset = charset;
    }

    public String getHost() {

        return host;
    }

    public String getPort() {
        return port;
    }

    /**
     * The String overload stores the value as given, with none of the positive check done by
     * setPort(int).
     */
    public void setPort(String port) {
        this.port = port;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getBankShortName() {
        return bankShortName;
    }

    public void setBankShortName(String bankShortName) {
        this.bankShortName = bankShortName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public String getBankVersionName() {
        return bankVersionName;
    }

    public void setBankVersionName(String bankVersionName) {
        this.bankVersionName = bankVersionName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getKeyNames() {
        return keyNames;
    }

    public void setKeyNames(List<String> keyNames) {
        this.keyNames = keyNames;
    }

    public int getConcurrentCount() {
        return concurrentCount;
    }

    public void setConcurrentCount(int concurrentCount) {
        this.concurrentCount = concurrentCount;
    }

    /**
     * Returns the same flag as isConcurrentCountReadonly().
     */
    public boolean getConcurrentCountReadonlyInf() {
        return isConcurrentCountReadonly;
    }

    public void setConcurrentCountReadonly(boolean isreadonly) {
        this.isConcurrentCountReadonly = isreadonly;
    }

    public boolean isProtocolReadonly() {
        return isProtocolReadonly;
    }

    /**
     * Writes the same flag that the setExchangeProtocol overloads set.
     */
    public void setProtocolReadonly(boolean protocolReadonly) {
        isProtocolReadonly = protocolReadonly;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }
}
