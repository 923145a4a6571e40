/*
 * Mutable holder for five string fields, each with a plain getter and setter and each null until
 * set. toString prints serviceAttrName, unFocusPic, focusPic and excelImport but not id, so two
 * entries that differ only in id print identically.
 */
package com.zalriria.tvvenue.bean;

public class BenefitEntryBean {

    private String serviceAttrName;
    private String unFocusPic;
    private String focusPic;
    private String excelImport;
    private String id;

    public String getServiceAttrName() {
        return serviceAttrName;
    }

    public void setServiceAttrName(String serviceAttrName) {
        this.serviceAttrName = serviceAttrName;
    }

    public String getUnFocusPic() {
        return unFocusPic;
    }

    public void setUnFocusPic(String unFocusPic) {
        this.unFocusPic = unFocusPic;
    }

    public String getFocusPic() {
        return focusPic;
    }

    public void setFocusPic(String focusPic) {
        this.focusPic = focusPic;
    }

    public String getExcelImport() {
        return excelImport;
    }

    public void setExcelImport(String excelImport) {
        this.excelImport = excelImport;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Each value sits inside single quotes, so an unset field shows as 'null'.
     */
    @Override
    public String toString() {
        return "BenefitEntryBean{" +
                "serviceAttrName='" + serviceAttrName + '\'' +
                ", unFocusPic='" + unFocusPic + '\'' +
                ", focusPic='" + focusPic + '\'' +
                ", excelImport='" + excelImport + '\'' +
                '}';
    }
}
