/*
 * Carries one fetched bill as text values filled through setters: amount limits, amount due,
 * customer name, due date, reference id, status and biller id.
 */
package com.BellaVo.Beans;

// the bill that BillFetch fetched
public class BBPSFetchBillModel {
    /**
     * The amounts are Strings, so comparing Amount with MaxAmount needs parsing first; compared as
     * text, "900" sorts after "1000".
     */
    private String MinAmount;
    private String MaxAmount;
    private String Amount;
    private String Name;
    private String Due_Date;
    private String Ref_id;
    private String Status;
    private String Biller_id;

    public void setMinAmount(String minAmount) {
        MinAmount = minAmount;
    }

    public String getMaxAmount() {
        return MaxAmount;
    }

    public void setMaxAmount(String maxAmount) {
        MaxAmount = maxAmount;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDue_Date() {
        return Due_Date;
    }

    public void setDue_Date(String due_Date) {
        Due_Date = due_Date;
    }

    public void setRef_id(String ref_id) {
        Ref_id = ref_id;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setBiller_id(String biller_id) {
        Biller_id = biller_id;
    }
}
