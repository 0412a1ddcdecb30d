/*
 * Holds one biller's details: category, name, id, a display name and value, a validation
 * expression, two string flags and a sub code. All fields are strings with plain accessors, and
 * only SubCode carries Gson annotations.
 */
package com.BellaVo.Beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID, so changing the fields changes the derived id and breaks
 * reading older serialized copies.
 */
public class Bbgetbillinfobeans implements Serializable {
    private String BillerCategory;
    private String BillerName;
    private String BillerId;
    private String displayname;
    private String displayvalue;
    /**
     * The validation expression is only stored as text, and nothing here compiles it or applies it
     * to input.
     */
    private String validationexp;

    public String getIsbillfetch() {
        return isbillfetch;
    }

    public void setIsbillfetch(String isbillfetch) {
        this.isbillfetch = isbillfetch;
    }

    /**
     * These two flags are strings, not booleans, so callers compare their text, and a null means
     * the value was never set.
     */
    private String isbillfetch;
    private String isgrouping;

    public String getIsgrouping() {
        return isgrouping;
    }

    public void setIsgrouping(String isgrouping) {
        this.isgrouping = isgrouping;
    }


    public String getBillerCategory() {
        return BillerCategory;
    }

    public void setBillerCategory(String billerCategory) {
        BillerCategory = billerCategory;
    }

    public String getBillerName() {
        return BillerName;
    }

    public void setBillerName(String billerName) {
        BillerName = billerName;
    }

    public String getBillerId() {
        return BillerId;
    }

    public void setBillerId(String billerId) {
        BillerId = billerId;
    }

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public String getDisplayvalue() {
        return displayvalue;
    }

    public void setDisplayvalue(String displayvalue) {
        this.displayvalue = displayvalue;
    }

    public String getValidationexp() {
        return validationexp;
    }

    public void setValidationexp(String validationexp) {
        this.validationexp = validationexp;
    }
    @Expose
    @SerializedName("Sub Code")
    private String SubCode;

    public String getSubCode() {
        return SubCode;
    }

    public void setSubCode(String subCode) {
        SubCode = subCode;
    }
}
