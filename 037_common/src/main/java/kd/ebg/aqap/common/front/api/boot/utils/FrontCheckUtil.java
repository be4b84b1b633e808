/*
 * Static checks for incoming front requests: the timestamp falls within a time window, the
 * required fields are present, the customer ID matches, and the client IP passes the allow and
 * block lists. It also reads the web version from a DataCenter and the patch version from an XML
 * file in the parent of the working directory. No state is shared apart from the one-second
 * default tolerance.
 */
package kd.ebg.aqap.common.front.api.boot.utils;

import com.google.common.base.Preconditions;

import java.io.File;
import java.util.Objects;
import java.util.Optional;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.util.StringUtils;
import kd.ebg.aqap.common.model.DataCenter;
import kd.ebg.egf.common.entity.service.EBBaseRequest;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.file.FileCommonUtils;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class FrontCheckUtil {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(FrontCheckUtil.class);

    /**
     * Default allowance, in milliseconds, for request timestamps that are ahead of the server
     * clock.
     */
    private static final long TIME_STAMP_1S = 1000L;

    public static boolean checkTimeLimited(EBBaseRequest request, long milliSecond) {
        return checkTimeLimited(request, milliSecond, TIME_STAMP_1S);
    }

    /**
     * Accepts a timestamp in the range now minus milliSecond to now plus timeTolerate. With now =
     * 10,000, milliSecond = 5,000 and tolerance = 1,000, the range is 5,000 to 11,000, and 4,999
     * fails. A null timestamp would throw on unboxing, so run checkRequest first.
     */
    public static boolean checkTimeLimited(EBBaseRequest request, long milliSecond, long timeTolerate) {
        long timeNow = System.currentTimeMillis();
        return (timeNow - milliSecond) <= request.getTimestamp() && request.getTimestamp() <= (timeNow + timeTolerate);
    }

    /**
     * The checks run in order: request, timestamp, blank customer ID, then a case-insensitive
     * match against customID. A null customID fails the match and throws.
     */
    public static void checkRequest(EBBaseRequest request, String customID) {

        if (request == null) {
            throw new IllegalArgumentException(ResManager.loadKDString("request对象为空值", "FrontCheckUtil_0", "ebg-aqap-common"));
        }

        if (request.getTimestamp() == null) {
            throw new IllegalArgumentException(ResManager.loadKDString("请求时间戳为空值", "FrontCheckUtil_1", "ebg-aqap-common"));
        }

        String customerID = request.getCustomerID();
        if (StringUtils.isBlank(customerID)) {
            throw new IllegalArgumentException(ResManager.loadKDString("customerID为空值", "FrontCheckUtil_2", "ebg-aqap-common"));
        }
        //校验请求客户标识
        if (!customerID.equalsIgnoreCase(customID)){
            throw new IllegalArgumentException(ResManager.loadKDString("请求customerID 不一致", "FrontCheckUtil_3", "ebg-aqap-common"));
        }
    }

    /**
     * Same checks as the overload above, but the customer ID is not matched against anything.
     */
    public static void checkRequest(EBBaseRequest request) {

        if (request == null) {
            throw new IllegalArgumentException(ResManager.loadKDString("request对象为空值", "FrontCheckUtil_0", "ebg-aqap-common"));
        }

        if (request.getTimestamp() == null) {
            throw new IllegalArgumentException(ResManager.loadKDString("请求时间戳为空值", "FrontCheckUtil_1", "ebg-aqap-common"));
        }

        String customerID = request.getCustomerID();
        if (StringUtils.isBlank(customerID)) {
            throw new IllegalArgumentException(ResManager.loadKDString("customerID为空值", "FrontCheckUtil_2", "ebg-aqap-common"));
        }
    }

    //检查web版本和补丁版本
    public static String[] checkDataBase(Optional<DataCenter> dataCenter) {

        // Index 0 holds the DataCenter version and index 1 holds the patch version.
        String[] versions = new String[2];

        String version = "";
        // The Optional must hold a value, since get() on an empty Optional throws
        // NoSuchElementException.
        if (Objects.nonNull(dataCenter.get()))
            version = dataCenter.get().getVersion();
        versions[0] = version;

        //读取客户和基础补丁文档
        File userDir = FileCommonUtils.getFileByPath(System.getProperty("user.dir"));
        // 补丁文件位于工作目录的上级目录
        String path = userDir.getParent() + File.separator + "ebgPatch.xml";
        SAXReader reader = new SAXReader();
        // dom4j XXE漏洞
        try {
            // A feature the parser rejects is only logged, and reading goes on with the features
            // that were set.
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            logger.error(e.toString());
        }
        try {
            Document document = reader.read(new File(path));
            Element root = document.getRootElement();
            // Dots become underscores, so "3.2.1" turns into "3_2_1".
            versions[1] = root.attributeValue("version").replace(".", "_");
        } catch (DocumentException e) {
            // A missing or unparsable patch file leaves the patch version empty.
            versions[1] = "";
        }
        return versions;
    }

    public static boolean checkIPAllow(String ip, String allowIPStrings, String blockIPStrings) {
        boolean allow = true, block = false;
        if (!Objects.isNull(allowIPStrings))
            allow = match(ip, allowIPStrings);
        if (!Objects.isNull(blockIPStrings))
            block = match(ip, blockIPStrings);
        return allow && !block;
    }

    private static String[] getIP(String ipStrings) {
        Preconditions.checkArgument(Objects.nonNull(ipStrings), ResManager.loadKDString("ipStrings 对象为 null", "FrontCheckUtil_4", "ebg-aqap-common"));
        if (ipStrings == null)
            throw new IllegalArgumentException(ResManager.loadKDString("ipStrings对象为空值", "FrontCheckUtil_5", "ebg-aqap-common"));
        // Entries are one per line, split only on "\n".
        return ipStrings.split("\n");
    }

    public static boolean match(String ip, String ipStrings) {
        return match(ip, getIP(ipStrings));
    }

    /**
     * A linear scan that stops at the first case-insensitive match; an empty list gives false.
     */
    public static boolean match(String ip, String[] ipLists) {
        boolean flag = false;
        for (String key : ipLists) {
            if (ip.equalsIgnoreCase(key)) {
                flag = true;
                break;
            }
        }
        return flag;
    }
}
