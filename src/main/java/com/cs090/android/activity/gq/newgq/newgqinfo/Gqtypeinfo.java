/*
 * Holds one selectable subtype. QGtypeActivity builds lists of these with Gson from a group's
 * subNewTypes array, and its click handler reads getEname and getEvalue to return the choice. All
 * four fields are strings and are left null when the JSON lacks the key.
 */
package com.cs090.android.activity.gq.newgq.newgqinfo;

public class Gqtypeinfo {
    String evalue;
    String ename;
    String reid;
    String litpic;

    @Override
    public String toString() {
        // Lists all four fields, which is useful in log output.
        return "Gqtypeinfo{" +
                "evalue='" + evalue + '\'' +
                ", ename='" + ename + '\'' +
                ", reid='" + reid + '\'' +
                ", litpic='" + litpic + '\'' +
                '}';
    }

    public String getEvalue() {
        return evalue;
    }

    public void setEvalue(String evalue) {
        this.evalue = evalue;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public String getReid() {
        return reid;
    }

    public void setReid(String reid) {
        this.reid = reid;
    }

    public String getLitpic() {
        return litpic;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }
}
