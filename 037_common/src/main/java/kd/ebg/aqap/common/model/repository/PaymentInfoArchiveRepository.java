/*
 * save accepts a list of archives and returns without reading or storing anything.
 */
package kd.ebg.aqap.common.model.repository;

import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfoArchive;

import org.springframework.stereotype.Component;

/**
 * 
 * 支付信息归档类
 *
 */
@Component
public class PaymentInfoArchiveRepository {

	public void save(List<PaymentInfoArchive> paymentInfoArchives) {
	}

}
