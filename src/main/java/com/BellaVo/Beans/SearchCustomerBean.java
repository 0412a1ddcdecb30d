/*
 * Models a three-level nested record: the outer bean holds one SearchBean, which holds three code
 * and message strings plus one DATABean of sender-prefixed name, contact, address, balance, date,
 * KYC and PAN card fields. Every level is a plain mutable holder whose accessors store and return
 * values unchanged, so a value set on one level is never checked or copied into another. Both
 * inner classes are static, so each can be built and filled without an enclosing instance, and a
 * reader must test each reference for null before descending.
 */
package com.BellaVo.Beans;

import com.BellaVo.Utills.SuperCastClass;

/**
 * Adds only the search field to whatever SuperCastClass supplies; no inherited member is used in
 * this class.
 */
public class SearchCustomerBean extends SuperCastClass {


    /**
     * Null until setSearch runs, so getSearch().getDATA() throws NullPointerException on a fresh
     * instance; test getSearch() and then getDATA() before reading any detail field.
     */
    private SearchBean search;

    public SearchBean getSearch() {
        return search;
    }

    public void setSearch(SearchBean search) {
        this.search = search;
    }

    /**
     * Static nested class, created as new SearchCustomerBean.SearchBean() with no outer instance.
     * Field and accessor names keep the same upper-case underscored form, so renaming either side
     * changes the property name that reflection-based tools derive from the accessor.
     */
    public static class SearchBean {
        /**
         * The response code and messages are strings, so any check on a code must compare strings
         * with equals, not numbers or ==.
         */
        private String RESP_CODE;
        private String RESPONSE;
        private String RESP_MSG;
        /**
         * Sole link to the detail record; it stays null until setDATA is called with a value.
         */
        private DATABean DATA;

        public String getRESP_CODE() {
            return RESP_CODE;
        }

        public void setRESP_CODE(String RESP_CODE) {
            this.RESP_CODE = RESP_CODE;
        }

        public String getRESPONSE() {
            return RESPONSE;
        }

        public void setRESPONSE(String RESPONSE) {
            this.RESPONSE = RESPONSE;
        }

        public String getRESP_MSG() {
            return RESP_MSG;
        }

        public void setRESP_MSG(String RESP_MSG) {
            this.RESP_MSG = RESP_MSG;
        }

        public DATABean getDATA() {
            return DATA;
        }

        public void setDATA(DATABean DATA) {
            this.DATA = DATA;
        }

        /**
         * Static nested inside SearchBean, so it is built as new
         * SearchCustomerBean.SearchBean.DATABean(); it only holds values and computes nothing from
         * them, not even a full name from the name parts.
         */
        public static class DATABean {
            private String SENDER_TITLE;
            /**
             * The accessors repeat each field name letter for letter, for example getSEDNER_FNAME
             * and getSEDNER_GENDER, so code that asks for a SENDER_FNAME or SENDER_GENDER property
             * will not find one here.
             */
            private String SEDNER_FNAME;
            private String SENDER_LNAME;
            private String SENDER_CUSTTYPE;
            private String SEDNER_GENDER;
            private String SENDER_EMAIL;
            /**
             * Both mobile numbers are doubles: a ten-digit value such as 9876543210 is held
             * exactly, since doubles keep whole numbers up to 2^53, but Double.toString prints it
             * as 9.87654321E9, so use a format such as String.format("%.0f", value) to get the
             * digits back. An unset number reads 0.0.
             */
            private double SENDER_MOBILENO;
            private double SENDER_ALTMOBILENO;
            private String SENDER_ADDRESS1;
            private String SENDER_ADDRESS2;
            private String STATE;
            private String CITY;
            /**
             * PINCODE is a String, so leading zeros survive and nothing checks its length or
             * digits.
             */
            private String PINCODE;
            /**
             * Both balances default to 0.0, so a record whose balances were never set cannot be
             * told apart from one with zero balances.
             */
            private double SENDER_AVAILBAL;
            private double SENDER_MONTHLYBAL;
            /**
             * The boolean flags default to false, so an unset flag reads the same as an explicit
             * false; their getters use the is prefix that the JavaBeans convention allows for
             * primitive booleans.
             */
            private boolean SENDER_VERIFICATIONCODE;
            private String SENDER_KYCSTATUS;
            private String SENDER_KYCTYPE;
            /**
             * The dates are plain strings stored as given; nothing parses or checks their format,
             * so ordering or comparing them by date needs parsing first.
             */
            private String SENDER_REGISTERDATE;
            private String SENDER_ACTIVATIONDATE;
            private String SENDER_DOB;
            private boolean PREPAID_INSTRUMENTFLAG;
            private boolean PANCARD_FLAG;
            /**
             * PANCARD_NO is stored exactly as given; no trimming, case change or format check
             * happens here.
             */
            private String PANCARD_NO;
            private boolean CUSTDOC_REJECT_FLAG;
            /**
             * REJECT_REASON and REMARKS are typed Object, so their setters accept any value,
             * including null, and readers must check the runtime type before casting.
             */
            private Object REJECT_REASON;
            private Object REMARKS;
            /**
             * The PAN card reject reason, remarks and status are separate strings with no link
             * between them; setting a status does not clear or fill the reason or remarks.
             */
            private String PANCARD_REJECT_REASON;
            private String PANCARD_REJET_REMARKS;
            private String PANCARD_STATUS;

