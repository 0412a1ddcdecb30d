/*
 * Holds one circle record as three Strings, CircleID, Circlecode and CircleName, set together by
 * the constructor and exposed both as public fields and through getters and setters.
 */
package com.BellaVo.Beans;

public class CircleBean {

    public String CircleID;
    public String Circlecode;
    public String CircleName;
    public String getCircleID() {
        return CircleID;
    }
    public void setCircleID(String CircleID) {
        this.CircleID = CircleID;
    }
    public String getCirclecode() {
        return Circlecode;
    }
    public void setCirclecode(String Circlecode) {
        this.Circlecode = Circlecode;
    }
    public String getCircleName() {
        return CircleName;
    }
    public void setCircleName(String CircleName) {
        this.CircleName = CircleName;
    }

    /**
     * Because this is the only constructor, the implicit no-argument one does not exist, so every
     * instance must be given all three values up front.
     */
    public CircleBean(String CircleID, String Circlecode, String CircleName) {
        this.CircleID = CircleID;
        this.Circlecode = Circlecode;
        this.CircleName = CircleName;
    }

}
