/*
 * Lists the kinds of dynamic form field that FieldUtil can build, each paired with a numeric id
 * and a name string; FieldUtil compares the constants themselves, not their ids or names.
 */
package kd.ebg.aqap.formplugin.util;

public enum  FieldType {
    //文本
    TEXT(1,"text"),
    //整数
    INTEGER(2,"integer"),
    TEXTAREA(3,"textArea"),
    COMBO(4,"combo"),
    //多文件上传
    UPLOAD(5,"upload"),
    SWITCH(6,"switch"),
    DATE(7,"date"),
    BASEDATA(8,"basedata"),
    LARGETEXT(9,"largetext");

    private int id;

    private String name;

    FieldType(int id, String name){
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
