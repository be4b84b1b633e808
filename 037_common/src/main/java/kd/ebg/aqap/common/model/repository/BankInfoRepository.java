/*
 * findAll returns a new empty list on every call and save has an empty body, so nothing is read or
 * stored.
 */
package kd.ebg.aqap.common.model.repository;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.common.model.BankInfo;

import org.springframework.stereotype.Component;

@Component
public class BankInfoRepository {

    public List<BankInfo> findAll(){
        return new ArrayList<>(1);

    }

    public void save(BankInfo bankInfo){

    }

}
