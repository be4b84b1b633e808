/*
 * Fills a CA settings form when new data is created: a ca file name from the caller's custom
 * parameters, plus tenant ID, account ID and client context path from RequestContext. The caller's
 * downloadPath is kept in the page cache, where the download_cert operation reads it to build an
 * attachment download URL.
 */
package kd.ebg.aqap.formplugin.plugin.cacert;

import java.util.EventObject;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.ebg.aqap.formplugin.util.StringUtil;

public class CASettingPlugin extends AbstractFormPlugin {
    public CASettingPlugin() {
    }


    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        String downloadPath = (String) customParams.get("downloadPath");
        // A null or empty downloadPath blanks ca and caches nothing, so a later download_cert is
        // cancelled with a tip.
        if (StringUtil.isNullOrEmpty(downloadPath)) {
            this.getModel().setValue("ca", "");
        } else {
            this.getModel().setValue("ca", customParams.get("fileName"));
            this.getView().getPageCache().put("downloadPath", downloadPath);
        }

        this.getModel().setValue("custom_id", RequestContext.get().getTenantId());
        this.getModel().setValue("account_id", RequestContext.get().getAccountId());
        this.getModel().setValue("url", RequestContext.get().getClientFullContextPath());
    }


    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        if (StringUtils.equals("download_cert", formOperate.getOperateKey())) {
            // Reads the path cached in afterCreateNewData; the page cache is the only link between
            // the two methods.
            String downloadPath = this.getView().getPageCache().get("downloadPath");
            if (StringUtil.isNullOrEmpty(downloadPath)) {
                this.getView().showTipNotification(ResManager.loadKDString("当前未存在在线生成的CA私钥证书，请先在线生成并上传证书后再下载", "CASettingPlugin_0", "ebg-aqap-formplugin", new Object[0]));
                args.setCancel(true);
                return;
            }

            // The cached path is appended after "attachment/download.do?path=" to the client
            // context path, and the view downloads that address.
            String path = RequestContext.get().getClientFullContextPath() + "attachment/download.do?path=" + downloadPath;
            this.getView().download(path);
        }

    }
}
