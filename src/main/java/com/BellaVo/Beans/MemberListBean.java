/*
 * Holds one member's type, id, name, email, mobile, status and address as text, with getter and
 * setter pairs.
 */
package com.BellaVo.Beans;

// one downline member of the "listreg" reply
public class MemberListBean {
    /**
     * Every field starts as an empty string, so a getter returns null only if a setter was given
     * null, and callers can test isEmpty() on a value that was never set.
     */
    private String membertype = "";
    private String memberid = "";
    private String name = "";
    private String email = "";
    private String mobile = "";
    /**
     * status is free text like the other fields; nothing here limits its values.
     */
    private String status = "";
    private String address = "";

    public String getMembertype() {
        return membertype;
    }

    public void setMembertype(String membertype) {
        this.membertype = membertype;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
