/*
 * Thin Spring service that passes ProtoInfo lookups and saves straight to ProtoInfoRepository.
 */
package kd.ebg.aqap.common.framework.services;

import java.util.List;

import kd.ebg.aqap.common.model.ProtoInfo;
import kd.ebg.aqap.common.model.repository.ProtoInfoRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ProtoInfoService {
    @Autowired
    private ProtoInfoRepository protoInfoRepository;

    /**
     * Delegates to the repository's findById.
     */
    public ProtoInfo findOne(String id) {
        ProtoInfo one = protoInfoRepository.findById(id);
        return one;
    }

    public void save(ProtoInfo protoInfo) {
        protoInfoRepository.save(protoInfo);
    }

    /**
     * Returns every ProtoInfo with the given credit code and type.
     */
    public List<ProtoInfo> findByCreditCodeAndType(String creditCode, int type) {
        List<ProtoInfo> protoInfos = protoInfoRepository.findByCreditCodeAndType(creditCode, type);
        return protoInfos;
    }
}
