/*
 * Lets the user pick a bank version and, on the show_route operation, rebuilds a tree view of that
 * version's payment routes from the aqap_pay_route_rec records, then fills the ebc_treeentryentity
 * grid with route chains. Each chain leads from the root to an implementation node whose display
 * data contains the search text. init converts each node's name and data for display and stores
 * the node list as JSON in the page cache. treeNodeClick and searchPayRoute read only that cached
 * list, so init must run first, as beforeDoOperation does. The bank version chosen by the last
 * operation is cached too, so a tree click knows which node list to read. When a version has no
 * route records, a single root node is shown and upserted into aqap_bd_pay_route.
 */
package kd.ebg.aqap.formplugin.plugin.pay;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IEntryOperate;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.control.events.TreeNodeQueryListener;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.route.PayRoute;
import kd.ebg.aqap.business.payment.route.PayRouteCollection;
import kd.ebg.aqap.business.payment.route.PayRouteEnum;
import kd.ebg.aqap.business.payment.route.PayRouteTNode;
import kd.ebg.aqap.business.payment.route.PayRouteUtil;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigInfo;
import kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigItemInfo;
import kd.ebg.aqap.formplugin.service.info.InfoService;
import kd.ebg.aqap.formplugin.util.JsonUtil;
import kd.ebg.aqap.formplugin.util.StringUtil;
import kd.ebg.aqap.formplugin.util.StringUtils;

/**
 * Registers itself as both the click and the query listener of the tree control.
 */
public class PayRoutePlugin extends AbstractFormPlugin implements TreeNodeClickListener, TreeNodeQueryListener {

