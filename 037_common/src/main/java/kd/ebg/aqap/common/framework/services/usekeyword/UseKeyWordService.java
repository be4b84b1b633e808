/*
 * Maps a business-side purpose text to the purpose keyword a bank interface expects, using mapping
 * rows stored per bank version, interface name and customer. getUseByKey first rejects an empty
 * word. It then returns the caller's default unchanged when the bank version is not in the
 * supported list, the interface has no configuration row, or no mapping rows exist. Otherwise it
 * tries fixed mappings, then keyword-containment mappings, then default mappings. If none apply,
 * it returns the caller's default, failing only if that default is empty. Both repositories are
 * fetched from the Spring context on each call, so the static method works without this class
 * being a bean.
 */
package kd.ebg.aqap.common.framework.services.usekeyword;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.model.constant.UseMappingType;
import kd.ebg.aqap.common.model.entity.userwordkey.BankInterfaceEntity;
import kd.ebg.aqap.common.model.entity.userwordkey.UseKeyWordMappingEntity;
import kd.ebg.aqap.common.model.repository.userwordkey.BankInterfaceRepository;
import kd.ebg.aqap.common.model.repository.userwordkey.UseKeyWordMappingRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.exception.EBBaseException;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UseKeyWordService {

    private static Logger logger = LoggerFactory.getLogger(UseKeyWordService.class);

    /**
     * A new fixed list is built on each call. Only bank versions in it get keyword mapping; any
     * other version, including null, gets defaultValue back.
     */
    public static List<String> getSupportBankList() {
        return Arrays.asList("ICBC_CMP", "BOC_NET", "CCB_DC", "CEB_DC", "CMBC_DC", "HSB_DC", "OCBC_DC", "SPDB_DC", "ZSB_DC", "BJB_DC", "BOCOM_DC", "CIB_DC", "CMB_DC");
    }

    /**
     * @param word           业务端用途关键字
     * @param interfaceName  接口名称
     * @param defaultValue   默认返回值
     * @param bankVersionId  银行版本id
     * @param customId       客户Id
     * @return 默认用途，或者进行的映射
     */
    public static String getUseByKey(String customId, final String word, final String interfaceName, final String defaultValue, final String bankVersionId) {
        // customId is not part of this log line or the later ones, so logs for different customers
        // with the same arguments look identical.
        logger.info("通过关键字获取银行用途-参数：{}-{}-{}-{}-start", word, interfaceName, defaultValue, bankVersionId);
        //判断参数
        if (StringUtils.isEmpty(word)) {
            throw new EBBaseException(ResManager.loadKDString("业务端用途不能为空", "UseKeyWordService_0", "ebg-aqap-common"));
        }
        if (!getSupportBankList().contains(bankVersionId)) {
            //暂时不支持的版本，维持原用途
            logger.info("通过关键字获取银行用途-参数：{}-{}-{}-{}-无需匹配", word, interfaceName, defaultValue, bankVersionId);
            return defaultValue;
        }

        String matchValue = "";

        // The beans are looked up on every call rather than held in fields, because the class and
        // its method are static.
        BankInterfaceRepository bankInterfaceRepository = SpringContextUtil.getBean(BankInterfaceRepository.class);
        UseKeyWordMappingRepository useKeyWordMappingRepository = SpringContextUtil.getBean(UseKeyWordMappingRepository.class);

        //获取银行接口数据
        BankInterfaceEntity bankInterfaceEntity = bankInterfaceRepository.selectByInterfaceNameAndBankVersion(interfaceName, bankVersionId);
        // The interface row only gates the mapping; none of its fields are read afterwards.
        if (bankInterfaceEntity == null) {
            //维持原用途
            logger.info("通过关键字获取银行用途-参数：{}-{}-{}-{}-未配置银行接口数据", word, interfaceName, defaultValue, bankVersionId);
            return defaultValue;
        }

        //通过版本和接口名称以及用户id获取用途配置
        List<UseKeyWordMappingEntity> useKeyWordMappingList = useKeyWordMappingRepository.getKeyWordListByBankVersionAndInterfaceAndCustomId(bankVersionId, interfaceName, customId);
        if (useKeyWordMappingList.isEmpty()) {
            //返回默认值
            logger.info("通过关键字获取银行用途-参数：{}-{}-{}-{}-返回数据：{}-该银行接口未配置基础用途数据-end", word, interfaceName, defaultValue, bankVersionId, defaultValue);
            return defaultValue;
        }

        //开始匹配用途
        //按照顺序来：1、固定匹配 2、业务编码匹配 3、默认匹配

        //固定匹配
        List<UseKeyWordMappingEntity> fixList = useKeyWordMappingList.stream().filter(useKeyWord -> useKeyWord.getType() == UseMappingType.FIX.getValue()).collect(Collectors.toList());
        if (!fixList.isEmpty()) {
            //直接返回
            matchValue = fixList.get(0).getBankKeyWord();
            logger.info("通过关键字获取银行用途-参数：{}-{}-{}-{}-返回数据：{}-匹配到固定用途-end", word, interfaceName, defaultValue, bankVersionId, matchValue);
            return matchValue;
        }
        //业务编码匹配
        List<UseKeyWordMappingEntity> baseList = useKeyWordMappingList.stream().filter(useKeyWord -> useKeyWord.getType() == UseMappingType.BASE.getValue()).collect(Collectors.toList());
        // BASE rows match when the word contains the row's keyword, and the first match in list
        // order wins. For example, the word "salary for May" matches a row whose keyword is
        // "salary" and returns that row's bank keyword. Overlapping keywords therefore depend on
        // row order.
        for (UseKeyWordMappingEntity entity : baseList) {
            //使用包含匹配
            if (word.contains(entity.getUseKeyword())) {
                matchValue = entity.getBankKeyWord();
                logger.info("通过关键字获取银行用途-参数：{}-{}-{}-{}-返回数据：{}-匹配到基础用途-end", word, interfaceName, defaultValue, bankVersionId, matchValue);
                return matchValue;
            }
        }

        //默认匹配
        List<UseKeyWordMappingEntity> defaultList = useKeyWordMappingList.stream().filter(useKeyWord -> useKeyWord.getType() == UseMappingType.DEFAULT.getValue()).collect(Collectors.toList());
        // A DEFAULT row is used only after every BASE row has failed to match, and the first one
        // is returned.
        if (!defaultList.isEmpty()) {
            //直接返回
            matchValue = defaultList.get(0).getBankKeyWord();
            logger.info("通过关键字获取银行用途-参数：{}-{}-{}-{}-返回数据：{}-匹配到默认用途-end", word, interfaceName, defaultValue, bankVersionId, matchValue);
            return matchValue;
        }

        //原用途都没有，抛出异常
        if (StringUtils.isEmpty(defaultValue)) {
            throw new EBBaseException(ResManager.loadKDString("用途关键字不能为空", "UseKeyWordService_1", "ebg-aqap-common"));
        }
        logger.info("通过关键字获取银行用途-参数：{}-{}-{}-{}-返回数据：{}-end", word, interfaceName, defaultValue, bankVersionId, defaultValue);
        return defaultValue;
    }

}
