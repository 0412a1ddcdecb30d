package com.BellaVo.Beans;

import com.BellaVo.Utills.SuperCastClass;

/**
 * Cash withdrawal response. The payload sits under the balwd key, not balinfo, so this response
 * cannot be read through AepsBalanceInfoBean even though the inner layout matches.
 */
public class AepsWithdrawalBean extends SuperCastClass {

    private BalwdBean balwd;

    public BalwdBean getBalwd() {
        return balwd;
    }

    public void setBalwd(BalwdBean balwd) {
        this.balwd = balwd;
    }

    /**
     * Envelope holding the result code and message beside the DATA block.
     */
    public static class BalwdBean {

        /**
         * A name-based mapper matches these keys by exact field name, casing included, so they
         * must not be renamed.
         */
        private String RESP_CODE;
        private String RESPONSE;
        private String RESP_MSG;
        /**
         * Null whenever the DATA key is absent; check it before reading any result field.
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
         * Same fields as the balance enquiry DATABean, but a separate type: a change to one does
         * not reach the other, and values must be copied field by field to move between them.
         */
        public static class DATABean {

            private String Aadhar;
            private String IIN;
            /**
             * TxnAmount and paidAmount are both text; parse them before comparing, since "100" and
             * "100.00" differ as strings but not as numbers.
             */
            private String TxnAmount;
            private String ResponseCode;
            private String AccountType;
            private String BalanceType;
            /**
             * The spelling CurrancyCode is the key a name-based mapper looks for; changing it
             * would leave the field null.
             */
            private String CurrancyCode;
            private String BalanceIndicator;
            /**
             * The five-field balance group repeats with the suffixes Ledger and Actual; keep all
             * three in step.
             */
            private String BalanceAmount;
            private String AccountTypeLedger;
            private String BalanceTypeLedger;
            private String CurrancyCodeLedger;
            private String BalanceIndicatorLedger;
            private String BalanceAmountLedger;
            private String AccountTypeActual;
            private String BalanceTypeActual;
            private String CurrancyCodeActual;
            private String BalanceIndicatorActual;
            private String BalanceAmountActual;
            private String Status;
            private String UIDAIAuthenticationCode;
            /**
             * RRN, STAN and RetailerTxnId stay as String so leading zeros survive; "000123" parsed
             * as an int becomes 123.
             */
            private String RRN;
            private String STAN;
            private String RetailerTxnId;
            private String TerminalId;
            private String txnDate;
            /**
             * These Object fields take whatever JSON type arrives; check the runtime type before
             * casting.
             */
            private Object txnCharge;
            private String paidAmount;
            private Object Commission;
            private Object AID;
            private Object Agentd_id;

            public String getSTAN() {
                return STAN;
            }

            public void setSTAN(String STAN) {
                this.STAN = STAN;
            }

            public String getRRN() {
                return RRN;
            }

            public void setRRN(String RRN) {
                this.RRN = RRN;
            }

            public String getAadhar() {
                return Aadhar;
            }

            public void setAadhar(String Aadhar) {
                this.Aadhar = Aadhar;
            }

            public String getIIN() {
                return IIN;
            }

            public void setIIN(String IIN) {
                this.IIN = IIN;
            }

            public String getTxnAmount() {
                return TxnAmount;
            }

            public void setTxnAmount(String TxnAmount) {
                this.TxnAmount = TxnAmount;
            }

            public String getResponseCode() {
                return ResponseCode;
            }

            public void setResponseCode(String ResponseCode) {
                this.ResponseCode = ResponseCode;
            }

            public String getAccountType() {
                return AccountType;
            }

            public void setAccountType(String AccountType) {
                this.AccountType = AccountType;
            }

            public String getBalanceType() {
                return BalanceType;
            }

            public void setBalanceType(String BalanceType) {
                this.BalanceType = BalanceType;
            }

            public String getCurrancyCode() {
                return CurrancyCode;
            }

            public void setCurrancyCode(String CurrancyCode) {
                this.CurrancyCode = CurrancyCode;
            }

            public String getBalanceIndicator() {
                return BalanceIndicator;
            }

            public void setBalanceIndicator(String BalanceIndicator) {
                this.BalanceIndicator = BalanceIndicator;
            }

