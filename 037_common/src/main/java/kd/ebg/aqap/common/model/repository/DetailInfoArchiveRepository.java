/*
 * Saves detail archive records in batches to entity aqap_bd_detail_archive. Each DetailInfoArchive
 * is copied onto a new DynamicObject by DetailInfoArchiveFormer.
 */
package kd.ebg.aqap.common.model.repository;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.DetailInfoArchive;
import kd.ebg.aqap.common.model.transform.DetailInfoArchiveFormer;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class DetailInfoArchiveRepository {

    private String ENTITY = "aqap_bd_detail_archive";


    public void deleteByCustomIDAndAccNoAndCurrencyAndTransDateBetween(String customID, String accNo, LocalDate startDate, LocalDate endDate) {


    }

    /**
     * A null or empty list does nothing. Otherwise every archive is packed first and all are
     * written by a single save call.
     */
    public void saveAll(List<DetailInfoArchive> detailInfoArchives) {
        if (CollectionUtils.isNotEmpty(detailInfoArchives)) {
            List<DynamicObject> dynamicObjectList = new ArrayList<>(detailInfoArchives.size());
            for (DetailInfoArchive archive : detailInfoArchives) {
                DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(ENTITY);
                dynamicObjectList.add(DetailInfoArchiveFormer.getInstance().packDetailInfoArchive(dynamicObject, archive));
            }

            DynamicObject[] dynamicObjects = dynamicObjectList.toArray(new DynamicObject[detailInfoArchives.size()]);
            SaveServiceHelper.save(dynamicObjects);
        }
    }
}
