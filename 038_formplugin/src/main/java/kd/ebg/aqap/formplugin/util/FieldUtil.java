/*
 * Builds form-designer metadata for controls added at runtime: FieldAp layout wrappers around
 * text, integer, checkbox, attachment, date, text-area, base-data, large-text and combo fields,
 * plus an upload button. Most public factories delegate to a createDynamicFieldBase overload. That
 * overload sets the shared key, name, white background, update-event firing, optional lock and
 * tooltip. The factory then casts getField() to the type it requested and adjusts it. The combo
 * factories use the four-argument base, which attaches no field, so they attach their own. The
 * getDesc, getName and getSourceNames helpers prefer multi-language text over the plain fallback
 * strings.
 */
package kd.ebg.aqap.formplugin.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.Tips;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.commonfield.AttachmentField;
import kd.bos.metadata.entity.commonfield.CheckBoxField;
import kd.bos.metadata.entity.commonfield.ComboField;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.bos.metadata.entity.commonfield.DateField;
import kd.bos.metadata.entity.commonfield.IntegerField;
import kd.bos.metadata.entity.commonfield.LargeTextField;
import kd.bos.metadata.entity.commonfield.MulComboField;
import kd.bos.metadata.entity.commonfield.TextAreaField;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.control.ButtonAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.util.CollectionUtils;
import kd.bos.util.StringUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class FieldUtil {

    /**
     * Joins the localized text of every bridge with newlines, with no trailing newline; two
     * bridges loading "A" and "B" give "A\nB". A null or empty list returns desc unchanged.
     */
    public static String getDesc(List<MultiLangEnumBridge> mlDesc, String desc) {
        if (CollectionUtils.isEmpty(mlDesc)) {
            return desc;
        }

        StringBuilder builder = new StringBuilder();
        int size = mlDesc.size();
        for (int i = 0; i < size; i++) {
            MultiLangEnumBridge ml = mlDesc.get(i);
            builder.append(ml.loadKDString());
            if (i != size - 1) {
                builder.append("\n");
            }
        }
        return builder.toString();
    }

    /**
     * An empty or null multi-language list returns the caller's sourceNames list itself. Otherwise
     * a new list holds one localized string per bridge, in the same order.
     */
    public static List<String> getSourceNames(List<MultiLangEnumBridge> mlSourceNames, List<String> sourceNames) {
        if (CollectionUtils.isEmpty(mlSourceNames)) {
            return sourceNames;
        }

        List<String> result = new ArrayList<String>(16);

        for (MultiLangEnumBridge ml : mlSourceNames) {
            result.add(ml.loadKDString());
        }
        return result;
    }

    /**
     * A null bridge falls back to the plain name; otherwise the localized text wins.
     */
    public static String getName(MultiLangEnumBridge mlName, String name) {
        return mlName == null ? name : mlName.loadKDString();
    }

    public static String getDesc(MultiLangEnumBridge mlDesc, String desc) {
        return mlDesc == null ? desc : mlDesc.loadKDString();
    }

    /**
     * The list takes priority over the single bridge. Only when the list is empty or null does the
     * single bridge, and then desc, get used. A non-empty list is joined by newlines exactly as in
     * the two-argument getDesc.
     */
    public static String getDesc(MultiLangEnumBridge mlDesc, List<MultiLangEnumBridge> mlDescs, String desc) {
        if (CollectionUtils.isEmpty(mlDescs)) {
            return mlDesc == null ? desc : mlDesc.loadKDString();
        }

        StringBuilder builder = new StringBuilder();
        int size = mlDescs.size();
        for (int i = 0; i < size; i++) {
            MultiLangEnumBridge ml = mlDescs.get(i);
            builder.append(ml.loadKDString());
            if (i != size - 1) {
                builder.append("\n");
            }
        }
        return builder.toString();
    }


    /**
     * 创建基础字段(单行文本)
     *
     * @param name
     * @param key
     * @return
     */
    public static FieldAp createField(String name, String key) {
        // Builds an optional, editable single-line text field with no tooltip.
        return createDynamicFieldBase(name, key, false, false, FieldType.TEXT, "");
    }

    /**
     * The FieldAp and its inner field both take key as id and key, so later lookups by key reach
     * either object. fieldType picks the concrete field class in the branches below.
     */
    public static FieldAp createDynamicFieldBase(String name, String key, boolean mustInput,
                                                 boolean readOnly, FieldType fieldType, String desc) {
        FieldAp fieldAp = new FieldAp();
        fieldAp.setId(key);
        fieldAp.setKey(key);
        fieldAp.setName(new LocaleString(name));
        fieldAp.setBackColor("#FFFFFF");
        // Turns on update events so that value changes on this control are reported back to the
        // form.
        fieldAp.setFireUpdEvt(true);

        if (fieldType == FieldType.TEXT) {
            TextField field = new TextField();
            fieldAp.setField(field);
        } else if (fieldType == FieldType.INTEGER) {
            IntegerField field = new IntegerField();
            fieldAp.setField(field);
            // Mask "#" with zero display makes integers show as whole numbers, and a value of 0 is
            // still shown rather than left blank.
            fieldAp.setMask("#");
            field.setZeroShow(true);
        } else if (fieldType == FieldType.SWITCH) {
            CheckBoxField field = new CheckBoxField();
            field.setShowStyle(0);
            fieldAp.setField(field);
        } else if (fieldType == FieldType.UPLOAD) {
            //多文件上传
            AttachmentField field = new AttachmentField();
            fieldAp.setField(field);
        } else if (fieldType == FieldType.DATE) {
            DateField field = new DateField();
            fieldAp.setField(field);
        } else if (fieldType == FieldType.TEXTAREA) {
            TextAreaField textAreaField = new TextAreaField();
            fieldAp.setField(textAreaField);
        } else if (fieldType == FieldType.BASEDATA) {
            BasedataField basedataField = new BasedataField();
            // The base-data field is always bound to the aqap_white_list entity and displays its
            // number property, whatever the name or key passed in.
            basedataField.setBaseEntityId("aqap_white_list");
            basedataField.setBaseEntityNumber("aqap_white_list");
            basedataField.setDisplayProp("number");
            basedataField.setBizBasedata(false);
            basedataField.setViewDetail(false);
            fieldAp.setField(basedataField);
        } else if (fieldType == FieldType.LARGETEXT) {
            LargeTextField largeTextField = new LargeTextField();
            fieldAp.setField(largeTextField);
        }


        if (readOnly) {
            // Read-only is enforced by locking the control in each of these five form states; with
            // readOnly false, no lock is set at all.
            fieldAp.setLock("new,edit,view,submit,audit");
        }


        // A tooltip is attached only for a non-empty desc. Its title is a localized resource, and
        // desc itself is used as the content.
        if (StringUtils.isNotEmpty(desc)) {
            Tips tips = new Tips();
            tips.setType("text");
            tips.setTitle(new LocaleString(ResManager.loadKDString("说明", "FieldUtil_0", "ebg-aqap-formplugin")));
            tips.setContent(new LocaleString(desc));
            tips.setLink(false);

            fieldAp.setCtlTips(tips);
        }
        // These final steps run on whatever field the branch above attached, so they rely on
        // fieldType having matched one of the branches.
        fieldAp.getField().setId(key);
        fieldAp.getField().setKey(key);
        fieldAp.getField().setMustInput(mustInput);
        return fieldAp;
    }

    /**
     * Variant that also hides the control. It builds only TEXT, INTEGER, UPLOAD and TEXTAREA
     * fields. A null isHidden is treated as not hidden.
     */
    public static FieldAp createDynamicFieldBase(String name, String key, boolean mustInput,
                                                 boolean readOnly, FieldType fieldType, String desc, Boolean isHidden) {
        FieldAp fieldAp = new FieldAp();
        fieldAp.setId(key);
        fieldAp.setKey(key);
        fieldAp.setName(new LocaleString(name));
        fieldAp.setBackColor("#FFFFFF");
        fieldAp.setFireUpdEvt(true);

        if (fieldType == FieldType.TEXT) {
            TextField field = new TextField();
            fieldAp.setField(field);
        } else if (fieldType == FieldType.INTEGER) {
            IntegerField field = new IntegerField();
            fieldAp.setField(field);
            fieldAp.setMask("#");
            field.setZeroShow(true);
        } else if (fieldType == FieldType.UPLOAD) {
            //多文件上传
            AttachmentField field = new AttachmentField();
            fieldAp.setField(field);
        } else if (fieldType == FieldType.TEXTAREA) {
            TextAreaField textAreaField = new TextAreaField();
            fieldAp.setField(textAreaField);
        }


        if (readOnly) {
            fieldAp.setLock("new,edit,view,submit,audit");
        }
        if (isHidden != null && isHidden) {
            fieldAp.setHidden(true);
        }

        if (StringUtils.isNotEmpty(desc)) {
            Tips tips = new Tips();
            tips.setType("text");
            tips.setTitle(new LocaleString(ResManager.loadKDString("说明", "FieldUtil_0", "ebg-aqap-formplugin")));
            tips.setContent(new LocaleString(desc));
            tips.setLink(false);

            fieldAp.setCtlTips(tips);
        }

        fieldAp.getField().setId(key);
        fieldAp.getField().setKey(key);
        fieldAp.getField().setMustInput(mustInput);
        return fieldAp;
    }

    /**
     * Can only add the lock; passing false leaves any lock already on the control in place.
     */
    public static void setFieldApReadOnly(FieldAp fieldAp, boolean readOnly) {
        if (readOnly) {
            fieldAp.setLock("new,edit,view,submit,audit");
        }
    }

    /**
     * Writes straight to the inner field, so the FieldAp must already hold one.
     */
    public static void setFieldApMustInput(FieldAp fieldAp, boolean mustInput) {
        fieldAp.getField().setMustInput(mustInput);
    }

    public static void setFieldApTips(FieldAp fieldAp, String desc) {
        if (StringUtils.isNotEmpty(desc)) {
            Tips tips = new Tips();
            tips.setType("text");
            tips.setTitle(new LocaleString(ResManager.loadKDString("说明", "FieldUtil_0", "ebg-aqap-formplugin")));
            tips.setContent(new LocaleString(desc));
            tips.setLink(false);

            fieldAp.setCtlTips(tips);
        }
    }

    /**
     * A null maxLength leaves the field's current limit untouched.
     */
    public static void setFieldApMaxLength(TextField textField, Integer maxLength) {
        if (maxLength != null) {
            textField.setMaxLength(maxLength);
        }
    }

    /**
     * Missing bounds default to 0 and Integer.MAX_VALUE - 1, so min null with max 10 gives
     * "[0,10]", and both null give "[0,2147483646]". The cast requires the control to wrap an
     * IntegerField.
     */
    public static void setIntegerFieldApDataScope(FieldAp fieldAp, Integer minValue, Integer maxValue) {
        IntegerField integerField = (IntegerField) fieldAp.getField();

        int min = minValue == null ? 0 : minValue;
        int max = maxValue == null ? Integer.MAX_VALUE - 1 : maxValue;
        integerField.setDataScope("[" + min + "," + max + "]");
    }


    /**
     * Sets only the shared layout properties and attaches no field. Callers must call setField
     * themselves and give that field its id, key and mustInput, as the combo factories do.
     */
    public static FieldAp createDynamicFieldBase(String name, String key, boolean readOnly, String desc) {
        FieldAp fieldAp = new FieldAp();
        fieldAp.setId(key);
        fieldAp.setKey(key);
        fieldAp.setName(new LocaleString(name));
        fieldAp.setBackColor("#FFFFFF");
        fieldAp.setFireUpdEvt(true);
        if (readOnly) {
            fieldAp.setLock("new,edit,view,submit,audit");
        }
        if (StringUtils.isNotEmpty(desc)) {
            Tips tips = new Tips();
            tips.setType("text");
            tips.setTitle(new LocaleString(ResManager.loadKDString("说明", "FieldUtil_0", "ebg-aqap-formplugin")));
            tips.setContent(new LocaleString(desc));
            tips.setLink(false);

            fieldAp.setCtlTips(tips);
        }
        return fieldAp;
    }

    /**
     * 创建字段
     *
     * @param name
     * @param key
     * @return
     */
    public static FieldAp createTextField(String name, String key) {
        // Delegates with optional, editable, no default value and no password masking.
        return createTextField(name, key, false, false, "", false);
    }

    public static FieldAp createMultiTextField(String name, String key) {
        return createMultiTextField(name, key, false, false, "", false);
    }

    public static FieldAp createMultiTextField(String name, String key, int maxLength) {
        // Same defaults as above, with a length cap that only applies when it is positive.
        return createMultiTextField(name, key, false, false, "", false, maxLength);
    }

    public static FieldAp createLargeTextField(String name, String key, int maxLength) {
        // Optional and editable; a maxLength of 0 or less gets the 512 fallback applied further
        // down.
        return createLargeTextField(name, key, false, false, "", maxLength);
    }

    public static FieldAp createAttachmentField(String name, String key,int maxAtmCount,String extendName,String tableName){
        // Starts from an optional, editable upload field, then sets the attachment count limit.
        // Extension and table names are set only when non-nil.
        FieldAp fieldAp = createDynamicFieldBase(name,key,false,false,FieldType.UPLOAD,"");
        AttachmentField field = (AttachmentField) fieldAp.getField();
        field.setMaxAtmCount(maxAtmCount);
        if (StringUtil.isNotNil(extendName)){
            field.setExtendName(extendName);
        }
        if (StringUtil.isNotNil(tableName)){
            field.setTableName(tableName);
        }
        return fieldAp;
    }
    //白名单基础数据下拉框
    public static FieldAp createBasedataField(String name, String key, boolean mustInput,
                                              boolean readOnly,String defValue,boolean isPassword) {
        // Inherits the aqap_white_list binding from the BASEDATA branch of the base builder. A
        // default value is set only when defValue is non-empty.
        FieldAp fieldAp = createDynamicFieldBase(name, key, mustInput, readOnly,FieldType.BASEDATA,"");
        BasedataField field = (BasedataField) fieldAp.getField();
        if (StringUtils.isNotEmpty(defValue)) {
            field.setDefValue(defValue);
        }
        return fieldAp;
    }

    public static FieldAp createTextField(String name, String key, boolean mustInput,
                                          boolean readOnly,String defValue,boolean isPassword) {
        FieldAp fieldAp = createDynamicFieldBase(name,key,mustInput,readOnly,FieldType.TEXT,"");
        TextField field = (TextField) fieldAp.getField();
        // Password mode masks the typed characters; an empty defValue leaves no default.
        field.setPassword(isPassword);
        if (StringUtils.isNotEmpty(defValue)) {
            field.setDefValue(defValue);
        }
        return fieldAp;
    }

    public static FieldAp createTextField(String name, String key, boolean mustInput,
                                          boolean readOnly, String defValue, boolean isPassword, boolean isClickText) {
        FieldAp fieldAp = createDynamicFieldBase(name, key, mustInput, readOnly, FieldType.TEXT, "");
        TextField field = (TextField) fieldAp.getField();
        //设置是否是密码输入字段
        field.setPassword(isPassword);
        if (StringUtils.isNotEmpty(defValue)) {
            field.setDefValue(defValue);
        }
        // An edit style of 1 is applied only for click-text fields; otherwise the field keeps its
        // default edit style.
        if (isClickText) {
            field.setEditStyle(1);
        }
        return fieldAp;
    }

    public static FieldAp createMultiTextField(String name, String key, boolean mustInput,
                                               boolean readOnly,String defValue,boolean isPassword){
        FieldAp fieldAp = createDynamicFieldBase(name,key,mustInput,readOnly,FieldType.TEXTAREA,"");
        TextField field = (TextField) fieldAp.getField();
        field.setPassword(isPassword);
        if (StringUtils.isNotEmpty(defValue)) {
            field.setDefValue(defValue);
        }
        return fieldAp;
    }

    public static FieldAp createMultiTextField(String name, String key, boolean mustInput,
                                               boolean readOnly,String defValue,boolean isPassword,int maxLength){
        FieldAp fieldAp = createDynamicFieldBase(name,key,mustInput,readOnly,FieldType.TEXTAREA,"");
        TextField field = (TextField) fieldAp.getField();
        field.setPassword(isPassword);
        if (StringUtils.isNotEmpty(defValue)) {
            field.setDefValue(defValue);
        }
        // A maxLength of 0 or less keeps the field's default limit. The fixed 44px height is
        // applied in every case.
        if(maxLength>0){
            field.setMaxLength(maxLength);
        }
        fieldAp.setHeight(new LocaleString("44px"));
        return fieldAp;
    }

    public static FieldAp createLargeTextField(String name, String key, boolean mustInput,
                                               boolean readOnly,String defValue, int maxLength) {
        FieldAp fieldAp = createDynamicFieldBase(name, key, mustInput, readOnly, FieldType.LARGETEXT, "");
        TextField field = (TextField) fieldAp.getField();
        if (StringUtils.isNotEmpty(defValue)) {
            field.setDefValue(defValue);
        }
        // A maxLength of 0 or less falls back to 512.
        field.setMaxLength(maxLength > 0 ? maxLength : 512);
        fieldAp.setHeight(new LocaleString("45px"));
        return fieldAp;
    }

    /**
     * Reads key, name, mustInput, readOnly and hidden from the configuration through the private
     * single-line base, then applies the configured password flag and default value.
     */
    public static FieldAp createTextField(ConfigProperty configProperty) {
        configProperty.getPassword();
        FieldAp fieldAp = createDynamicFieldBase(configProperty);
        TextField field = (TextField) fieldAp.getField();
        //设置是否是密码输入字段
        field.setPassword(configProperty.getPassword());
        if (StringUtils.isNotEmpty(configProperty.getDefValue())) {
            field.setDefValue(configProperty.getDefValue());
        }
        return fieldAp;
    }

    /**
     * Same as the single-line ConfigProperty factory, but the private base builds a TEXTAREA
     * field.
     */
    public static FieldAp createMultiTextField(ConfigProperty configProperty) {
        FieldAp fieldAp = createDynamicMultiFieldBase(configProperty);
        TextField field = (TextField) fieldAp.getField();
        field.setPassword(configProperty.getPassword());
        if (StringUtils.isNotEmpty(configProperty.getDefValue())) {
            field.setDefValue(configProperty.getDefValue());
        }
        return fieldAp;
    }

    /**
     * mustInput and readOnly are unboxed into boolean parameters, so the configuration must supply
     * non-null values for both; hidden stays boxed and may be null.
     */
    private static FieldAp createDynamicFieldBase(ConfigProperty configProperty) {
        String key = configProperty.getKey();
        String name = configProperty.getName();
        Boolean mustInput = configProperty.getMustInput();
        Boolean readOnly = configProperty.getReadOnly();
        Boolean hidden = configProperty.getHidden();
        FieldAp fieldAp = createDynamicFieldBase(name, key, mustInput, readOnly, FieldType.TEXT, "", hidden);
        return fieldAp;
    }

    private static FieldAp createDynamicMultiFieldBase(ConfigProperty configProperty) {
        String name = configProperty.getName();
        String key = configProperty.getKey();
        Boolean mustInput = configProperty.getMustInput();
        Boolean readOnly = configProperty.getReadOnly();
        Boolean hidden = configProperty.getHidden();
        // Differs from the single-line helper only in passing FieldType.TEXTAREA.
        FieldAp fieldAp = createDynamicFieldBase(name, key, mustInput, readOnly, FieldType.TEXTAREA, "", hidden);
        return fieldAp;
    }

    /**
     * 创建整数字段
     *
     * @param name
     * @param key
     * @return
     */
    public static FieldAp createIntegerField(String name, String key) {
        // Defaults to no default value and the "#" whole-number mask.
        return createIntegerField(name, key, false, false, null, "#");
    }

    public static FieldAp createIntegerField(String name, String key, boolean mustInput,
                                             boolean readOnly, BigDecimal defValue, String mask) {
        FieldAp fieldAp = createDynamicFieldBase(name, key, mustInput, readOnly,FieldType.INTEGER,"");
        IntegerField field = (IntegerField) fieldAp.getField();
        if (defValue != null) {
            field.setDefValue(defValue);
        }
        // Overwrites the "#" mask set by the INTEGER branch of the base, so a caller-supplied mask
        // wins.
        fieldAp.setMask(mask);
        return fieldAp;
    }

    /**
     * 创建单选下拉字段
     *
     * @param name
     * @param key
     * @param comboKey
     * @param comboValue
     * @param readOnly
     * @param mustInput
     * @param desc
     * @return
     */
    public static FieldAp createComboField(String name, String key, boolean readOnly, boolean mustInput,
                                           String desc, List<String> comboKey, List<String> comboValue) {
        // The base here attaches no field, so the ComboField gets its id, key and mustInput set
        // directly before being attached.
        FieldAp fieldAp = createDynamicFieldBase(name, key, readOnly, desc);
        ComboField field = new ComboField();
        field.setId(key);
        field.setKey(key);
        field.setMustInput(mustInput);
        fieldAp.setField(field);
        List<ComboItem> items = new ArrayList<>(16);
        // Items are driven by comboKey's length, and comboValue is read at the same index, so
        // comboValue needs at least as many entries. With keys ["1","2"] and values ["Yes","No"],
        // item 0 has value "1", caption "Yes" and seq 0.
        for (int i = 0; i < comboKey.size(); i++) {
            ComboItem comboItem = new ComboItem();
            comboItem.setSeq(i);
            comboItem.setCaption(new LocaleString(comboValue.get(i)));
            comboItem.setValue(comboKey.get(i));
            items.add(comboItem);
        }
        field.setItems(items);
        return fieldAp;
    }

    /**
     * 创建多选下拉字段
     *
     * @param name
     * @param key
     * @param readOnly
     * @param mustInput
     * @param desc
     * @param comboKey
     * @param comboValue
     * @return
     */
    public static FieldAp createMulComboField(String name, String key, boolean readOnly, boolean mustInput,
                                              String desc, List<String> comboKey, List<String> comboValue) {
        // Same construction as the single-select combo, but with a MulComboField so that several
        // items can be chosen.
        FieldAp fieldAp = createDynamicFieldBase(name, key, readOnly, desc);
        MulComboField field = new MulComboField();
        field.setId(key);
        field.setKey(key);
        field.setMustInput(mustInput);
        fieldAp.setField(field);
        List<ComboItem> items = new ArrayList<>(16);
        // Same pairing rule as the single-select combo: comboKey length drives the loop and
        // comboValue is read by index.
        for (int i = 0; i < comboKey.size(); i++) {
            ComboItem comboItem = new ComboItem();
            comboItem.setSeq(i);
            comboItem.setCaption(new LocaleString(comboValue.get(i)));
            comboItem.setValue(comboKey.get(i));
            items.add(comboItem);
        }
        field.setItems(items);
        return fieldAp;
    }

    /**
     * 创建单选下拉字段
     *
     * @param name
     * @param key
     * @param comboKey
     * @param comboValue
     * @param readOnly
     * @param mustInput
     * @param desc
     * @return
     */
    public static FieldAp createComboField(String name, String key, boolean readOnly, boolean isHide, boolean mustInput,
                                           String desc, List<String> comboKey, List<String> comboValue) {
        // Builds the ordinary combo first, then, only when isHide is true, sets the control's
        // visibility to an empty string.
        FieldAp fieldAp = createComboField(name, key, readOnly, mustInput, desc, comboKey, comboValue);
        if (isHide) {
            fieldAp.setVisible("");
        }
        return fieldAp;
    }

    /**
     * 创建按钮字段
     *
     * @param key
     * @return
     */
    public static ButtonAp createButtonAp(String key) {
        ButtonAp buttonAp = new ButtonAp();
        // The button key is the field key with a "btn_" prefix, so key "cert" gives "btn_cert".
        buttonAp.setKey("btn_" + key);
        buttonAp.setName(new LocaleString(ResManager.loadKDString("点击上传", "FieldUtil_1", "ebg-aqap-formplugin")));
        buttonAp.setWidth(new LocaleString("100px"));
        buttonAp.setFollowTheme(true);
        // The "upload" operation key is what the form runs when the button is clicked.
        buttonAp.setOperationKey("upload");
        Style style = new Style();
        Margin margin = new Margin();
        margin.setRight("20px");
        // Equal and opposite 20px margins move the button 20px to the left without changing the
        // total space it takes up.
        margin.setLeft("-20px");
        style.setMargin(margin);
        buttonAp.setStyle(style);
        // The button is shown only in the new and edit states.
        buttonAp.setVisible("new,edit");
        return buttonAp;
    }

    /**
     * 创建可以点击的文本字段
     *
     * @param name
     * @param key
     * @return
     */
    public static FieldAp createClickTextField(String name, String key) {
        // Delegates to the seven-argument createTextField with isClickText true, giving an
        // optional, editable, non-password text field with edit style 1.
        return createTextField(name, key, false, false, "", false, true);
    }
}
