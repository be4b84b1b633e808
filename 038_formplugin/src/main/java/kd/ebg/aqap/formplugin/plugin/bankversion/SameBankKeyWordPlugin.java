/*
 * Maintains the keywords stored for one bank version and keeps the bank bundle cache in step with
 * them. When new data is created, incomePageInit reads a bankVersionId custom parameter, shows
 * that bank's number and name, and fills the entry grid with its stored keywords. Each record id
 * is kept in a hidden word_id column. On the update_bank_word operation, the grid is validated and
 * split into edited rows (with an id) and new rows (without one). handleBankWordSaveOrUpdate then
 * updates, inserts and deletes records through the repository, and finally reloads the keywords
 * into BankBundleManager.
 */
package kd.ebg.aqap.formplugin.plugin.bankversion;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IEntryOperate;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.model.entity.bank.SameBankKeyWordEntity;
import kd.ebg.aqap.common.model.repository.SameBankKeyWordsRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.util.StringUtil;
import kd.ebg.egf.common.framework.service.keywords.BankKeyWordsService;
import kd.ebg.egf.common.repository.bank.BankVersionRepository;

import org.springframework.util.CollectionUtils;

/**
 * @描述: 同银行下大关键字与银行同名的关键字
 */

public class SameBankKeyWordPlugin extends AbstractFormPlugin implements RowClickEventListener, BeforeF7SelectListener {
    private static final String FIELD_KEY_BANK_KEYWORD = "aqap_same_bank_keyword";

    @Override
    public void propertyChanged(PropertyChangedArgs e) {

    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent e) {

    }

    @Override
    public void onGetControl(OnGetControlArgs e) {
        super.onGetControl(e);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // The grid is filled only when new data is created; afterBindData does not repeat it.
        this.incomePageInit();
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
    }

    public void incomePageInit() {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Map<String, Object> paramMap = formShowParameter.getCustomParams();
        // Without custom params the form stays with no bank shown and no stored keywords loaded.
        if (CollectionUtils.isEmpty(paramMap)) {
            return;
        }
        // The id arrives as a string and is parsed to a Long; a non-numeric value makes parseLong
        // throw NumberFormatException.
        String bankVersionIdString = (String) paramMap.get("bankVersionId");
        if (!StringUtil.isNullOrEmpty(bankVersionIdString)) {
            Long bankVersionId = Long.parseLong(bankVersionIdString);
            BankVersionRepository bankVersionRepository = SpringContextUtil.getBean(BankVersionRepository.class);
            DynamicObject bankDynamicObject = bankVersionRepository.loadDynamicObjectByID(bankVersionId);
            String bankVersion = bankDynamicObject.getString("number");
            String name = bankDynamicObject.getString("name");
            // The values are set both through the model, which updates the view, and directly on
            // the data entity, where beforeDoOperation later reads bank_number.
            this.getModel().setValue("bank_number", bankVersion);
            this.getModel().setValue("bank_name", name);
            this.getModel().getDataEntity().set("bank_number", bankVersion);
            this.getModel().getDataEntity().set("bank_name", name);

            SameBankKeyWordsRepository bankKeyWordsRepository = SpringContextUtil.getBean(SameBankKeyWordsRepository.class);
            // Stored keywords are looked up by the bank version number, not by the numeric id.
            List<SameBankKeyWordEntity> sameBankKeyWordEntities = bankKeyWordsRepository.findListByBankVersion(bankVersion);
            if (sameBankKeyWordEntities.size() > 0) {
                IEntryOperate entryOperate = getModel();
                // Existing grid rows are cleared only when stored keywords exist, so an empty
                // result leaves the grid untouched.
                entryOperate.deleteEntryData("entryentity");
            }
            for (int i = 0; i < sameBankKeyWordEntities.size(); i++) {
                SameBankKeyWordEntity sameBankKeyWordEntity = sameBankKeyWordEntities.get(i);
                String bankWord = sameBankKeyWordEntity.getBankKey();
                long id = sameBankKeyWordEntity.getId();
                addRow(bankWord, id);
            }
            //隐藏保存下来的关键字id字段
            getView().setVisible(Boolean.FALSE, "word_id");

        }
    }

