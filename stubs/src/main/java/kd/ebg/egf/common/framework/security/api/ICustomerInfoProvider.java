/* Stand-in for the gateway framework library (kd.ebg.egf): where customer (tenant) information comes from. */
package kd.ebg.egf.common.framework.security.api;

import kd.ebg.egf.common.model.tenant.CustomerInfo;

public interface ICustomerInfoProvider {

    CustomerInfo getCustomerInfoByID(String customerID);
}
