/*
 * Reconciles the EBG instance registry in the database with the live instance nodes registered in
 * ZooKeeper. The constructor builds a Curator client from the `configUrl` and `clusterName` system
 * properties. `getServerNodes` lists the children under the cluster's monitor path, keeps those
 * belonging to this application, and caches their parsed registrations. `getInValidNodes` then
 * compares stored records with that live set, saves changed, newly dead and newly seen instances,
 * and returns the node IDs that are no longer live.
 */
package kd.ebg.aqap.common.framework.services;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.zk.ZKFactory;
import kd.ebg.aqap.common.model.InstanceReg;
import kd.ebg.aqap.common.model.repository.InstanceRegRepository;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.zookeeper.client.CuratorZookeeperClient;
import kd.ebg.egf.common.zookeeper.cluster.URL;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * EBG节点服务，读取zk已经向zk注册实例的服务
 */
@Service
public class EBGNodeService {

    EBGLogger logger = EBGLogger.getInstance().getLogger(EBGNodeService.class);

    /**
     * Appended after the ZooKeeper root path and cluster name to form the path whose children are
     * the instance nodes.
     */
    private final String NODES_ROOT = "/runtime/monitor/nodes";

    private CuratorZookeeperClient zookeeperClient;

    /**
     * Maps a node ID to its registration as last read from ZooKeeper. Filled by `getServerNodes`
     * and read by `getInValidNodes`.
     */
    private Map<String, InstanceReg> instanceRegsCache = new HashMap<>();

    /**
     * Field injection happens after the constructor runs, so the constructor cannot use this
     * repository.
     */
    @Autowired
    private InstanceRegRepository instanceRegRepository;

    /**
     * Host, user and password come from the `configUrl` query string; `clusterName` is read
     * separately.
     */
    public EBGNodeService() {

        String host = System.getProperty("configUrl");
        String clusterName = System.getProperty("clusterName");
        String user = null;
        String cipher = null;

        // An empty or missing `configUrl` gives an empty map, leaving host, user and password
        // null.
        Map<String, String> parameterMap = getUrlParameters(host);
        host = parameterMap.get("hostUrl");
        user = parameterMap.get("user");
        cipher = parameterMap.get("password");

        // The password is replaced by asterisks in the log.
        logger.info("当前ZK连接信息：{}_{}_{}", host, user, "******");

        URL url = new URL(user, cipher, host, clusterName, null);

        logger.info(String.format("当前实例连接zk节点为:%s/%s", url.getConnectString(), clusterName));
        zookeeperClient = new CuratorZookeeperClient(url);
    }

    /**
     * Splits a URL into a cleaned host part and its query parameters. For example,
     * `host:123/x?user=a&password=b` gives hostUrl `host:123`, user `a` and password `b`.
     */
    private Map<String, String> getUrlParameters(String url) {
        Map<String, String> parameterMap = new HashMap<String, String>();
        if (StringUtils.isNotEmpty(url)) {
            String[] arrSplit = url.split("[?]");
            //hostUrl
            String hostUrl = arrSplit[0];
            // 去掉末尾最后一个数字之后的字符
            Pattern pattern = Pattern.compile("[0-9]*");
            // Scans from the end for the last digit and cuts everything after it. A host part with
            // no digit is kept whole.
            for (int i = hostUrl.length(); i > 0; i--) {
                StringBuilder sb = new StringBuilder();
                sb.append(hostUrl.charAt(i - 1));
                Matcher isNum = pattern.matcher(sb.toString());
                if (isNum.matches()) {
                    hostUrl = hostUrl.substring(0, i);
                    break;
                }
            }
            parameterMap.put("hostUrl", hostUrl);
            // Parameters are optional; a URL without `?` yields only `hostUrl`.
            if (arrSplit.length > 1 && arrSplit[1] != null) {
                String[] paramSplit = arrSplit[1].split("[&]");
                for (int i = 0; i < paramSplit.length; i++) {
                    // A pair with nothing after `=` is skipped. A value containing another `=`
                    // keeps only the text before it.
                    String[] parameters = paramSplit[i].split("[=]");
                    if (parameters.length > 1) {
                        //部分参数有可能为空，需要异常处理
                        parameterMap.put(parameters[0], parameters[1]);
                    }
                }
            }
            return parameterMap;
        } else {
            return parameterMap;
        }
    }