            public String getSENDER_TITLE() {
                return SENDER_TITLE;
            }

            public void setSENDER_TITLE(String SENDER_TITLE) {
                this.SENDER_TITLE = SENDER_TITLE;
            }

            public String getSEDNER_FNAME() {
                return SEDNER_FNAME;
            }

            public void setSEDNER_FNAME(String SEDNER_FNAME) {
                this.SEDNER_FNAME = SEDNER_FNAME;
            }

            public String getSENDER_LNAME() {
                return SENDER_LNAME;
            }

            public void setSENDER_LNAME(String SENDER_LNAME) {
                this.SENDER_LNAME = SENDER_LNAME;
            }

            public String getSENDER_CUSTTYPE() {
                return SENDER_CUSTTYPE;
            }

            public void setSENDER_CUSTTYPE(String SENDER_CUSTTYPE) {
                this.SENDER_CUSTTYPE = SENDER_CUSTTYPE;
            }

            public String getSEDNER_GENDER() {
                return SEDNER_GENDER;
            }

            public void setSEDNER_GENDER(String SEDNER_GENDER) {
                this.SEDNER_GENDER = SEDNER_GENDER;
            }

            public String getSENDER_EMAIL() {
                return SENDER_EMAIL;
            }

            public void setSENDER_EMAIL(String SENDER_EMAIL) {
                this.SENDER_EMAIL = SENDER_EMAIL;
            }

            public double getSENDER_MOBILENO() {
                return SENDER_MOBILENO;
            }

            public void setSENDER_MOBILENO(double SENDER_MOBILENO) {
                this.SENDER_MOBILENO = SENDER_MOBILENO;
            }

            public double getSENDER_ALTMOBILENO() {
                return SENDER_ALTMOBILENO;
            }

            public void setSENDER_ALTMOBILENO(double SENDER_ALTMOBILENO) {
                this.SENDER_ALTMOBILENO = SENDER_ALTMOBILENO;
            }

            public String getSENDER_ADDRESS1() {
                return SENDER_ADDRESS1;
            }

            public void setSENDER_ADDRESS1(String SENDER_ADDRESS1) {
                this.SENDER_ADDRESS1 = SENDER_ADDRESS1;
            }

            public String getSENDER_ADDRESS2() {
                return SENDER_ADDRESS2;
            }

            public void setSENDER_ADDRESS2(String SENDER_ADDRESS2) {
                this.SENDER_ADDRESS2 = SENDER_ADDRESS2;
            }

            public String getSTATE() {
                return STATE;
            }

            public void setSTATE(String STATE) {
                this.STATE = STATE;
            }

            public String getCITY() {
                return CITY;
            }

            public void setCITY(String CITY) {
                this.CITY = CITY;
            }

            public String getPINCODE() {
                return PINCODE;
            }

            public void setPINCODE(String PINCODE) {
                this.PINCODE = PINCODE;
            }

            public double getSENDER_AVAILBAL() {
                return SENDER_AVAILBAL;
            }

            public void setSENDER_AVAILBAL(double SENDER_AVAILBAL) {
                this.SENDER_AVAILBAL = SENDER_AVAILBAL;
            }

