/*
 * Shared constants for this bank channel: transaction codes per operation, element names of the
 * ap, head and body XML, date and time patterns, header defaults and a field separator. TCommon
 * uses FILE_PART_SIZE for its read buffer and the response-head names to build a BankResponse.
 */
package kd.ebg.aqap.banks.njb.dc.utils;

public interface TConstants {
    /**
     * Buffer and chunk size in bytes for TCommon.read, so a stream is consumed at most 1024 bytes
     * per call.
     */
    int FILE_PART_SIZE = 1024;

    //查询余额
    String CODE_QueryBalance = "200108";

    //查询交易明细
    String CODE_QueryDetail = "200110";

    //批量日间转账
    String CODE_Payment = "300001";
    //交易状态查询
    String CODE_PaymentState = "200205";

    //日间同名转账
    String CODE_Transfer = "300216";

    //批量代发工资
    String CODE_Salary = "300002";

    //查询代发工资结果
    String CODE_SalaryDetail = "200201";


    //报文XML节点名
    String XML_ap = "ap";
    String XML_head = "head";
    String XML_body = "body";
    String XML_tr_code = "tr_code";
    String XML_cms_corp_no = "cms_corp_no";    //企业代码
    String XML_user_no = "user_no";
    String XML_org_code = "org_code";
    String XML_serial_no = "serial_no";    //系统流水号ID
    String XML_req_no = "req_no";    //渠道流水号
    String XML_tr_acdt = "tr_acdt";    //请求日期
    String XML_tr_time = "tr_time";    //请求时间
    String XML_channel = "channel";
    String XML_sign = "sign";    //报文摘要
    String XML_file_flag = "file_flag";    //0：报体不含文件（默认） 1：报体中含文件
    String XML_reserved = "reserved";
    /**
     * This, ret_code, ret_info and ext_info are the four head elements parseBankResponse reads.
     */
    String XML_succ_flag = "succ_flag";    //S 成功 ；V 校验错误 ；F 校验成功但失败
    String XML_ret_code = "ret_code";
    String XML_ret_info = "ret_info";
    String XML_ext_info = "ext_info";
    String XML_record_num = "record_num";
    String XML_field_num = "field_num";
    String XML_serial_record = "serial_record";
    String XML_file_name = "file_name";    //文件名，含文件格式路径

    /**
     * Date, time and combined patterns; yyyyMMdd yields eight digits and HHmmss six, using the
     * 24-hour clock.
     */
    String Format_reqDate = "yyyyMMdd";
    String Format_reqTime = "HHmmss";
    String Format_reqDateTime = "yyyyMMddHHmmss";

    //报文是否已加密，0：未加密(默认)
    String MSG_IsEncrypt = "0";
    String MSG_Reserved = "0";

    /**
     * Single pipe character used as a field separator.
     */
    String separator = "|";
}
