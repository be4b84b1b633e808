/*
 * Maps a parent account and currency to a child account through a mapping table, and checks
 * whether an account has any mapped children.
 */
package kd.ebg.aqap.common.framework.services;

import java.util.Objects;

import kd.ebg.aqap.common.entity.biz.acct.MappingTable;
import kd.ebg.aqap.common.model.repository.MappingAcctRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;

import org.springframework.stereotype.Service;

@Service
public class MappingAcctService {

    private MappingAcctRepository mappingAcctRepository;
    public MappingAcctService (MappingAcctRepository mappingAcctRepository){
        this.mappingAcctRepository = mappingAcctRepository;
    }

    public static MappingAcctService getInstance() {
        return SpringContextUtil.getBean(MappingAcctService.class);
    }

    /**
     * Uses the first child account in the table; if the table has no children, the input account
     * number comes back unchanged. For example, parent A with children [B, C] gives B, and with
     * none gives A.
     */
    public String mapping(String accNo,String currency){
        MappingTable mt = mappingAcctRepository.selectTableByAccAndCurrency(accNo,currency);
        // 使用第一个子账号
        MappingTable.TableStruct ts = mt.getChildAccts().stream().findFirst().orElse(null);
        if (Objects.isNull(ts)){
            return accNo;
        }
        return ts.getAccNo();
    }

    public boolean isExist(String accNo){
        // True when the repository counts at least one row under accNo as parent.
        return mappingAcctRepository.getCountsByParentAcct(accNo) > 0 ? true:false;
    }
}
