/*
 * Holds one listing record made of thirteen string fields, each with a getter and setter, and has
 * no logic of its own. Every value is kept as text, including price, click and the image
 * dimensions, so a caller must parse them before any arithmetic or numeric comparison. An absent
 * value is null.
 */
package com.cs090.android.activity.gq.newgq.newgqinfo;

public class GqzsInfo {
    /**
     * The fields are package-private, so code in this package can read or write them without the
     * accessors.
     */
    String title;
    String litpic;
    String price;
    String click;
    String redirecturl;
    String jumptype;
    String catid;
    String newtype;
    /**
     * isad is text rather than a boolean, so any test on it compares strings.
     */
    String isad;
    String id;
    /**
     * Like the other fields, the width and height are stored as text; a caller that needs a number
     * must parse them, and a null or non-numeric value makes Integer.parseInt throw.
     */
    String litpicWidth;
    String litpicHeight;
    String module;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getLitpicWidth() {
        return litpicWidth;
    }

    public void setLitpicWidth(String litpicWidth) {
        this.litpicWidth = litpicWidth;
    }

    public String getLitpicHeight() {
        return litpicHeight;
    }

    public void setLitpicHeight(String litpicHeight) {
        this.litpicHeight = litpicHeight;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Covers every field except module, so module never appears in logged output.
        return "GqzsInfo{" +
                "title='" + title + '\'' +
                ", litpic='" + litpic + '\'' +
                ", price='" + price + '\'' +
                ", click='" + click + '\'' +
                ", redirecturl='" + redirecturl + '\'' +
                ", jumptype='" + jumptype + '\'' +
                ", catid='" + catid + '\'' +
                ", newtype='" + newtype + '\'' +
                ", isad='" + isad + '\'' +
                ", id='" + id + '\'' +
                ", litpicWidth='" + litpicWidth + '\'' +
                ", litpicHeight='" + litpicHeight + '\'' +
                '}';
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLitpic() {
        return litpic;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public String getRedirecturl() {
        return redirecturl;
    }

    public void setRedirecturl(String redirecturl) {
        this.redirecturl = redirecturl;
    }

    public String getJumptype() {
        return jumptype;
    }

    public void setJumptype(String jumptype) {
        this.jumptype = jumptype;
    }

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getNewtype() {
        return newtype;
    }

    public void setNewtype(String newtype) {
        this.newtype = newtype;
    }

    public String getIsad() {
        return isad;
    }

    public void setIsad(String isad) {
        this.isad = isad;
    }
}
