/*
 * Holds one keyword mapping record as a mutable bean. Each setter stores its argument unchanged
 * and each getter hands back the stored field, with no validation and no link between fields. The
 * accessor pair for interfaceId sits after the pair for bankKeyWord, out of field order, which has
 * no effect on behaviour.
 */
package kd.ebg.aqap.common.model.entity.userwordkey;

import java.time.LocalDateTime;

public class UseKeyWordMappingEntity {
    /**
     * Primitive, like type and enable, so an unset id reads 0, not null.
     */
    private long id;
    private String creatorid;
    private String modifierid;
    /**
     * modifytime and createtime are LocalDateTime values with no zone or offset, so their meaning
     * depends on the zone used when they were created.
     */
    private LocalDateTime modifytime;
    private LocalDateTime createtime;
    private String useKeyword;
    /**
     * Defaults to 0; the class puts no range on the values setType accepts.
     */
    private int type;
    private int enable;
    /**
     * New instances start with status "C" until setStatus overwrites it; no particular value is
     * enforced.
     */
    private String status = "C";
    private String customId;
    private String bankVersionId;
    private String useName;
    private String interfaceName;
    /**
     * A boxed Long, unlike the primitive id, so it stays null until set. Assigning
     * getInterfaceId() to a long while it is unset throws NullPointerException on unboxing.
     */
    private Long interfaceId;
    private String bankKeyWord;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCreatorid() {
        return creatorid;
    }

    public void setCreatorid(String creatorid) {
        this.creatorid = creatorid;
    }

    public String getModifierid() {
        return modifierid;
    }

    public void setModifierid(String modifierid) {
        this.modifierid = modifierid;
    }

    public LocalDateTime getModifytime() {
        return modifytime;
    }

    public void setModifytime(LocalDateTime modifytime) {
        this.modifytime = modifytime;
    }

    public LocalDateTime getCreatetime() {
        return createtime;
    }

    public void setCreatetime(LocalDateTime createtime) {
        this.createtime = createtime;
    }

    public String getUseKeyword() {
        return useKeyword;
    }

    public void setUseKeyword(String useKeyword) {
        this.useKeyword = useKeyword;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getBankVersionId() {
        return bankVersionId;
    }

    public void setBankVersionId(String bankVersionId) {
        this.bankVersionId = bankVersionId;
    }

    public String getUseName() {
        return useName;
    }

    public void setUseName(String useName) {
        this.useName = useName;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getBankKeyWord() {
        return bankKeyWord;
    }

    public void setBankKeyWord(String bankKeyWord) {
        this.bankKeyWord = bankKeyWord;
    }

    /**
     * Returns null for an instance whose interfaceId was never set.
     */
    public Long getInterfaceId() {
        return interfaceId;
    }

    public void setInterfaceId(Long interfaceId) {
        this.interfaceId = interfaceId;
    }
}
