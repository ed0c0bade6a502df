/*
 * Plain holder for one entry as shown by NowTasteAdapter, with all nine string fields set together
 * by the constructor. No value is validated or parsed, so havApply, the time and the coordinates
 * stay in whatever text form the source supplied, and callers compare them as strings. The
 * adapter, for example, tests havApply against "1". Every field except tasteLat also has a getter
 * and setter, and tasteLat is set only through the constructor. toString prints every field.
 */
package com.cs090.android.activity.local_new.EatTuan.info;

public class GridViewData {

    /**
     * Package-private, so other classes in the info package can read these fields directly as well
     * as through the accessors.
     */
    String tasteId;
    String tastePic;
    String tasteTitle;
    String tasteName;
    String tasteTime;
    String tasteAddress;
    /**
     * NowTasteAdapter compares this with equals("1"), and any other text counts as not applied
     * there.
     */
    String havApply;
    /**
     * Longitude and latitude are kept as text here, and nothing in this class converts them to
     * numbers.
     */
    String tasteLng;
    String tasteLat;

    /**
     * Each value is wrapped in single quotes, so a null field prints as 'null'.
     */
    @Override
            public String toString() {
                return "GridViewData{" +
                        "tasteId='" + tasteId + '\'' +
                        ", tastePic='" + tastePic + '\'' +
                        ", tasteTitle='" + tasteTitle + '\'' +
                        ", tasteName='" + tasteName + '\'' +
                        ", tasteTime='" + tasteTime + '\'' +
                        ", tasteAddress='" + tasteAddress + '\'' +
                        ", havApply='" + havApply + '\'' +
                        ", tasteLng='" + tasteLng + '\'' +
                        ", tasteLat='" + tasteLat + '\'' +
                        '}';
            }
    public String getTasteLng() {
        return tasteLng;
    }

    public void setTasteLng(String tasteLng) {
        this.tasteLng = tasteLng;
    }
    /**
     * All nine parameters are Strings, so two swapped arguments still compile but land in the
     * wrong fields; tasteTitle sits between tastePic and tasteName.
     */
    public GridViewData(String tasteId, String tastePic, String tasteTitle,String tasteName, String tasteTime, String tasteAddress, String havApply,
                        String tasteLng, String tasteLat) {
        this.tasteId = tasteId;
        this.tastePic = tastePic;
        this.tasteTitle = tasteTitle;
        this.tasteName = tasteName;
        this.tasteTime = tasteTime;
        this.tasteAddress = tasteAddress;
        this.havApply = havApply;
        this.tasteLng = tasteLng;
        this.tasteLat = tasteLat;
    }
    public String getTasteName() {
        return tasteName;
    }

    public void setTasteName(String tasteName) {
        this.tasteName = tasteName;
    }

    public String getTasteTime() {
        return tasteTime;
    }

    public void setTasteTime(String tasteTime) {
        this.tasteTime = tasteTime;
    }

    public String getTasteAddress() {
        return tasteAddress;
    }

    public void setTasteAddress(String tasteAddress) {
        this.tasteAddress = tasteAddress;
    }

    public String getHavApply() {
        return havApply;
    }

    public void setHavApply(String havApply) {
        this.havApply = havApply;
    }



    public String getTasteId() {
        return tasteId;
    }

    public void setTasteId(String tasteId) {
        this.tasteId = tasteId;
    }

    public String getTastePic() {
        return tastePic;
    }

    public void setTastePic(String tastePic) {
        this.tastePic = tastePic;
    }

    public String getTasteTitle() {
        return tasteTitle;
    }

    public void setTasteTitle(String tasteTitle) {
        this.tasteTitle = tasteTitle;
    }
}
