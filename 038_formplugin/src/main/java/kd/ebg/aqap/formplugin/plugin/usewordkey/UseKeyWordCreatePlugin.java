/*
 * Backs the modal form that creates a user-defined purpose keyword. On the saveusekeyword
 * operation it builds a UseWordKeyEntity of type USER, enabled and owned by the current user. It
 * rejects an empty or already-used keyword; otherwise it writes the entity through
 * UseWordKeyRepository and sets a page-cache flag. When the form closes, that flag makes it return
 * create_success to the opening page, which refreshes its list on that value.
 */
package kd.ebg.aqap.formplugin.plugin.usewordkey;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.ebg.aqap.common.model.constant.UseWordType;
import kd.ebg.aqap.common.model.entity.userwordkey.UseWordKeyEntity;
import kd.ebg.aqap.common.model.repository.userwordkey.UseWordKeyRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.util.StringUtils;

public class UseKeyWordCreatePlugin extends AbstractBillPlugIn implements BeforeF7SelectListener {
    public static final String ENTITY_KEY_USE_KEY_WORD_ADD_KEY = "use_key_word_add";

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        if (StringUtils.equals("saveusekeyword", formOperate.getOperateKey())) {//保存新建的用途关键字
            String keyword = (String) this.getModel().getDataEntity().get("keyword");
            String desc = (String) this.getModel().getDataEntity().get("desc");
            // Keywords created here are of the USER type, which the list page lets users edit and
            // delete, unlike SYSTEM keywords.
            int type = UseWordType.USER.getValue();
            UseWordKeyEntity useWordKeyEntity = new UseWordKeyEntity();
            useWordKeyEntity.setType(type);
            useWordKeyEntity.setCreatorid(RequestContext.get().getUserId());
            useWordKeyEntity.setDesc(desc);
            useWordKeyEntity.setUseKeyword(keyword);
            useWordKeyEntity.setEnable(1);
            UseWordKeyRepository useWordKeyRepository = SpringContextUtil.getBean(UseWordKeyRepository.class);
            if (StringUtils.isEmpty(keyword)) {
                this.getView().showTipNotification(ResManager.loadKDString("用途关键字不能为空！", "UseKeyWordCreatePlugin_0", "ebg-aqap-formplugin"));
                args.setCancel(true);
                return;
            }
            // On success the repository save does the persisting and the operation is not
            // cancelled; the flag goes in the page cache so it is still there when beforeClosed
            // runs.
            if (useWordKeyRepository.isUniqueByWord(keyword)) {
                useWordKeyRepository.save(useWordKeyEntity);
                this.getPageCache().put("create_use_keyword_success", "true");
                return;
            }
            this.getView().showTipNotification(ResManager.loadKDString("已存在相同的用途关键字！", "UseKeyWordCreatePlugin_1", "ebg-aqap-formplugin"));
            args.setCancel(true);
            return;
        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        // Turns off the unsaved-changes check so closing does not prompt about the form's edited
        // fields.
        e.setCheckDataChange(false);
        if ("true".equalsIgnoreCase(this.getPageCache().get("create_use_keyword_success"))) {
            this.getView().returnDataToParent("create_success");
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
    }
}
