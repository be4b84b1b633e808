/*
 * Returns a new, empty list for any customer number, without reading any stored data.
 */
package kd.ebg.aqap.common.model.repository;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.common.model.PayControl;

import org.springframework.stereotype.Component;

/**
 *
 * 支付控制方类
 *
 */
@Component
public class PayControlRepository {
    public List<PayControl> findAllByCustomerNoAndEnableIsTrue(String customerNo) {
        return new ArrayList<>(1);
    }
}
