/* Stand-in for the gateway framework library (kd.ebg.egf): the bank versions enabled (entity aqap_bank). This
 * machine serves one tenant, so every enabled version is the tenant's. */
package kd.ebg.egf.common.framework.service.bank;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.egf.common.model.bank.BankListEntity;

@Service
public class BankVersionService {

    public List<BankListEntity> findByCustomId(String customId) {
        List<BankListEntity> list = new ArrayList<>();
        for (DynamicObject row : BusinessDataServiceHelper.load("aqap_bank", "id, number, name",
                new QFilter[]{new QFilter("enable", "=", "1")})) {
            BankListEntity entity = new BankListEntity();
            entity.setNumber(row.getString("number"));
            entity.setName(row.getString("name"));
            list.add(entity);
        }
        return list;
    }
}