    private static final String KEY_TREEVIEW = "ebc_treeviewap";
    private static final String ROUTE_SEARCH = "show_route";
    private static final String KEY_SEARCH_INFO = "ebc_search_info";
    /**
     * Prefix of the page-cache key that holds the bank version number read in the last operation.
     */
    private static final String EB = "eb_payRoutePlugin_";
    /**
     * Prefix of the page-cache key, one per bank version, that holds the JSON list of nodes built
     * by init.
     */
    private static final String EB_BANK_VERSION = "eb_payRouteBank_";
    /**
     * Entity that saveNode writes tree nodes into.
     */
    private static final String entity = "aqap_bd_pay_route";
    /**
     * Fields loaded when saveNode updates an existing record.
     */
    private static final String properties = "id,node_id,parent_id,node_name,node_data,bank_version,node_level";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        TreeView treeView = (TreeView) this.getView().getControl(KEY_TREEVIEW);
        // Needed because queryTreeNodeChildren and treeNodeClick are called only for registered
        // listeners.
        treeView.addTreeNodeQueryListener(this);// 注册树形维护查询事件
        // 注册树形事件
        treeView.addTreeNodeClickListener(this);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        BasedataEdit bankVersion = (BasedataEdit) this.getControl("bank_version");
        // Reads the number field of the selected bank_version base data, and caches it on every
        // operation, not only show_route, so a later tree click uses whatever version was selected
        // at the last operation.
        String bankVersionID = bankVersion.getModel().getDataEntity().getString("bank_version.number");
        this.getPageCache().put(EB + "bankVersionID", bankVersionID);
        if (StringUtil.equals(ROUTE_SEARCH, formOperate.getOperateKey())) {
            if (StringUtils.isEmpty(bankVersionID)) {
                this.getView().showTipNotification(ResManager.loadKDString("请选取银行版本", "PayRoutePlugin_0", "ebg-aqap-formplugin", new Object[0]));
            } else {
                TreeView treeView = (TreeView) this.getView().getControl(KEY_TREEVIEW);
                // The tree is set up as a read-only, single-select view with its root shown,
                // before init fills it.
                treeView.setMulti(false);
                treeView.setRootVisible(true);
                treeView.setDraggable(false);
                treeView.setDroppable(false);
                // init must run before searchPayRoute, because the search reads the node list that
                // init puts in the page cache.
                this.init(treeView, bankVersionID);
                String searchInfo = (String) this.getView().getModel().getValue(KEY_SEARCH_INFO);
                // Text made only of spaces counts as empty, so the grid is cleared by passing an
                // empty map rather than searching.
                if (StringUtils.isEmpty(searchInfo.replaceAll(" ", ""))) {
                    this.updateTreeBillAP(new HashMap<>(1));
                } else {
                    // For example, a search text matching two implementation nodes produces chains
                    // numbered 1 and 2 in the grid.
                    this.updateTreeBillAP(this.searchPayRoute(bankVersionID, searchInfo));
                }
                this.getView().showSuccessNotification(ResManager.loadKDString("查询完成", "PayRoutePlugin_1", "ebg-aqap-formplugin", new Object[0]));
            }
        }


    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        //  初始化下拉银行版本
        initBankVersionList();
    }

    /**
     * Fills the combo_bank drop-down from enabled aqap_pay_route_bank records, with the name as
     * caption and the number as value. If nothing loads, the combo is set to an empty list.
     */
    private void initBankVersionList() {
        List<ComboItem> comboItems = new ArrayList<>(16);
        String entityName = "aqap_pay_route_bank";
        QFilter filter = QFilter.of("enable='1'");
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(entityName, "number,name", filter.toArray());
        if (dynamicObjects != null) {
            for (DynamicObject dynamicObject : dynamicObjects) {
                ComboItem comboItem = new ComboItem();
                comboItem.setCaption(new LocaleString(dynamicObject.getString("name")));
                comboItem.setValue(dynamicObject.getString("number"));
                comboItems.add(comboItem);
            }
        }

        ComboEdit comboEdit = (ComboEdit) this.getControl("combo_bank");
        comboEdit.setComboItems(comboItems);

    }

    /**
     * 查询子节点
     */
    @Override
    public void queryTreeNodeChildren(TreeNodeEvent treeNodeEvent) {
    }

    /**
     * 树形点击事件
     */
    @Override
    public void treeNodeClick(TreeNodeEvent evt) {
        // If nothing was cached for this version, the list comes back empty and the click does
        // nothing.
        String bankVersionID = this.getPageCache().get(EB + "bankVersionID");
        List<PayRouteTNode> payRouteTNodeList = this.getTreeNodeListFromCache(bankVersionID);
        for (PayRouteTNode payRouteTNode : payRouteTNodeList) {
            // Node ids are compared ignoring case. The loop stops only at the first matching
            // implementation node, so a matching node of another type does not end the scan.
            if (payRouteTNode.getNodeId().equalsIgnoreCase(evt.getNodeId().toString())) {
                if (payRouteTNode.getPayRouteEnum() == PayRouteEnum.IMPL) //付款核心
                {
                    // The cached data is the display value chosen by setTData in init, so the
                    // search field gets, for example, the implementation's business code rather
                    // than its class name.
                    this.getView().getModel().setValue(KEY_SEARCH_INFO, payRouteTNode.getData());
                    break;
                }
            }
        }
    }

    /**
     * Upserts one node keyed by node_id and bank_version. The bank version is taken from the
     * node's type, which init sets to the version number for the root node.
     */
    private void saveNode(TreeNode treeNode, int level) {
        String nodeId = treeNode.getId();
        String parentId = treeNode.getParentid();
        String name = treeNode.getText();
        String data = (String) treeNode.getData();
        String bankVersion = treeNode.getType();

        // 1查询库里是否已经存在这条数据
        QFilter filter = QFilter.of("node_id=? and bank_version=?", nodeId, bankVersion);
        boolean isExist = QueryServiceHelper.exists(entity, filter.toArray());
        // An existing record gets only its name, data and level refreshed; its parent_id and
        // bank_version keep their stored values.
        if (isExist) {
            DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(entity, properties, filter.toArray());
            dynamicObject.set("node_name", name);
            dynamicObject.set("node_data", data);
            dynamicObject.set("node_level", level);
            SaveServiceHelper.update(dynamicObject);
        } else {
            DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(entity);
            dynamicObject.set("node_id", nodeId);
            dynamicObject.set("parent_id", parentId);
            dynamicObject.set("node_name", name);
            dynamicObject.set("node_data", data);
            dynamicObject.set("bank_version", bankVersion);
            dynamicObject.set("node_level", level);
            // New records are saved with status A.
            dynamicObject.set("status", "A");
            SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
        }

    }

    /**
     * Loads every route record of the version, converts each with PayRouteUtil.transFormat, stamps
     * it with the version, and lets PayRouteCollection turn them into tree nodes grouped under
     * integer keys. init opens the nodes whose key is below 1.
     */
    public Map<Integer, Map<String, PayRouteTNode>> loadTNodesFromDB(String bankVersionID) {
        PayRouteCollection payRouteCollection = new PayRouteCollection();
        QFilter filter = QFilter.of("bank_version = ?", bankVersionID);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("aqap_pay_route_rec", "bank_version," +
                "sub_biz_type,individual,use_cn,same_bank,merge,currency,single,busconf,accprop,impl,source,urgent", filter.toArray());
        if (dynamicObjects != null && dynamicObjects.length > 0) {
            for (DynamicObject payRouteDy : dynamicObjects) {
                PayRoute payRoute = PayRouteUtil.transFormat(payRouteDy);
                payRoute.setBankVersionID(bankVersionID);
                payRouteCollection.addPayRoute(payRoute);
            }
        }
        return payRouteCollection.transTNodes();
    }

    public void init(TreeView treeView, String bankVersionID) {
        // An empty version leaves the tree, and the cache, as they were.
        if (StringUtils.isEmpty(bankVersionID)) {
            return;
        }

        // Clears old nodes so that running the query again does not add them twice.
        treeView.deleteAllNodes();

        // 1从库表里读取所有数据
        // 2构建树
        // 3将结果集合放在本地缓存，以后的操作就直接操作本地缓存就可以了
        // 4将结果展示给前端

        Map<Integer, Map<String, PayRouteTNode>> collections = loadTNodesFromDB(bankVersionID);
        if (collections.size() > 0) {
            List<PayRouteTNode> treeNodeList = new ArrayList<>(16);

            for (Map.Entry<Integer, Map<String, PayRouteTNode>> entry : collections.entrySet()) {
                Map<String, PayRouteTNode> payRouteNodeMap = entry.getValue();

                List<Map.Entry<String, PayRouteTNode>> list = new ArrayList<Map.Entry<String, PayRouteTNode>>(payRouteNodeMap.entrySet());
                // Within one group the nodes are added in string order of their node ids, so "10"
                // comes before "2".
                Collections.sort(list, Comparator.comparing(Map.Entry::getKey));

                for (Map.Entry<String, PayRouteTNode> mapping : list) {

                    PayRouteTNode payRouteNode = mapping.getValue();

                    // The version must be set first, because setNodeNameCN and setTData look up
                    // the bank business config by this version.
                    payRouteNode.setBankVersionID(bankVersionID);

                    // 树形数据
                    TreeNode treeNode = new TreeNode();
                    treeNode.setId(payRouteNode.getNodeId());
                    treeNode.setParentid(payRouteNode.getParentId());
                    treeNode.setChildren(new ArrayList<>(1));
                    // Both setters change the node itself, and they must run before getNodeText
                    // reads the name and data.
                    setNodeNameCN(payRouteNode);
                    setTData(payRouteNode);
                    treeNode.setData(getNodeText(payRouteNode));
                    treeNode.setText(getNodeText(payRouteNode));
                    // Nodes in group 0 start expanded; a node in group 1 or higher starts
                    // collapsed.
                    treeNode.setIsOpened(entry.getKey() < 1);// 设置展示
                    treeNode.setType(payRouteNode.getNodeName());// 设置节点类型
                    treeView.addNode(treeNode);// 增加树形节点
                    // The cached list holds these same node objects, so it keeps the converted
                    // name and data.
                    treeNodeList.add(payRouteNode);
                }
            }
            // 缓存节点数据
            this.cacheTreeNodeList(bankVersionID, treeNodeList);
        } else {
            // root
            TreeNode root = new TreeNode("", "root", ResManager.loadKDString("银行付款路由", "PayRoutePlugin_2", "ebg-aqap-formplugin", new Object[0]));
            root.setType(bankVersionID);
            root.setChildren(new ArrayList<>(1));
            treeView.addNode(root);
            treeView.expand("root");// 展开
            this.saveNode(root, 0);
        }
    }

    /**
     * 缓存节点数据
     */
    public void cacheTreeNodeList(String bankVersionID, List<PayRouteTNode> payRouteTNodeList) {
        // Stores the list as JSON in the page cache under a key per bank version, so later events
        // on the same page can read it back.
        this.getPageCache().put(EB_BANK_VERSION + bankVersionID, JsonUtil.toJson(payRouteTNodeList));
    }

    /**
     * 从缓存中获取树形节点数据
     */
    public List<PayRouteTNode> getTreeNodeListFromCache(String bankVersionID) {
        String s = this.getPageCache().get(EB_BANK_VERSION + bankVersionID);
        // A missing cache entry gives null here, which is turned into an empty list so that
        // callers can always loop over the result.
        List<PayRouteTNode> payRouteTNodeList = JSONObject.parseArray(s, PayRouteTNode.class);
        if (payRouteTNodeList == null) {
            payRouteTNodeList = new ArrayList<>(1);
        }
        return payRouteTNodeList;
    }

    /**
     * 获取树形节点需要显示的数据
     */
    public String getNodeText(PayRouteTNode payRouteNode) {
        StringBuilder sb = new StringBuilder();
        // Builds "desc nameCN=data". Only BUS_CONFIG nodes get a non-empty nameCN, so a node with
        // desc Currency and data CNY shows as "Currency =CNY".
        sb.append(payRouteNode.getDesc()).append(' ').append(payRouteNode.getNodeNameCN()).append('=').append(payRouteNode.getData());
        return sb.toString();
    }

    /**
     * 递归查找父节点
     */
    public List<PayRouteNode> searchParentRoute(List<PayRouteTNode> payRouteTNodeList, String pid) {
        // Rebuilds the ancestor chain of pid, from the root down. Each node with a matching id
        // (ignoring case) first recurses on its own parent, and is then appended after its
        // ancestors. The recursion stops at a node whose parent id is empty. For example, with
        // root, A under root and B under A, a search for B gives [root, A, B].
        List<PayRouteNode> payRouteNodeList = new ArrayList<>(16);
        for (PayRouteTNode tNode : payRouteTNodeList) {
            if (tNode.getId() != null && tNode.getNodeId().equalsIgnoreCase(pid)) {
                String parentID = tNode.getParentId();
                PayRouteNode payRouteNode = new PayRouteNode();
                payRouteNode.setId(tNode.getNodeId());
                payRouteNode.setParentId(parentID);
                payRouteNode.setBankVerion(tNode.getBankVersionID());
                payRouteNode.setLevel(tNode.getLevel());
                // Runs the name and data conversion again on the cached node; this changes the
                // object in the list that was passed in.
                setNodeNameCN(tNode);
                setTData(tNode);
                payRouteNode.setData(tNode.getText());
                // Each built node is stamped with the current time.
                payRouteNode.setTimestamp(System.currentTimeMillis());
                payRouteNode.setName(tNode.getDesc());

                if (StringUtil.isNotNil(parentID)) {
                    payRouteNodeList.addAll(this.searchParentRoute(payRouteTNodeList, parentID));
                }
                payRouteNodeList.add(payRouteNode);
            }
        }
        return payRouteNodeList;
    }

    /**
     * 根据关键字查询实现类所对应的路由链
     */
    public Map<Integer, List<PayRouteNode>> searchPayRoute(String bankVersionID, String interfaceName) {
        // Chains are numbered from 1 in list order, one for each implementation node whose data
        // contains the search text, matched case-sensitively.
        Map<Integer, List<PayRouteNode>> Result = new HashMap<>(16);
        int i = 1;

        List<PayRouteTNode> payRouteTNodeList = this.getTreeNodeListFromCache(bankVersionID);
        if (payRouteTNodeList != null && payRouteTNodeList.size() > 0) {
            for (PayRouteTNode tNode : payRouteTNodeList) {
                if (tNode.getPayRouteEnum() == PayRouteEnum.IMPL) //付款核心
                {
                    if (tNode.getData().contains(interfaceName)) {
                        List<PayRouteNode> payRouteNodeList = new ArrayList<>(16);
                        String parentID = tNode.getParentId();
                        PayRouteNode payRouteNode = new PayRouteNode();
                        payRouteNode.setId(tNode.getNodeId());
                        payRouteNode.setParentId(parentID);
                        // The version passed in is used here, while searchParentRoute copies the
                        // version stored on each ancestor node.
                        payRouteNode.setBankVerion(bankVersionID);
                        payRouteNode.setLevel(tNode.getLevel());
                        payRouteNode.setData(tNode.getText());
                        payRouteNode.setTimestamp(System.currentTimeMillis());
                        payRouteNode.setName(tNode.getDesc());
                        // The ancestors come first, so each chain reads from the root down to the
                        // implementation node.
                        payRouteNodeList.addAll(this.searchParentRoute(payRouteTNodeList, parentID));
                        payRouteNodeList.add(payRouteNode);
                        Result.put(i++, payRouteNodeList);
                    }
                }
            }
        }

        return Result;
    }

    private void updateTreeBillAP(Map<Integer, List<PayRouteNode>> listMap) {
        IEntryOperate entryOperate = this.getModel();
        // Removes every existing grid row before the new chains are written.
        entryOperate.deleteEntryData("ebc_treeentryentity");
        for (Map.Entry<Integer, List<PayRouteNode>> entry : listMap.entrySet()) {
            List<PayRouteNode> payRouteNodeList = entry.getValue();
            // 每组数据的根节点
            PayRouteNode payRouteNode = new PayRouteNode();
            // An empty node serves as the header row of each chain, with count 0. Its row index is
            // the anchor where the chain's nodes are inserted.
            int parentRow = this.addRow(payRouteNode, true, 0, entry.getKey(), 0);
            // 增加行
            for (int i = 0; i < payRouteNodeList.size(); i++) {
                payRouteNode = payRouteNodeList.get(i);
                // The nodes of a chain are numbered 1 to n in chain order.
                this.addRow(payRouteNode, false, parentRow, entry.getKey(), i + 1);
            }
        }
    }

    /**
     * Adds a header row with createNewEntryRow, or inserts a row at pRow with insertEntryRow, then
     * fills in its label, count, name and data.
     */
    private int addRow(PayRouteNode payRouteNode, boolean isParent, int pRow, int no, int count) {
        String node_name = payRouteNode.getName();
        String node_data = payRouteNode.getData();
        int row = 0;
        IEntryOperate entryOperate = this.getModel();
        if (isParent) {
            row = entryOperate.createNewEntryRow("ebc_treeentryentity");
        } else {
            // 在指定位置增加行
            row = entryOperate.insertEntryRow("ebc_treeentryentity", pRow);
        }
        // Every row of a chain, the header included, gets the same label with the chain number;
        // for chain 2 that is the text followed by 2.
        this.getModel().setValue("ebc_textfield1", String.format(ResManager.loadKDString("路由方案%s", "PayRoutePlugin_6", "ebg-aqap-formplugin", new Object[0]), no), row);
        this.getModel().setValue("ebc_integerfield", count, row);
        this.getModel().setValue("ebc_textfield2", node_name, row);
        this.getModel().setValue("ebc_textfield3", node_data, row);
        return row;
    }

    /**
     * 设置nodeName的中文名
     */

    public static void setNodeNameCN(PayRouteTNode tNode) {
        // Only BUS_CONFIG nodes get a display name. The first config item whose key matches the
        // node name, ignoring case, supplies it: its plain name if set, otherwise its multilingual
        // name. With no match the raw node name is used. Other node types, and any exception
        // during the lookup, give an empty string.
        try {
            if (tNode.getPayRouteEnum() == PayRouteEnum.BUS_CONFIG) {
                PropertyConfigInfo propertyConfigInfo = SpringContextUtil.getBean(InfoService.class).getBankBusinessConfig(tNode.getBankVersionID());
                List<PropertyConfigItemInfo> propertyConfigItemInfoList = propertyConfigInfo.getConfigItems();
                Optional<PropertyConfigItemInfo> optional = propertyConfigItemInfoList.stream().filter(bankConfig1 -> bankConfig1.getKey().equalsIgnoreCase(tNode.getNodeName())).findFirst();
                PropertyConfigItemInfo bankConfig = optional.orElse(null);
                if (bankConfig != null) {
                    if (bankConfig.getName() == null) {
                        tNode.setNodeNameCN(bankConfig.getMlName().loadKDString());
                    } else {
                        tNode.setNodeNameCN(bankConfig.getName());
                    }
                } else {
                    tNode.setNodeNameCN(tNode.getNodeName());
                }
            } else {
                tNode.setNodeNameCN("");
            }
        } catch (Exception e) {
            tNode.setNodeNameCN("");
        }
    }

    /**
     * 设置tNode的data
     */
    public static void setTData(PayRouteTNode tNode) {
        // Looks up the config item for BUS_CONFIG nodes in the same way as setNodeNameCN, but any
        // exception here reaches the caller.
        if (tNode.getPayRouteEnum() == PayRouteEnum.BUS_CONFIG) {
            PropertyConfigInfo propertyConfigInfo = SpringContextUtil.getBean(InfoService.class).getBankBusinessConfig(tNode.getBankVersionID());
            List<PropertyConfigItemInfo> propertyConfigItemInfoList = propertyConfigInfo.getConfigItems();
            Optional<PropertyConfigItemInfo> optional = propertyConfigItemInfoList.stream().filter(bankConfig1 -> bankConfig1.getKey().equalsIgnoreCase(tNode.getNodeName())).findFirst();
            if (optional.isPresent()) {
                PropertyConfigItemInfo bankConfig = optional.get();
                List<String> sourceValues = bankConfig.getSourceValues();
                if (sourceValues != null) {
                    for (int i = 0; i < sourceValues.size(); i++) {
                        // The matched value's index selects the label. With sourceValues [0, 1],
                        // sourceNames [A, B] and an expected value of 1, the data becomes B. If no
                        // value matches, the data is left as it was.
                        if (sourceValues.get(i).equalsIgnoreCase(tNode.getExpectValue())) {
                            if (bankConfig.getSourceNames() == null) {
                                tNode.setData(bankConfig.getMlSourceNames().get(i).loadKDString());
                            } else {
                                tNode.setData(bankConfig.getSourceNames().get(i));
                            }
                        }
                    }
                } else {
                    // With no list of source values, or with no config item at all, the node shows
                    // exceptValueCN.
                    tNode.setData(tNode.getExceptValueCN());
                }
            } else {
                tNode.setData(tNode.getExceptValueCN());
            }
        } else if (tNode.getPayRouteEnum() == PayRouteEnum.IMPL) {
            try {
                // Creates the class named by the expected value through its no-argument
                // constructor and shows its business code. Any failure, such as a missing class, a
                // wrong type or no such constructor, falls back to the raw class name.
                AbstractPayImpl pay = (AbstractPayImpl) Class.forName(tNode.getExpectValue()).newInstance();
                tNode.setData(pay.getBizCode());
            } catch (Exception e) {
                tNode.setData(tNode.getExpectValue());
            }
        } else {
            // For other node types, true and false (ignoring case) become the localized yes and
            // no; any other value shows exceptValueCN.
            if ("true".equalsIgnoreCase(tNode.getExpectValue())) {
                tNode.setData(ResManager.loadKDString("是", "PayRoutePlugin_4", "ebg-aqap-formplugin", new Object[0]));
            } else if ("false".equalsIgnoreCase(tNode.getExpectValue())) {
                tNode.setData(ResManager.loadKDString("否", "PayRoutePlugin_5", "ebg-aqap-formplugin", new Object[0]));
            } else {
                tNode.setData(tNode.getExceptValueCN());
            }
        }
    }


}
