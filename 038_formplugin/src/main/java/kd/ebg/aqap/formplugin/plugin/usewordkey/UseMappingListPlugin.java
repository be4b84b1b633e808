/*
 * Intercepts operations on the bank purpose mapping list before they run. For new, it blocks
 * adding while the tree's focused node is the all node. For delete, it removes protected rows from
 * the selection and cancels only when every selected row is protected in the same way. The three
 * purpose-type operations each require exactly one selected row, reload it from the repository,
 * write the new type straight to the repository, then refresh the list. Types are grouped by bank
 * version, interface and tenant: making a row default turns existing defaults into base ones,
 * making a row fixed is refused while a fixed one exists, and cancelling fixed gives default if
 * none exists, else base.
 */
package kd.ebg.aqap.formplugin.plugin.usewordkey;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.TreeView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.ebg.aqap.common.model.constant.UseMappingType;
import kd.ebg.aqap.common.model.entity.userwordkey.UseKeyWordMappingEntity;
import kd.ebg.aqap.common.model.repository.userwordkey.UseKeyWordMappingRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.lang.MultiLang;
import kd.ebg.aqap.formplugin.plugin.common.EbcAddBankListPlugin;

/**
 * 银行用途映射配置列表界面插件
 *
 */
public class UseMappingListPlugin extends EbcAddBankListPlugin {
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        // The tenant id limits the type lookups below to the current tenant's records.
        String customId = RequestContext.get().getTenantId();
        //新增时,若选中节点是“全部”，提示不可点击新增
        if (StringUtils.equals("new", operateKey)) {
            TreeView treeView = this.getView().getControl("treeview");
            //获取操作中丶已选中的节点
            Map<String, Object> focusNode = treeView.getTreeState().getFocusNode();
            String text = (String) focusNode.get("text");
            //判断操作中丶已选中的节点名是否为“全部”
            if (ResManager.loadKDString("全部", "UseMappingListPlugin_0", "ebg-aqap-formplugin", new Object[0]).equalsIgnoreCase(text)) {
                this.getView().showTipNotification(MultiLang.getSelectBankTip());
                args.setCancel(true);
                return;
            }
        }
        //删除时要防止系统默认和预置配置被删除
        else if (StringUtils.equals("delete", operateKey)) {
            ListSelectedRowCollection listSelectedRowCollection = args.getListSelectedData();
            // A null or empty selection skips these checks, and the delete goes on unchanged.
            if (listSelectedRowCollection != null && listSelectedRowCollection.size() > 0) {
                AtomicBoolean isHaveSystemDefault = new AtomicBoolean(false);
                AtomicBoolean isHaveDefault = new AtomicBoolean(false);
                Iterator<ListSelectedRow> iterator = listSelectedRowCollection.iterator();
                int hashSystemCount = 0;
                int hashDefaultCount = 0;
                int count = listSelectedRowCollection.size();
                while (iterator.hasNext()) {
                    //获取当前选中记录的状态和类型，预置或系统默认的记录不能删除
                    ListSelectedRow selectedRow = iterator.next();
                    // Each selected row is reloaded by primary key so its stored status and type
                    // can be read.
                    Long FID = (Long) selectedRow.getPrimaryKeyValue();
                    UseKeyWordMappingRepository useKeyWordMappingRepository = SpringContextUtil.getBean(UseKeyWordMappingRepository.class);
                    UseKeyWordMappingEntity entity = useKeyWordMappingRepository.findById(FID);
                    //状态为C或为空的预置数据不可删除
                    if (Objects.equals(entity.getStatus(), "C") || StringUtils.isEmpty(entity.getStatus())) {
                        isHaveDefault.set(true);
                        iterator.remove();
                        hashDefaultCount++;
                        continue;
                    }
                    //系统默认的不可删除
                    if (entity.getType() == 0) {
                        isHaveSystemDefault.set(true);
                        iterator.remove();
                        hashSystemCount++;
                    }
                }
                // The delete is cancelled only when one category covers the whole selection. For
                // example, if 3 rows are selected and all 3 are preset, 3 equals 3 and the delete
                // is cancelled. If only 1 of 3 is preset, it is dropped and the other 2 go on to
                // be deleted.
                if (isHaveDefault.get() && hashDefaultCount == count) {
                    this.getView().showTipNotification(ResManager.loadKDString("预置数据不能删除", "UseMappingListPlugin_1", "ebg-aqap-formplugin", new Object[0]));
                    args.setCancel(true);
                    return;
                }
                if (isHaveSystemDefault.get() && hashSystemCount == count) {
                    this.getView().showTipNotification(ResManager.loadKDString("系统默认记录不允许删除", "UseMappingListPlugin_2", "ebg-aqap-formplugin", new Object[0]));
                    args.setCancel(true);
                    return;
                }
            }
        }
        //设置为默认用途时，将原有的默认用途设置为基础用途
        else if (StringUtils.equals("setdefaultuse", operateKey)) {
            ListSelectedRowCollection listSelectedRowCollection = args.getListSelectedData();
            // A null selection is not guarded here; size() must be exactly 1, so selecting none or
            // several rows is refused.
            if (listSelectedRowCollection.size() != 1) {
                this.getView().showTipNotification(ResManager.loadKDString("不允许批量设置默认用途，请选择一行记录", "UseMappingListPlugin_3", "ebg-aqap-formplugin", new Object[0]));
                args.setCancel(true);
                return;
            }
            Long FID = (Long) listSelectedRowCollection.get(0).getPrimaryKeyValue();
            UseKeyWordMappingRepository useKeyWordMappingRepository = SpringContextUtil.getBean(UseKeyWordMappingRepository.class);
            UseKeyWordMappingEntity entity = useKeyWordMappingRepository.findById(FID);
            //若为默认用途，则不允许进行设置
            if (entity.getType() == UseMappingType.DEFAULT.getValue()) {
                this.getView().showTipNotification(ResManager.loadKDString("该行记录为默认用途，无需设置", "UseMappingListPlugin_4", "ebg-aqap-formplugin", new Object[0]));
                args.setCancel(true);
                return;
            }
            if (entity.getType() == UseMappingType.FIX.getValue()) {
                this.getView().showTipNotification(ResManager.loadKDString("该行记录为固定用途，请先取消固定用途后再设置为默认用途", "UseMappingListPlugin_5", "ebg-aqap-formplugin", new Object[0]));
                args.setCancel(true);
                return;
            }

            String bankVersion = entity.getBankVersionId();
            String interfaceName = entity.getInterfaceName();
            // Every current default with the same bank version, interface and tenant is turned
            // into base before this row becomes default, so that group ends up with this row as
            // its default.
            List<UseKeyWordMappingEntity> defaultUseList = useKeyWordMappingRepository.getListByBankVersionAndInterfaceAndCustomIdAndType(bankVersion, interfaceName, customId, UseMappingType.DEFAULT.getValue());
            if (defaultUseList.size() > 0) {
                defaultUseList.forEach(o -> {
                    o.setType(UseMappingType.BASE.getValue());
                    useKeyWordMappingRepository.update(o);
                });
            }
            // The current user name is recorded as the modifier, and the update is then written
            // straight to the repository.
            entity.setModifierid(RequestContext.get().getUserName());
            entity.setType(UseMappingType.DEFAULT.getValue());
            useKeyWordMappingRepository.update(entity);
            this.getView().showSuccessNotification(ResManager.loadKDString("设置为默认用途成功！", "UseMappingListPlugin_6", "ebg-aqap-formplugin", new Object[0]));
            // Refreshing reloads the list so that the changed types show.
            this.getView().invokeOperation("refresh");
        }
        //设置为固定用途，该银行版本及接口存在固定用途的配置时提示
        else if (StringUtils.equals("setfixuse", operateKey)) {
            ListSelectedRowCollection listSelectedRowCollection = args.getListSelectedData();
            if (listSelectedRowCollection.size() != 1) {
                this.getView().showTipNotification(ResManager.loadKDString("不允许批量设置固定用途，请选择一行记录", "UseMappingListPlugin_7", "ebg-aqap-formplugin", new Object[0]));
                args.setCancel(true);
                return;
            }
            Long FID = (Long) listSelectedRowCollection.get(0).getPrimaryKeyValue();
            UseKeyWordMappingRepository useKeyWordMappingRepository = SpringContextUtil.getBean(UseKeyWordMappingRepository.class);
            UseKeyWordMappingEntity entity = useKeyWordMappingRepository.findById(FID);
            //若为固定用途，则不允许进行设置
            if (entity.getType() == UseMappingType.FIX.getValue()) {
                this.getView().showTipNotification(ResManager.loadKDString("该行记录为固定用途，无需设置", "UseMappingListPlugin_8", "ebg-aqap-formplugin", new Object[0]));
                args.setCancel(true);
                return;
            }

            String bankVersion = entity.getBankVersionId();
            String interfaceName = entity.getInterfaceName();
            // Only one fixed purpose is allowed per bank version, interface and tenant, so the
            // request is refused while one exists rather than replacing it.
            List<UseKeyWordMappingEntity> fixUseList = useKeyWordMappingRepository.getListByBankVersionAndInterfaceAndCustomIdAndType(bankVersion, interfaceName, customId, UseMappingType.FIX.getValue());
            if (fixUseList.size() > 0) {
                this.getView().showTipNotification(ResManager.loadKDString("已存在固定用途，请先将其取消", "UseMappingListPlugin_9", "ebg-aqap-formplugin", new Object[0]));
                args.setCancel(true);
                return;
            }
            // The row becomes fixed and is saved directly; its earlier type, whether default or
            // base, is not kept.
            entity.setModifierid(RequestContext.get().getUserName());
            entity.setType(UseMappingType.FIX.getValue());
            useKeyWordMappingRepository.update(entity);
            this.getView().showSuccessNotification(ResManager.loadKDString("设置为固定用途成功！", "UseMappingListPlugin_10", "ebg-aqap-formplugin", new Object[0]));
            this.getView().invokeOperation("refresh");
        }
        //取消固定用途，若不存在默认用途则设为默认用途，否则设为基础用途
        else if (StringUtils.equals("cancelfixuse", operateKey)) {
            ListSelectedRowCollection listSelectedRowCollection = args.getListSelectedData();
            if (listSelectedRowCollection.size() != 1) {
                this.getView().showTipNotification(ResManager.loadKDString("不允许批量取消固定用途，请选择一行记录", "UseMappingListPlugin_11", "ebg-aqap-formplugin", new Object[0]));
                args.setCancel(true);
                return;
            }
            Long FID = (Long) listSelectedRowCollection.get(0).getPrimaryKeyValue();
            UseKeyWordMappingRepository useKeyWordMappingRepository = SpringContextUtil.getBean(UseKeyWordMappingRepository.class);
            UseKeyWordMappingEntity entity = useKeyWordMappingRepository.findById(FID);
            //若不为固定用途，则不允许进行取消
            if (entity.getType() != UseMappingType.FIX.getValue()) {
                this.getView().showTipNotification(ResManager.loadKDString("该行记录不是固定用途，无需取消", "UseMappingListPlugin_12", "ebg-aqap-formplugin", new Object[0]));
                args.setCancel(true);
                return;
            }
            String bankVersion = entity.getBankVersionId();
            String interfaceName = entity.getInterfaceName();
            List<UseKeyWordMappingEntity> defaultUseList = useKeyWordMappingRepository.getListByBankVersionAndInterfaceAndCustomIdAndType(bankVersion, interfaceName, customId, UseMappingType.DEFAULT.getValue());
            // Base is set first and then replaced with default when the group has no default. For
            // example, cancelling a fixed row where no default exists makes it default; if one
            // default exists, it becomes base.
            entity.setType(UseMappingType.BASE.getValue());
            if (defaultUseList.size() == 0) {
                entity.setType(UseMappingType.DEFAULT.getValue());
            }

            entity.setModifierid(RequestContext.get().getUserName());
            useKeyWordMappingRepository.update(entity);
            this.getView().showSuccessNotification(ResManager.loadKDString("取消固定用途成功！", "UseMappingListPlugin_13", "ebg-aqap-formplugin", new Object[0]));
            this.getView().invokeOperation("refresh");
        }
    }
}
