/*
 * Holds one operator entry as four Strings (OperatorCode, OperatorName, ServiceTypeID and
 * opcname), exposed both as public fields and through getters and setters.
 */
package com.BellaVo.Beans;

public class OperatorBean {
    public String OperatorCode;
    public String OperatorName;
    public String ServiceTypeID;
    public String opcname;

    public String getOperatorCode() {
        return OperatorCode;
    }

    public void setOperatorCode(String OperatorCode) {
        this.OperatorCode = OperatorCode;
    }

    public String getOperatorName() {
        return OperatorName;
    }

    public void setOperatorName(String OperatorName) {
        this.OperatorName = OperatorName;
    }

    /**
     * ServiceTypeID is a String, so matching it against a numeric id needs parsing or equals.
     * Using == compares object references, not the text.
     */
    public String getServiceTypeID() {
        return ServiceTypeID;
    }

    public void setServiceTypeID(String ServiceTypeID) {
        this.ServiceTypeID = ServiceTypeID;
    }

    public String getOpcname() {
        return opcname;
    }

    public void setOpcname(String opcname) {
        this.opcname = opcname;
    }

    /**
     * This is the only constructor, so there is no no-argument form, and every instance must be
     * given all four values.
     */
    public OperatorBean(String OperatorCode, String OperatorName, String ServiceTypeID, String opcname) {
        this.OperatorCode = OperatorCode;
        this.OperatorName = OperatorName;
        this.ServiceTypeID = ServiceTypeID;
        this.opcname = opcname;
    }
}
