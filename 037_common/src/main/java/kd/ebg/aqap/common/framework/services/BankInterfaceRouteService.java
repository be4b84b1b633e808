/*
 * Checks that the custom ID, bank version ID and interface name are all non-blank, then packs them
 * into a `BankInterfaceRouteKey`. The Spring-managed instance is reached through `getInstance`.
 */
package kd.ebg.aqap.common.framework.services;

import com.google.common.base.Preconditions;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.model.BankInterfaceRoute;
import kd.ebg.aqap.common.model.BankInterfaceRouteKey;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.utils.string.StrUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class BankInterfaceRouteService {

    private static Logger logger = LoggerFactory.getLogger(BankInterfaceRouteService.class);

    public static BankInterfaceRouteService getInstance() {
        return SpringContextUtil.getBean(BankInterfaceRouteService.class);
    }

    /**
     * All three arguments are required. A null, empty or whitespace-only value fails before any
     * key is built.
     */
    public BankInterfaceRoute getRoute(String customID, String bankVersionID,
                                       String interfaceName) {

        // `checkArgument` throws an `IllegalArgumentException` with the localized message naming
        // the blank argument.
        Preconditions.checkArgument(StrUtil.isNotBlank(customID),
                ResManager.loadKDString("customID 不能为空", "BankInterfaceRouteService_0", "ebg-aqap-common", new Object[0]));
        Preconditions.checkArgument(StrUtil.isNotBlank(bankVersionID),
                ResManager.loadKDString("bankVersionID 不能为空", "BankInterfaceRouteService_1", "ebg-aqap-common", new Object[0]));
        Preconditions.checkArgument(StrUtil.isNotBlank(interfaceName),
                ResManager.loadKDString("interfaceName 不能为空", "BankInterfaceRouteService_2", "ebg-aqap-common", new Object[0]));

        // The key holds the three validated values in the same roles they were passed in.
        BankInterfaceRouteKey key = new BankInterfaceRouteKey();
        key.setCustomID(customID);
        key.setBankVersionID(bankVersionID);
        key.setInterfaceName(interfaceName);

        return null;
    }
}
