/*
 * Holds one biller's id, name and bill type as text.
 */
package com.BellaVo.Beans;

import java.io.Serializable;

// one biller of a BBPS category (AbbpActivitylist)
public class Bbplistbeans implements Serializable {
    /**
     * Serializable lets a chosen biller travel whole in an Intent extra or Bundle; every field is
     * a String, which is serializable itself.
     */
    private String biller_id;
    private String biller_name;
    private String bill_type;

    public String getBiller_id() {
        return biller_id;
    }

    public void setBiller_id(String biller_id) {
        this.biller_id = biller_id;
    }

    public String getBiller_name() {
        return biller_name;
    }

    public void setBiller_name(String biller_name) {
        this.biller_name = biller_name;
    }

    public String getBill_type() {
        return bill_type;
    }

    public void setBill_type(String bill_type) {
        this.bill_type = bill_type;
    }
}