    /**
     * Returns registration node IDs, not the ZooKeeper child names, and caches each parsed
     * registration under its ID.
     */
    private List<String> getServerNodes() {

        List<String> nodeList = new ArrayList<String>(1);
        String appName = System.getProperty("appName");
        String configUrl = System.getProperty("configUrl");
        String clusterName = System.getProperty("clusterName");
        StringBuilder sb = new StringBuilder();
        // The root path comes from `ZKFactory` for the same `configUrl`, followed directly by the
        // cluster name and `NODES_ROOT`.
        sb.append(ZKFactory.getZkRootPath(configUrl)).append(clusterName).append(NODES_ROOT);

        String path = sb.toString();
        List<String> nodes = zookeeperClient.getChildren(path);
        if (nodes == null) {
            logger.info("从zk获取实例监控节点为空");
        } else {
            Iterator<String> iterator = nodes.iterator();
            String node;

            while (iterator.hasNext()) {
                node = iterator.next();
                // 过滤不属于当前应用的实例
                int index = node.lastIndexOf("-");
                // The part before the last hyphen is the application name. For example, `myapp-2`
                // matches appName `MYAPP` ignoring case. Names without a hyphen, or starting with
                // one, are neither removed nor read.
                if (index > 0) {
                    String prefix = node.substring(0, index);
                    if (!appName.equalsIgnoreCase(prefix)) {
                        iterator.remove();
                    } else {
                        try {
                            // Reads the node's data as UTF-8 JSON. A node that fails to read or
                            // parse is logged and left out of the result.
                            byte[] value = (byte[]) zookeeperClient.getCuratorFramework().getData().forPath(path + "/" + node);
                            String val = new String(value, Charset.forName("UTF-8"));
                            InstanceReg instanceReg = JSONObject.parseObject(val, InstanceReg.class);
                            instanceReg.setValid(true);
                            instanceReg.setType("ebg");
                            // The registration's `nodeInfo` becomes the key that the database
                            // records are matched against.
                            String nodeId = instanceReg.getNodeInfo();
                            instanceRegsCache.put(nodeId, instanceReg);
                            nodeList.add(nodeId);
                            logger.info("获取当前节点信息{}", nodeId);
                        } catch (Exception e) {
                            logger.error("获取实例节点[" + node + "]注册信息出现异常：", e);
                        }
                    }
                }
            }
        }
        return nodeList;
    }

    /**
     * Returns the node IDs of stored registrations whose instance is not live now. Each call also
     * prunes history and saves the registry changes it finds.
     */
    public List<String> getInValidNodes() {

        // 清除历史垃圾信息
        instanceRegRepository.clearHistory();

        List<String> nonExistences = new ArrayList<>(1);
        // 当前在线的所有的实例
        List<String> runningInstances = getServerNodes();
        // `getServerNodes` must run first because it fills the cache that the comparisons below
        // read.
        List<InstanceReg> instanceRegs = instanceRegRepository.findAll();
        List<InstanceReg> updateInstanceRegs = new ArrayList<>(1);
        for (InstanceReg instanceReg : instanceRegs) {
            String node = instanceReg.getNodeInfo();
            boolean isValid = instanceReg.isValid();
            // Validity is recomputed purely from presence in the live set, overwriting the stored
            // flag after its old value was kept in `isValid`.
            if (runningInstances.contains(node)) {
                instanceReg.setValid(true);
            } else {
                instanceReg.setValid(false);
            }
            // A dead instance is saved only when it was valid before, so only the valid-to-invalid
            // change is written. Every dead node is still returned.
            if (!instanceReg.isValid()) {
                if (isValid) {
                    updateInstanceRegs.add(instanceReg);
                }
                nonExistences.add(node);
                continue;
            } else if (!instanceReg.equals(instanceRegsCache.get(node))) {
                // 属性有变化的注册信息
                instanceReg.setClusterName(instanceRegsCache.get(node).getClusterName());
                instanceReg.setAppName(instanceRegsCache.get(node).getAppName());
                instanceReg.setNodePath(instanceRegsCache.get(node).getAppName());
                instanceReg.setMonitorPort(instanceRegsCache.get(node).getMonitorPort());
                instanceReg.setStartTime(instanceRegsCache.get(node).getStartTime());
                instanceReg.setInstanceId(instanceRegsCache.get(node).getInstanceId());
                instanceReg.setHostName(instanceRegsCache.get(node).getHostName());
                updateInstanceRegs.add(instanceReg);
            }
            // 在zk和本地查询都在的
            runningInstances.remove(node);
        }
        // 只有在zk上才会添加到db
        for (String node : runningInstances) {
            // After matched nodes were removed, the list holds live instances with no stored
            // record. Their cached registrations are added so the following save inserts them.
            updateInstanceRegs.add(instanceRegsCache.get(node));
        }
        // 对于这些更改的实例，进行一个更新
        instanceRegRepository.save(updateInstanceRegs);
        return nonExistences;
    }
}
