/*
 * Checks and adjusts operations on a tree-backed list of pay rule config records before they run.
 * beforeDoOperation dispatches on the operation key. Move operations go to check, which swaps
 * sort_num with the neighbouring record in the same group. New is cancelled while the tree focus
 * is on the localized "all" node. Disable and modify write status C or A directly to the first
 * selected record. Both guards compare the tree node's label text, so a bank version node must be
 * chosen before adding or moving.
 */
package kd.ebg.aqap.formplugin.plugin.pay;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.control.TreeView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.list.ITreeListView;
import kd.bos.list.plugin.AbstractTreeListPlugin;
import kd.bos.mvc.list.TreeListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class PayRuleConfigListPlugin extends AbstractTreeListPlugin{

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate  formOperate=(FormOperate) args.getSource();
        // Operation keys are matched case-insensitively, so "MoveUp" and "moveup" take the same
        // path.
        if("moveup".equalsIgnoreCase(formOperate.getOperateKey())  || "movedown".equalsIgnoreCase(formOperate.getOperateKey())){
            check(args);
        }else if("new".equalsIgnoreCase(formOperate.getOperateKey())){
            // New reads the focus node of the "treeview" control, while moves read the selected
            // nodes of the tree list view.
            TreeView treeView=  this.getView().getControl("treeview");
            Map<String,Object> focusNode=treeView.getTreeState().getFocusNode();
            String text= (String)focusNode.get("text");
            if(ResManager.loadKDString("全部","PayRuleConfigListPlugin_0", "ebg-aqap-formplugin",new Object[]{}).equals(text)){
                getView().showTipNotification(ResManager.loadKDString("请选中银行版本，再进行新增操作","PayRuleConfigListPlugin_1", "ebg-aqap-formplugin",new Object[]{}));
                // Cancelling here stops the new operation itself, not just the tip.
                args.setCancel(true);
            }
        }else if("disable".equalsIgnoreCase(formOperate.getOperateKey())){
            // Only the first selected row is used, even when several rows are selected.
            ListSelectedRow selectedRow= args.getListSelectedData().get(0);
            Object primaryKey= selectedRow.getPrimaryKeyValue();
            DynamicObject ruleConfig= BusinessDataServiceHelper.loadSingle(primaryKey,"aqap_pay_rule_config");
            if(ruleConfig!=null){
                // The status is saved before the operation runs, and args is not cancelled, so the
                // disable operation still proceeds afterwards.
                ruleConfig.set("status","C");
                SaveServiceHelper.update(ruleConfig);
            }
        }else if("modify".equalsIgnoreCase(formOperate.getOperateKey())){
            ListSelectedRow selectedRow= args.getListSelectedData().get(0);
            Object primaryKey= selectedRow.getPrimaryKeyValue();
            DynamicObject ruleConfig= BusinessDataServiceHelper.loadSingle(primaryKey,"aqap_pay_rule_config");
            if(ruleConfig!=null){
                ruleConfig.set("status","A");
                SaveServiceHelper.update(ruleConfig);
            }
        }
    }

    /**
     * Cancels the move when the "all" node is selected. Otherwise it swaps the current record's
     * sort_num with the record directly above or below it in the same group_id, then refreshes the
     * list.
     */
    private void check(BeforeDoOperationEventArgs args){
        ITreeListView treeView=getTreeListView();
        List<?> selectedNodes=((TreeListView)treeView).getSelectedNodes();
        // Only the first selected tree node's label is checked.
        String text=(String)((Map<?,?>)selectedNodes.get(0)).get("text");
        if(ResManager.loadKDString("全部","PayRuleConfigListPlugin_0", "ebg-aqap-formplugin",new Object[]{}).equalsIgnoreCase(text)){
            getView().showTipNotification(ResManager.loadKDString("请选中银行版本，再进行移动操作","PayRuleConfigListPlugin_2", "ebg-aqap-formplugin",new Object[]{}));
            args.setCancel(true);
        }else{
            FormOperate  formOperate=(FormOperate) args.getSource();
            // The primary key is cast to Long, so record ids must be long values.
            long pid=(Long)args.getListSelectedData().get(0).getPrimaryKeyValue();
            QFilter filter=QFilter.of("id=?",pid);
            DynamicObject currentRule=BusinessDataServiceHelper.loadSingle("aqap_pay_rule_config",
                    "group_id, sort_num",filter.toArray());
            if(currentRule!=null){
                long sortNum=currentRule.getLong("sort_num");
                long groupID=currentRule.getLong("group_id");
                // The neighbour is assumed to sit exactly one sort_num away, for example sort 3
                // moving up looks for sort 2.
                long otherSortNum=sortNum;//相邻数据的排序值
                boolean isMoveUp=true;//true 上移
                if("moveup".equalsIgnoreCase(formOperate.getOperateKey())){
                    isMoveUp=true;
                    otherSortNum=sortNum-1;
                }else if("movedown".equalsIgnoreCase(formOperate.getOperateKey())){
                    isMoveUp=false;
                    otherSortNum=sortNum+1;
                }
                if(!"moveup".equalsIgnoreCase(formOperate.getOperateKey())  && !"movedown".equalsIgnoreCase(formOperate.getOperateKey())){
                    filter=QFilter.of("group_id=? and sort_num>?",groupID,otherSortNum);
                    DynamicObject[] rules=BusinessDataServiceHelper.load("aqap_pay_rule_config", "sort_num",filter.toArray());
                    for(DynamicObject dynamicObject:rules){
                        Long sortNumValue=dynamicObject.getLong("sort_num");
                        //移除，后面的元素整体向前移动一位
                        dynamicObject.set("sort_num",sortNumValue-1);
                    }
                    SaveServiceHelper.update(rules);
                }else{
                    // For sort 3 in group 10 moving down, this loads the record with group_id 10
                    // and sort_num 4.
                    filter=QFilter.of("group_id=? and sort_num=?",groupID,otherSortNum);
                    DynamicObject otherRule=BusinessDataServiceHelper.loadSingle("aqap_pay_rule_config",
                            "sort_num",filter.toArray());
                    if(otherRule!=null){
                        //交换当前与相邻数据的排序
                        currentRule.set("sort_num",otherSortNum);
                        otherRule.set("sort_num",sortNum);
                        SaveServiceHelper.update(currentRule);
                        SaveServiceHelper.update(otherRule);
                        // The refresh makes the list redraw in the new sort_num order.
                        BillList billList=(BillList)this.getControl("billlistap");
                        billList.refresh();
                    }else{
                        // Any missing neighbour reaches this branch, whether the record is at the
                        // top or bottom or there is a gap in the sort numbers.
                        if(isMoveUp){
                            getView().showTipNotification(ResManager.loadKDString("已移动至顶部","PayRuleConfigListPlugin_3", "ebg-aqap-formplugin",new Object[]{}));
                        }else{
                            getView().showTipNotification(ResManager.loadKDString("已移动至底部","PayRuleConfigListPlugin_4", "ebg-aqap-formplugin",new Object[]{}));
                        }
                    }
                }
            }else{
                // This runs when no record matches the selected row's id.
                getView().showTipNotification(ResManager.loadKDString("数据未查到","PayRuleConfigListPlugin_5", "ebg-aqap-formplugin",new Object[]{}));
            }
        }
    }
}