            public double getSENDER_MONTHLYBAL() {
                return SENDER_MONTHLYBAL;
            }

            public void setSENDER_MONTHLYBAL(double SENDER_MONTHLYBAL) {
                this.SENDER_MONTHLYBAL = SENDER_MONTHLYBAL;
            }

            public boolean isSENDER_VERIFICATIONCODE() {
                return SENDER_VERIFICATIONCODE;
            }

            public void setSENDER_VERIFICATIONCODE(boolean SENDER_VERIFICATIONCODE) {
                this.SENDER_VERIFICATIONCODE = SENDER_VERIFICATIONCODE;
            }

            public String getSENDER_KYCSTATUS() {
                return SENDER_KYCSTATUS;
            }

            public void setSENDER_KYCSTATUS(String SENDER_KYCSTATUS) {
                this.SENDER_KYCSTATUS = SENDER_KYCSTATUS;
            }

            public String getSENDER_KYCTYPE() {
                return SENDER_KYCTYPE;
            }

            public void setSENDER_KYCTYPE(String SENDER_KYCTYPE) {
                this.SENDER_KYCTYPE = SENDER_KYCTYPE;
            }

            public String getSENDER_REGISTERDATE() {
                return SENDER_REGISTERDATE;
            }

            public void setSENDER_REGISTERDATE(String SENDER_REGISTERDATE) {
                this.SENDER_REGISTERDATE = SENDER_REGISTERDATE;
            }

            public String getSENDER_ACTIVATIONDATE() {
                return SENDER_ACTIVATIONDATE;
            }

            public void setSENDER_ACTIVATIONDATE(String SENDER_ACTIVATIONDATE) {
                this.SENDER_ACTIVATIONDATE = SENDER_ACTIVATIONDATE;
            }

            public String getSENDER_DOB() {
                return SENDER_DOB;
            }

            public void setSENDER_DOB(String SENDER_DOB) {
                this.SENDER_DOB = SENDER_DOB;
            }

            public boolean isPREPAID_INSTRUMENTFLAG() {
                return PREPAID_INSTRUMENTFLAG;
            }

            public void setPREPAID_INSTRUMENTFLAG(boolean PREPAID_INSTRUMENTFLAG) {
                this.PREPAID_INSTRUMENTFLAG = PREPAID_INSTRUMENTFLAG;
            }

            public boolean isPANCARD_FLAG() {
                return PANCARD_FLAG;
            }

            public void setPANCARD_FLAG(boolean PANCARD_FLAG) {
                this.PANCARD_FLAG = PANCARD_FLAG;
            }

            public String getPANCARD_NO() {
                return PANCARD_NO;
            }

            public void setPANCARD_NO(String PANCARD_NO) {
                this.PANCARD_NO = PANCARD_NO;
            }

            public boolean isCUSTDOC_REJECT_FLAG() {
                return CUSTDOC_REJECT_FLAG;
            }

            public void setCUSTDOC_REJECT_FLAG(boolean CUSTDOC_REJECT_FLAG) {
                this.CUSTDOC_REJECT_FLAG = CUSTDOC_REJECT_FLAG;
            }

            public Object getREJECT_REASON() {
                return REJECT_REASON;
            }

            public void setREJECT_REASON(Object REJECT_REASON) {
                this.REJECT_REASON = REJECT_REASON;
            }

            public Object getREMARKS() {
                return REMARKS;
            }

            public void setREMARKS(Object REMARKS) {
                this.REMARKS = REMARKS;
            }

            public String getPANCARD_REJECT_REASON() {
                return PANCARD_REJECT_REASON;
            }

            public void setPANCARD_REJECT_REASON(String PANCARD_REJECT_REASON) {
                this.PANCARD_REJECT_REASON = PANCARD_REJECT_REASON;
            }

            public String getPANCARD_REJET_REMARKS() {
                return PANCARD_REJET_REMARKS;
            }

            public void setPANCARD_REJET_REMARKS(String PANCARD_REJET_REMARKS) {
                this.PANCARD_REJET_REMARKS = PANCARD_REJET_REMARKS;
            }

            public String getPANCARD_STATUS() {
                return PANCARD_STATUS;
            }

            public void setPANCARD_STATUS(String PANCARD_STATUS) {
                this.PANCARD_STATUS = PANCARD_STATUS;
            }
        }
    }
}
