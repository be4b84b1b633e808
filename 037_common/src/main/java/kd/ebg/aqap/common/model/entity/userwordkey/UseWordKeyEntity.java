/*
 * Describes one use keyword row in a plain, non-Serializable bean. It holds a numeric id, creator
 * and modifier ids with their times, the keyword, a description, int type and enable fields and a
 * status string. Its accessors only store and return values.
 */
package kd.ebg.aqap.common.model.entity.userwordkey;

import java.time.LocalDateTime;

/**
 * A use keyword (system or customer defined) that can be mapped to a bank's use code.
 */
public class UseWordKeyEntity {
    /**
     * id is a primitive long, so an unsaved instance reads 0, not null.
     */
    private long id;
    private String creatorid;
    private String modifierid;
    private LocalDateTime modifytime;
    private LocalDateTime createtime;
    private String useKeyword;
    private String desc;
    /**
     * type is an int that reads 0 until set, and no set of values is enforced here.
     */
    private int type;
    /**
     * enable is an int rather than a boolean, so any int value fits, and it defaults to 0.
     */
    private int enable;
    /**
     * A new instance starts with status "C".
     */
    private String status = "C";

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    /**
     * setStatus overwrites the "C" default with whatever it is given, null included.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