    private void addRow(String bankWord, long id) {
        IEntryOperate entryOperate = getModel();
        // createNewEntryRow returns the index of the new row, and both setValue calls write to
        // that row.
        int row = entryOperate.createNewEntryRow("entryentity");
        this.getModel().setValue("bank_key", bankWord, row);
        this.getModel().setValue("word_id", id, row);
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        if (StringUtils.equals("update_bank_word", formOperate.getOperateKey())) {
            // bank_number holds the bank version number set by incomePageInit. It is the key for
            // every repository call in the save below.
            String bankVersionId = (String) (this.getModel().getDataEntity().get("bank_number"));
            // Validation stops at the first invalid row and cancels the operation, showing that
            // row's message.
            String alertMsg = checkTreeGrid();
            if (!StringUtil.isNullOrEmpty(alertMsg)) {
                this.getView().showTipNotification(alertMsg);
                args.setCancel(true);
                return;
            }
            int rowCount = this.getModel().getEntryRowCount("entryentity");
            Map<Long, String> oldWordIdOfPage = Maps.newHashMapWithExpectedSize(16);
            Map<String, String> bankWordMaps = Maps.newHashMapWithExpectedSize(16);
            List<String> newWordIdOfPage = new ArrayList<>(16);
            Map<String, Integer> tabList = Maps.newHashMapWithExpectedSize(16);
            for (int i = 0; i < rowCount; i++) {
                DynamicObject dynamicObject = getModel().getEntryRowEntity("entryentity", i);
                String bankWord = dynamicObject.getString("bank_key");
                String wordIdStr = dynamicObject.getString("word_id");
                if (StringUtil.isNotNil(bankWord)) {
                    // A repeated keyword text cancels the save. This also keeps tabList, which is
                    // keyed by text, at one grid row per keyword.
                    if (bankWordMaps.containsKey(bankWord)) {
                        this.getView().showTipNotification(
                                String.format(ResManager.loadKDString("关键字：%s不是唯一,不能出现重复的关键字", "SameBankKeyWordPlugin_5", "ebg-aqap-formplugin", new Object[0]), bankWord));
                        args.setCancel(true);
                        return;
                    }
                    bankWordMaps.put(bankWord, bankWord);
                }

                // Rows with a stored id are edits of existing records; rows without one are new
                // keywords. Example: rows A with id 5 and B with no id give oldWordIdOfPage {5: A}
                // and newWordIdOfPage [B].
                if (StringUtil.isNotNil(wordIdStr)) {
                    Long wordId = Long.parseLong(wordIdStr);
                    oldWordIdOfPage.put(wordId, bankWord);
                } else {
                    newWordIdOfPage.add(bankWord);
                }
                // Maps each keyword to its grid row, so the id of a newly saved record can be
                // written back to that row.
                tabList.put(bankWord, i);
            }
            this.handleBankWordSaveOrUpdate(bankVersionId, oldWordIdOfPage, newWordIdOfPage, tabList);
        }
    }

    /**
     * Returns true if str contains any character from the bracket class (space, underscore, ASCII
     * and full-width punctuation) or a newline, carriage return or tab. The pattern is compiled on
     * every call.
     */
    public static boolean isSpecialChar(String str) {
        String regEx = "[ _`~!@#$%^&*+=|{}':;',\\[\\].<>/?~！@#￥%……&*——+|{}【】‘；：”“’。，、？]|\n|\r|\t";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.find();
    }

