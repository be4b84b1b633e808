/*
 * Builds a certificate dashboard before data binding. It loads every aqap_bd_cert record ordered
 * by expiry and sorts each into expired, expiring within 30 days, or other. It then fills the
 * entryentity grid group by group, sets four count labels, and colours each row's type cell red,
 * orange or green by group. Each row's cert type and id go into the page cache under its row
 * index, so a click on the cert_name link opens the aqap_bd_cert list for that certificate. The
 * colouring relies on rows being created in the same three-group order as the counts passed to
 * setColor.
 */
package kd.ebg.aqap.formplugin.plugin.index;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.report.CellStyle;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.aqap.common.model.constant.CertTypeEnum;
import kd.ebg.aqap.formplugin.plugin.util.ShowPageUtil;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.datetime.DateUtil;

public class CertStatisticsPlugin extends AbstractFormPlugin implements HyperLinkClickListener {

    /**
     * The grid lookup is null-checked, so a form without entryentity simply gets no link handling.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // 注册超链接点击监听
        EntryGrid entryGrid = this.getView().getControl("entryentity");
        if (entryGrid != null) {
            entryGrid.addHyperClickListener(this);
        }
    }


    /**
     * Only cert_name links act; the row index selects the cache entries written by buildEntryRow,
     * which hold the numeric cert type as text and the certificate id.
     */
    @Override
    public void hyperLinkClick(HyperLinkClickEvent evt) {
        if (StringUtils.equals("cert_name", evt.getFieldName())) {
            Map<String, Object> customParams = new HashMap<>(16);
            customParams.put("cert_type", this.getPageCache().get("type_" + evt.getRowIndex()));
            customParams.put("certId", this.getPageCache().get("certId_" + evt.getRowIndex()));
            ShowPageUtil.showListPage("aqap_bd_cert", customParams, this.getView());
        }
    }


    @Override
    public void beforeBindData(EventObject e) {
        loadData();
    }


    public void loadData() {
        RequestContext.get().getTenantId();
        QFilter[] filters = new QFilter[1];
        // The 1=1 filter places no condition, so every aqap_bd_cert record is loaded, earliest
        // expiry first.
        filters[0] = QFilter.of("1=1");
        Date now = new Date();
        DynamicObject[] certs = BusinessDataServiceHelper.load("aqap_bd_cert",
                "id, type, cert_type, bank_config_name, file_name, expire_time",
                filters, "expire_time asc");

        int alertDays = 30;
        List<DynamicObject> expireList = new ArrayList<>(16);
        List<DynamicObject> beexpireList = new ArrayList<>(16);
        List<DynamicObject> otherList = new ArrayList<>(16);
        Date next30Date = DateUtil.getNextDay(now, alertDays);
        if (certs.length > 0) {
            for (int i = 0; i < certs.length; i++) {
                Date expireTime = certs[i].getDate("expire_time");
                // A certificate without expire_time counts as other, so buildEntryRow never takes
                // a day difference from a null date.
                if (expireTime == null) {
                    otherList.add(certs[i]);
                } else {
                    // Expired is tested first and only the rest are checked against the 30-day
                    // cutoff, so a certificate expiring in 10 days lands in the expiring group and
                    // one expiring in 45 days in other.
                    if (!DateUtil.isBefore(now, expireTime)) {
                        //到期
                        expireList.add(certs[i]);
                    } else if (!DateUtil.isBefore(next30Date, expireTime)) {
                        //30天之内到期
                        beexpireList.add(certs[i]);
                    } else {
                        //正常
                        otherList.add(certs[i]);
                    }
                }
            }
        }

        Label certCountLabel = this.getControl("cert_count");
        // The total is the number loaded, which equals the sum of the three group sizes.
        int cert_count = certs.length;
        certCountLabel.setText((cert_count) + "");

        // 到期、即将到期、正常
        buildEntryRow(expireList, PropertiesConstants.getValue("HAVE_EXPIRE"));
        Label expireCountLabel = this.getControl("expire_count");
        expireCountLabel.setText(expireList.size() + "");
        buildEntryRow(beexpireList, PropertiesConstants.getValue("WILL_EXPIRE"));
        Label beexpireCountLabel = this.getControl("beexpire_count");
        beexpireCountLabel.setText(beexpireList.size() + "");
        buildEntryRow(otherList, PropertiesConstants.getValue("NOT_EXPIRE"));
        Label otherCountLabel = this.getControl("other_count");
        otherCountLabel.setText(otherList.size() + "");

        setColor(expireList.size(), beexpireList.size(), otherList.size());
    }

    /**
     * Appends one entryentity row per certificate and stores type_<row> and certId_<row> in the
     * page cache for hyperLinkClick. For the WILL_EXPIRE group, the type text becomes the
     * localized days-until-expiry label filled with DateUtil.getDayDiff(now, expireTime).
     */
    public void buildEntryRow(List<DynamicObject> dynamicObjects, String type) {
        if (CollectionUtil.isNotEmpty(dynamicObjects)) {
            Date now = new Date();
            for (DynamicObject dynamicObject : dynamicObjects) {
                int row = this.getModel().createNewEntryRow("entryentity");
                int certType = dynamicObject.getInt("cert_type");
                String bank_config_name = dynamicObject.getString("bank_config_name");
                String certId = dynamicObject.getString("id");
                Date expireTime = dynamicObject.getDate("expire_time");
                String typeName = type;
                if (PropertiesConstants.getValue("WILL_EXPIRE").equalsIgnoreCase(type)) {
                    long day = DateUtil.getDayDiff(now, expireTime);
                    typeName = String.format(ResManager.loadKDString("%s天后过期", "CertStatisticsPlugin_1", "ebg-aqap-formplugin", new Object[0]), day); //NON-NLS
                }
                String expireTimeStr = DateUtil.formatDate(expireTime, "yyyy-MM-dd");
                DynamicObject entryRow = this.getModel().getEntryRowEntity("entryentity", row);
                entryRow.set("type", typeName);
                entryRow.set("cert_type", CertTypeEnum.getNameByType(certType));
                entryRow.set("cert_name", bank_config_name);
                entryRow.set("expire_time", expireTimeStr);

                this.getPageCache().put("type_" + row, certType + "");
                this.getPageCache().put("certId_" + row, certId);
            }
        }
    }

    /**
     * Colours rows by position: with counts 2, 3 and 4, rows 0–1 get red, rows 2–4 orange and rows
     * 5–8 green. These indexes match grid rows only when the entry was empty before loadData
     * appended the groups.
     */
    public void setColor(int expireCount, int beexpireCount, int otherCount) {
        int count = expireCount + beexpireCount + otherCount;
        String color = null;
        for (int i = 0; i < count; i++) {
            if (i < expireCount) {
                color = "#FB2323"; //红色
            } else if (i < expireCount + beexpireCount) {
                color = "#FF991C"; //橘红色
            } else {
                color = "#1BA854";
            }
            setColor(i, color);
        }
    }

    /**
     * Each call sends a one-element style list that sets the fore colour of the type cell in the
     * given row.
     */
    public void setColor(int row, String color) {
        AbstractGrid grid = this.getView().getControl("entryentity");
        ArrayList csList = new ArrayList();
        CellStyle cs = new CellStyle();
        cs.setForeColor(color);
        cs.setFieldKey("type");
        cs.setRow(row);
        csList.add(cs);
        grid.setCellStyle(csList);
    }


}
