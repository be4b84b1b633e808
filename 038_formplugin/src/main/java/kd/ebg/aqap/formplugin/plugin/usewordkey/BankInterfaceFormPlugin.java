/*
 * Guards saves of the bank interface bill. Before the save runs, it asks the
 * BankInterfaceRepository bean whether the interface name is unique for the chosen bank's number,
 * and cancels with a tip if it is not. It then copies the interface name into the number field and
 * sets status C and enable 1, so the save stores those values.
 */
package kd.ebg.aqap.formplugin.plugin.usewordkey;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.ebg.aqap.common.model.repository.userwordkey.BankInterfaceRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.util.StringUtils;

public class BankInterfaceFormPlugin extends AbstractBillPlugIn implements BeforeF7SelectListener {
    public static final String ENTITY_KEY_BANK_INTERFACE_KEY = "aqap_bank_interface";

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        if (StringUtils.equals("save", formOperate.getOperateKey())) {
            BankInterfaceRepository bankInterfaceRepository = SpringContextUtil.getBean(BankInterfaceRepository.class);
            String interfaceName = (String) this.getModel().getDataEntity().get("interface");
            // Reads the number of the bank referenced by the bank field; together with the
            // interface name it forms the uniqueness key.
            String bankVersion = (String) this.getModel().getDataEntity().get("bank.number");
            if (!bankInterfaceRepository.isUniqueByInterfaceName(interfaceName, bankVersion)) {
                this.getView().showTipNotification(ResManager.loadKDString("该银行接口已经存在，不能重复添加！", "BankInterfaceFormPlugin_0", "ebg-aqap-formplugin"));
                args.setCancel(true);
            }
            // These values are set on the data entity before the platform save runs, so a stored
            // record's number equals its interface name.
            this.getModel().getDataEntity().set("number", interfaceName);
            this.getModel().getDataEntity().set("status", "C");
            this.getModel().getDataEntity().set("enable", "1");
            return;
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
    }
}
