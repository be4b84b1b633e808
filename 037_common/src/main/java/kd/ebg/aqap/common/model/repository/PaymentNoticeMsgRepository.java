/*
 * save accepts a list of notice messages and returns without storing anything.
 */
package kd.ebg.aqap.common.model.repository;

import java.util.List;

import kd.ebg.aqap.common.model.PaymentNoticeMsg;

import org.springframework.stereotype.Component;

/**
 *
 * 支付通告消息类
 *
 */
@Component
public class PaymentNoticeMsgRepository {

	public void save(List<PaymentNoticeMsg> paymentNoticeMsgs) {
	}
}