    public void handleBankWordSaveOrUpdate(String bankVersionId, Map<Long, String> oldWordIdOfPage,
                                           List<String> newWordIdOfPage, Map<String, Integer> tabList) {
        SameBankKeyWordsRepository bankKeyWordsRepository = SpringContextUtil.getBean(SameBankKeyWordsRepository.class);
        // The stored records are the baseline. Each one whose id is still on the page gets the
        // page's text, and every other one is queued for deletion.
        List<SameBankKeyWordEntity> sameBankKeyWordList = bankKeyWordsRepository.findListByBankVersion(bankVersionId);
        List<Long> deleteIds = new ArrayList<>(16);

        sameBankKeyWordList.forEach(sameBankKeyWordEntity -> {
            Long wordId = sameBankKeyWordEntity.getId();
            if (oldWordIdOfPage.containsKey(sameBankKeyWordEntity.getId())) {

                String bankWord = oldWordIdOfPage.get(wordId);
                sameBankKeyWordEntity.setBankKey(bankWord);
                // The modifier is the account of the current request context; new records below
                // get the same account as creator.
                sameBankKeyWordEntity.setModifierid(RequestContext.get().getAccountId());
                bankKeyWordsRepository.update(sameBankKeyWordEntity);

            } else {
                deleteIds.add(wordId);
            }
        });
        newWordIdOfPage.forEach(bankWord -> {
            SameBankKeyWordEntity sameBankKeyWordEntity = new SameBankKeyWordEntity();
            sameBankKeyWordEntity.setBankKey(bankWord);
            sameBankKeyWordEntity.setBankVersionId(bankVersionId);
            sameBankKeyWordEntity.setCreatorid(RequestContext.get().getAccountId());
            sameBankKeyWordEntity.setEnable(1);
            // save returns the new record id, which is written to the row's hidden word_id, so a
            // later save treats the row as an edit instead of inserting it again.
            long recordId = bankKeyWordsRepository.save(sameBankKeyWordEntity);
            int row = tabList.get(bankWord);
            this.getModel().setValue("word_id", recordId, row);
        });
        // Deletions run only after all updates and inserts are done.
        deleteIds.forEach(o -> bankKeyWordsRepository.deleteById(o));
        //重新加载该银行版本的关键字，使关键字变更立即生效
        List<String> keyWords = BankKeyWordsService.getInstance().getKeyWords(bankVersionId);
        // The bundle cache is always refreshed; when all keywords are deleted it is set to an
        // empty list.
        if(keyWords==null){
            keyWords = new ArrayList<>();
        }
        BankBundleManager.getInstance().setKeyWords(bankVersionId,keyWords);
    }

    /**
     * Builds a message for the first row that has an empty keyword or a special character, then
     * stops. Example: if row index 2 is empty, the message is the empty-keyword text, the row
     * label and 3, ending with CR LF. With no bad rows it returns an empty string.
     */
    public String checkTreeGrid() {
        String msg = "";
        int rowCount = this.getModel().getEntryRowCount("entryentity");
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < rowCount; i++) {
            DynamicObject dynamicObject = getModel().getEntryRowEntity("entryentity", i);
            String bankWord = dynamicObject.getString("bank_key");
            if (StringUtils.isEmpty(bankWord)) {
                sb.append(ResManager.loadKDString("关键字名称字段为空，",
                        "SameBankKeyWordPlugin_2", "ebg-aqap-formplugin", new Object[0]));
            }
            if (SameBankKeyWordPlugin.isSpecialChar(bankWord)) {
                sb.append(ResManager.loadKDString("关键字名称不能包含特殊字符",
                        "SameBankKeyWordPlugin_3", "ebg-aqap-formplugin", new Object[0]));
            }
            // sb only grows when an error is found, so a non-empty builder means the current row
            // failed.
            if (!StringUtils.isEmpty(sb.toString())) {
                sb.append(ResManager.loadKDString("行号：", "SameBankKeyWordPlugin_4",
                        "ebg-aqap-formplugin", new Object[0])).append(i + 1).append("\r\n");
                msg = sb.toString();
                break;

            }

        }
        return msg;

    }


}