            public String getBalanceAmount() {
                return BalanceAmount;
            }

            public void setBalanceAmount(String BalanceAmount) {
                this.BalanceAmount = BalanceAmount;
            }

            public String getAccountTypeLedger() {
                return AccountTypeLedger;
            }

            public void setAccountTypeLedger(String AccountTypeLedger) {
                this.AccountTypeLedger = AccountTypeLedger;
            }

            public String getBalanceTypeLedger() {
                return BalanceTypeLedger;
            }

            public void setBalanceTypeLedger(String BalanceTypeLedger) {
                this.BalanceTypeLedger = BalanceTypeLedger;
            }

            public String getCurrancyCodeLedger() {
                return CurrancyCodeLedger;
            }

            public void setCurrancyCodeLedger(String CurrancyCodeLedger) {
                this.CurrancyCodeLedger = CurrancyCodeLedger;
            }

            public String getBalanceIndicatorLedger() {
                return BalanceIndicatorLedger;
            }

            public void setBalanceIndicatorLedger(String BalanceIndicatorLedger) {
                this.BalanceIndicatorLedger = BalanceIndicatorLedger;
            }

            public String getBalanceAmountLedger() {
                return BalanceAmountLedger;
            }

            public void setBalanceAmountLedger(String BalanceAmountLedger) {
                this.BalanceAmountLedger = BalanceAmountLedger;
            }

            public String getAccountTypeActual() {
                return AccountTypeActual;
            }

            public void setAccountTypeActual(String AccountTypeActual) {
                this.AccountTypeActual = AccountTypeActual;
            }

            public String getBalanceTypeActual() {
                return BalanceTypeActual;
            }

            public void setBalanceTypeActual(String BalanceTypeActual) {
                this.BalanceTypeActual = BalanceTypeActual;
            }

            public String getCurrancyCodeActual() {
                return CurrancyCodeActual;
            }

            public void setCurrancyCodeActual(String CurrancyCodeActual) {
                this.CurrancyCodeActual = CurrancyCodeActual;
            }

            public String getBalanceIndicatorActual() {
                return BalanceIndicatorActual;
            }

            public void setBalanceIndicatorActual(String BalanceIndicatorActual) {
                this.BalanceIndicatorActual = BalanceIndicatorActual;
            }

            public String getBalanceAmountActual() {
                return BalanceAmountActual;
            }

            public void setBalanceAmountActual(String BalanceAmountActual) {
                this.BalanceAmountActual = BalanceAmountActual;
            }

            public String getStatus() {
                return Status;
            }

            public void setStatus(String Status) {
                this.Status = Status;
            }

            public String getUIDAIAuthenticationCode() {
                return UIDAIAuthenticationCode;
            }

            public void setUIDAIAuthenticationCode(String UIDAIAuthenticationCode) {
                this.UIDAIAuthenticationCode = UIDAIAuthenticationCode;
            }

            public String getRetailerTxnId() {
                return RetailerTxnId;
            }

            public void setRetailerTxnId(String RetailerTxnId) {
                this.RetailerTxnId = RetailerTxnId;
            }

            public String getTerminalId() {
                return TerminalId;
            }

            public void setTerminalId(String TerminalId) {
                this.TerminalId = TerminalId;
            }

            public String getTxnDate() {
                return txnDate;
            }

            public void setTxnDate(String txnDate) {
                this.txnDate = txnDate;
            }

            /**
             * Returns the raw value unconverted; when Gson fills an Object field, a JSON number
             * arrives as a Double.
             */
            public Object getTxnCharge() {
                return txnCharge;
            }

            public void setTxnCharge(Object txnCharge) {
                this.txnCharge = txnCharge;
            }

            public String getPaidAmount() {
                return paidAmount;
            }

            public void setPaidAmount(String paidAmount) {
                this.paidAmount = paidAmount;
            }

            public Object getCommission() {
                return Commission;
            }

            public void setCommission(Object Commission) {
                this.Commission = Commission;
            }

            public Object getAID() {
                return AID;
            }

            public void setAID(Object AID) {
                this.AID = AID;
            }

            public Object getAgentd_id() {
                return Agentd_id;
            }

            public void setAgentd_id(Object Agentd_id) {
                this.Agentd_id = Agentd_id;
            }
        }
    }
}
