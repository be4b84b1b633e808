/*
 * Drives the purpose-keyword list, which shows only enabled keywords, and routes three operations.
 * add_use_keyword opens the creation form modally and refreshes the list when that form reports
 * create_success. save updates the current keyword through UseWordKeyRepository after checking
 * that it is not a SYSTEM keyword, not empty and not used by another record. delete drops SYSTEM
 * keywords from the selection so that only USER keywords are removed, and cancels when nothing
 * else is left.
 */
package kd.ebg.aqap.formplugin.plugin.usewordkey;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.ebg.aqap.common.model.constant.UseWordType;
import kd.ebg.aqap.common.model.entity.userwordkey.UseWordKeyEntity;
import kd.ebg.aqap.common.model.repository.userwordkey.UseWordKeyRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;

public class UseKeyWordInfoPlugin extends AbstractListPlugin implements BeforeF7SelectListener {
    public static final String ENTITY_KEY_USE_KEY_WORD_ADD_KEY = "use_key_word_add";

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        // Adds enable = 1 to the list query, so disabled keywords do not appear in the list.
        e.getQFilters().add(new QFilter("enable", "=", "1"));
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        if (StringUtils.equals("add_use_keyword", formOperate.getOperateKey())) {
            showCreatePage();
        }
        if (StringUtils.equals("save", formOperate.getOperateKey())) {
            update(args);
        }
        if (StringUtils.equals("delete", formOperate.getOperateKey())) {
            ListSelectedRowCollection listSelectedRowCollection = args.getListSelectedData();
            // An empty or missing selection skips the check and leaves the delete to the platform.
            if (listSelectedRowCollection != null && listSelectedRowCollection.size() > 0) {
                Long FID;
                UseWordKeyRepository useWordKeyRepository = SpringContextUtil.getBean(UseWordKeyRepository.class);
                int count = listSelectedRowCollection.size();
                int hashSystemCount = 0;
                AtomicReference<Boolean> isHahSystem = new AtomicReference<>(Boolean.FALSE);
                UseWordKeyEntity useWordKeyEntity;
                // 预置的用途关键字从选中行中移除，不参与删除
                Iterator<ListSelectedRow> iterator = listSelectedRowCollection.iterator();
                while (iterator.hasNext()) {
                    ListSelectedRow selectedRow = iterator.next();
                    FID = (Long) selectedRow.getPrimaryKeyValue();
                    useWordKeyEntity = useWordKeyRepository.findById(FID);
                    if (useWordKeyEntity.getType() == UseWordType.SYSTEM.getValue()) {
                        iterator.remove();
                        isHahSystem.set(Boolean.TRUE);
                        hashSystemCount++;
                    }
                }
                // Cancels only when every selected row was SYSTEM. With 3 rows and 1 SYSTEM, that
                // row is removed and the other 2 are deleted with no message; with 2 rows that are
                // both SYSTEM, the tip shows and the delete stops.
                if (isHahSystem.get().booleanValue() && hashSystemCount == count) {
                    this.getView().showTipNotification(ResManager.loadKDString("预置用途关键字，不允许删除", "UseKeyWordInfoPlugin_0", "ebg-aqap-formplugin"));
                    args.setCancel(true);
                }
            }
        }
    }

    /**
     * Updates the keyword being saved, reading its id, use_keyword and desc from the model. Each
     * rejection shows a tip and cancels the save; on success the repository writes the change and
     * the list is refreshed.
     */
    public void update(BeforeDoOperationEventArgs args) {
        Long id = this.getModel().getDataEntity().getLong("id");
        String keyword = (String) this.getModel().getDataEntity().get("use_keyword");
        String desc = (String) this.getModel().getDataEntity().get("desc");
        UseWordKeyRepository useWordKeyRepository = SpringContextUtil.getBean(UseWordKeyRepository.class);
        UseWordKeyEntity useWordKeyEntity = useWordKeyRepository.findById(id);
        // SYSTEM keywords are refused before any field of the entity is changed.
        if (useWordKeyEntity.getType() == UseWordType.SYSTEM.getValue()) {
            this.getView().showTipNotification(ResManager.loadKDString("系统默认用途关键字不能修改！", "UseKeyWordInfoPlugin_1", "ebg-aqap-formplugin"));
            args.setCancel(true);
            return;
        } else {
            useWordKeyEntity.setId(id);
            useWordKeyEntity.setModifierid(RequestContext.get().getUserId());
            useWordKeyEntity.setDesc(desc);
            useWordKeyEntity.setUseKeyword(keyword);
            if (StringUtils.isEmpty(keyword)) {
                this.getView().showTipNotification(ResManager.loadKDString("用途关键字不能为空！", "UseKeyWordInfoPlugin_2", "ebg-aqap-formplugin"));
                args.setCancel(true);
                return;
            } else {
                // Passes the record's own id along with the keyword, so the check can tell this
                // record apart from others holding the same keyword.
                if (!useWordKeyRepository.isUniqueByWord(keyword, id.longValue())) {
                    this.getView().showTipNotification(ResManager.loadKDString("已存在相同的用途关键字！", "UseKeyWordInfoPlugin_3", "ebg-aqap-formplugin"));
                    args.setCancel(true);
                    return;
                }
                useWordKeyRepository.update(useWordKeyEntity);
                this.getView().invokeOperation("refresh");
            }
        }
    }


    /**
     * Opens the use_key_word_add form, handled by UseKeyWordCreatePlugin, as a 450 by 350 modal
     * dialog; its close callback is registered on this plugin under the action id test.
     */
    public void showCreatePage() {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("use_key_word_add");
        StyleCss style = new StyleCss();
        style.setWidth("450");
        style.setHeight("350");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);       //弹出页面是模态的
        showParameter.getOpenStyle().setInlineStyleCss(style);            //设置弹出页面的样式大小
        showParameter.setCloseCallBack(new CloseCallBack(this, "test")); //指定弹出页面返回消息的回调方法
        this.getView().showForm(showParameter);//显示
    }
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        // The action id is not checked, so any child form returning the string create_success
        // triggers a refresh; other return values are ignored.
        if (closedCallBackEvent.getReturnData() != null) {
            String result = (String) closedCallBackEvent.getReturnData();
            if ("create_success".equalsIgnoreCase(result)) {
                this.getView().invokeOperation("refresh");
            }
        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
    }

}
