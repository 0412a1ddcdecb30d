/*
 * Holds the result of a login call as one object: a status string, a message string and a list of
 * DataBean records. Each record carries one member's profile, contact, address, account-flag and
 * parent values. The outer class adds only these three fields with plain getters and setters, and
 * nothing here reads or checks the values. Every getter returns the stored reference, so the list
 * and its records are shared with whoever set them.
 */
package com.BellaVo.Beans;

import com.BellaVo.Utills.SuperCastClass;

import java.util.List;

/**
 * Extends SuperCastClass, so an instance can be passed wherever that type is expected; the three
 * fields below are the only state declared here.
 */
public class LoginBeanClass extends SuperCastClass {


    /**
     * status is stored as given and never compared in this class, so callers decide which values
     * mean success; an unset status is null.
     */
    private String status;
    /**
     * message sits beside status with no link between them, so either may be null while the other
     * is set.
     */
    private String message;
    /**
     * Null until setData is called, so calling getData().size() on a fresh instance throws
     * NullPointerException. An empty list and a null list are distinct states that a caller may
     * need to check for separately.
     */
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the same list object that was stored, not a copy, so adding or removing records
     * through it changes this bean's data directly.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list also show
     * up through getData.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One member record. It is a static nested class, so it can be created without an outer
     * instance, as new LoginBeanClass.DataBean(). It declares no constructor, so only the implicit
     * no-argument one exists, and every field starts at its default: null for String and Object, 0
     * for int, false for boolean.
     */
    public static class DataBean {

        /**
         * Int fields such as MsrNo read 0 when never set, so the getter alone cannot tell a stored
         * 0 from a value that was never provided.
         */
        private int MsrNo;
        private String MemberID;
        private String Title;
        private String FirstName;
        /**
         * Fields typed Object accept any value (a String, a number, a map or null) with no
         * conversion. Their getters hand the value back untyped, so callers must check instanceof
         * before casting, and calling toString on a null value throws NullPointerException.
         */
        private Object MiddleName;
        private String LastName;
        private Object CareOf;
        private Object CareOfName;
        private String Email;
        private Object DOB;
        private Object Gender;
        private Object LoginID;
        /**
         * Password and TransactionPassword are kept as the exact Strings set, and their getters
         * return them unchanged.
         */
        private String Password;
        private String TransactionPassword;
        /**
         * Mobile is a String, while Mobile1 beside it is Object, so reading the two as text needs
         * different handling.
         */
        private String Mobile;
        private Object Mobile1;
        private Object STDCode;
        private Object Ladline;
        private String Address;
        private Object Landmark;
        /**
         * CountryID, StateID and CityID are ints, while CityName is a String; nothing here keeps
         * CityID and CityName consistent with each other.
         */
        private int CountryID;
        private int StateID;
        private int CityID;
        private String CityName;
        private Object ZIP;
        /**
         * The S_ fields have names that mirror Mobile, Address, Landmark, CountryID, StateID,
         * CityID, CityName and ZIP, but all of them are typed Object. So, unlike the int CityID,
         * S_CityID may hold null, a String or any other type, and a caller must check before using
         * it as a number.
         */
        private Object S_ContactNo;
        private Object S_Address;
        private Object S_Landmark;
        private Object S_CountryID;
        private Object S_StateID;
        private Object S_CityID;
        private Object S_CityName;
        private Object S_ZIP;
        private Object IPAddress;
        private Object MemberDesc;
        /**
         * MemberType and MemberTypeID are set independently; the class never derives one from the
         * other.
         */
        private String MemberType;
        private int MemberTypeID;
        private Object RegisterSources;
        /**
         * Boolean flags default to false, so a record whose flags were never set reads false from
         * isIsEmailSubscribe, isIsMobileVerify and the rest.
         */
        private boolean IsEmailSubscribe;
        private boolean IsSMSSubscribe;
        private boolean IsEmailVerify;
        private boolean IsMobileVerify;
        private Object LastLoginIP;
        private String LastLoginDate;
        private Object TrackID;
        private Object IntroMsrNo;
        /**
         * ParentMsrNo is an int that reads 0 when unset, while IntroMsrNo above it is Object; the
         * two are not linked here.
         */
        private int ParentMsrNo;
        private Object Leg;
        private int PackageID;
        /**
         * DOJ is a String but DOA is Object, so of the two only DOJ can be read as text without a
         * type check.
         */
        private String DOJ;
        private Object DOA;
        private Object PanNumber;
        private Object PaymentMode;
        private Object SecurityQuestion;
        private Object SecurityAnswer;
        private String MemberStatus;
        private int AutoDebitEMI;
        private int GroupLeaderMsrNo;
        private Object GroupLeaderDate;
        private boolean IsDelete;
        private boolean IsActive;
        /**
         * Date values such as LastLoginDate, DOJ, AddDate and LastUpdate are kept as unparsed
         * Strings. Their format is not checked here, so any parsing or ordering is left to
         * callers.
         */
        private String AddDate;
        private String LastUpdate;
        private Object MenuIDStr;
        private Object SMSAPI;
        /**
         * DmrTypeID reads 0 when unset, while the DMR field beside it is Object; nothing here ties
         * the two together.
         */
        private int DmrTypeID;
        private Object DMR;
        /**
         * ispancard and isaeps start with a lower-case letter, unlike the other flags, so their
         * getters are isIspancard and isIsaeps.
         */
        private boolean ispancard;
        private boolean isaeps;
        /**
         * bankname, bankifsc and bankac are Object even though they sit among String fields, so
         * code that reads them as text must check for null and for the runtime type first.
         */
        private Object bankname;
        private Object bankifsc;
        private Object bankac;
        private boolean IsFlightActive;
        private boolean IsBusActive;
        private String MemberImage;
        /**
         * ParentID is a String, whereas ParentMsrNo is an int, so comparing the two needs an
         * explicit conversion.
         */
        private String ParentID;
        private String ParentName;

        public int getMsrNo() {
            return MsrNo;
        }

        public void setMsrNo(int MsrNo) {
            this.MsrNo = MsrNo;
        }

        public String getMemberID() {
            return MemberID;
        }

        public void setMemberID(String MemberID) {
            this.MemberID = MemberID;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getFirstName() {
            return FirstName;
        }

        public void setFirstName(String FirstName) {
            this.FirstName = FirstName;
        }

        /**
         * Returns the stored Object as it is; casting it to String works only when a String was
         * set, and any other value makes the cast throw ClassCastException.
         */
        public Object getMiddleName() {
            return MiddleName;
        }

        /**
         * Accepts any Object, so one call may store a String and a later call a number; the getter
         * returns whichever was set last.
         */
        public void setMiddleName(Object MiddleName) {
            this.MiddleName = MiddleName;
        }

        public String getLastName() {
            return LastName;
        }

        public void setLastName(String LastName) {
            this.LastName = LastName;
        }

        public Object getCareOf() {
            return CareOf;
        }

        public void setCareOf(Object CareOf) {
            this.CareOf = CareOf;
        }

        public Object getCareOfName() {
            return CareOfName;
        }

        public void setCareOfName(Object CareOfName) {
            this.CareOfName = CareOfName;
        }

        public String getEmail() {
            return Email;
        }

        public void setEmail(String Email) {
            this.Email = Email;
        }

        public Object getDOB() {
            return DOB;
        }

        public void setDOB(Object DOB) {
            this.DOB = DOB;
        }

        public Object getGender() {
            return Gender;
        }

        public void setGender(Object Gender) {
            this.Gender = Gender;
        }

        public Object getLoginID() {
            return LoginID;
        }

        public void setLoginID(Object LoginID) {
            this.LoginID = LoginID;
        }

        public String getPassword() {
            return Password;
        }

        public void setPassword(String Password) {
            this.Password = Password;
        }

        public String getTransactionPassword() {
            return TransactionPassword;
        }

        public void setTransactionPassword(String TransactionPassword) {
            this.TransactionPassword = TransactionPassword;
        }

        public String getMobile() {
            return Mobile;
        }

        public void setMobile(String Mobile) {
            this.Mobile = Mobile;
        }

        public Object getMobile1() {
            return Mobile1;
        }

        public void setMobile1(Object Mobile1) {
            this.Mobile1 = Mobile1;
        }

        public Object getSTDCode() {
            return STDCode;
        }

        public void setSTDCode(Object STDCode) {
            this.STDCode = STDCode;
        }

        public Object getLadline() {
            return Ladline;
        }

        public void setLadline(Object Ladline) {
            this.Ladline = Ladline;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }

        public Object getLandmark() {
            return Landmark;
        }

        public void setLandmark(Object Landmark) {
            this.Landmark = Landmark;
        }

        public int getCountryID() {
            return CountryID;
        }

        public void setCountryID(int CountryID) {
            this.CountryID = CountryID;
        }

        public int getStateID() {
            return StateID;
        }

        public void setStateID(int StateID) {
            this.StateID = StateID;
        }

        public int getCityID() {
            return CityID;
        }

        public void setCityID(int CityID) {
            this.CityID = CityID;
        }

        public String getCityName() {
            return CityName;
        }

        public void setCityName(String CityName) {
            this.CityName = CityName;
        }

        public Object getZIP() {
            return ZIP;
        }

        public void setZIP(Object ZIP) {
            this.ZIP = ZIP;
        }

        public Object getS_ContactNo() {
            return S_ContactNo;
        }

        public void setS_ContactNo(Object S_ContactNo) {
            this.S_ContactNo = S_ContactNo;
        }

        public Object getS_Address() {
            return S_Address;
        }

        public void setS_Address(Object S_Address) {
            this.S_Address = S_Address;
        }

        public Object getS_Landmark() {
            return S_Landmark;
        }

        public void setS_Landmark(Object S_Landmark) {
            this.S_Landmark = S_Landmark;
        }

        public Object getS_CountryID() {
            return S_CountryID;
        }

        public void setS_CountryID(Object S_CountryID) {
            this.S_CountryID = S_CountryID;
        }

        public Object getS_StateID() {
            return S_StateID;
        }

        public void setS_StateID(Object S_StateID) {
            this.S_StateID = S_StateID;
        }

        public Object getS_CityID() {
            return S_CityID;
        }

        public void setS_CityID(Object S_CityID) {
            this.S_CityID = S_CityID;
        }

        public Object getS_CityName() {
            return S_CityName;
        }

        public void setS_CityName(Object S_CityName) {
            this.S_CityName = S_CityName;
        }

        public Object getS_ZIP() {
            return S_ZIP;
        }

        public void setS_ZIP(Object S_ZIP) {
            this.S_ZIP = S_ZIP;
        }

        public Object getIPAddress() {
            return IPAddress;
        }

        public void setIPAddress(Object IPAddress) {
            this.IPAddress = IPAddress;
        }

        public Object getMemberDesc() {
            return MemberDesc;
        }

        public void setMemberDesc(Object MemberDesc) {
            this.MemberDesc = MemberDesc;
        }

        public String getMemberType() {
            return MemberType;
        }

        public void setMemberType(String MemberType) {
            this.MemberType = MemberType;
        }

        public int getMemberTypeID() {
            return MemberTypeID;
        }

        public void setMemberTypeID(int MemberTypeID) {
            this.MemberTypeID = MemberTypeID;
        }

        public Object getRegisterSources() {
            return RegisterSources;
        }

        public void setRegisterSources(Object RegisterSources) {
            this.RegisterSources = RegisterSources;
        }

        /**
         * The getter adds is to a field name that already starts with Is, giving
         * isIsEmailSubscribe. Under the JavaBeans naming rule, this getter defines a property
         * named isEmailSubscribe.
         */
        public boolean isIsEmailSubscribe() {
            return IsEmailSubscribe;
        }

        public void setIsEmailSubscribe(boolean IsEmailSubscribe) {
            this.IsEmailSubscribe = IsEmailSubscribe;
        }

        public boolean isIsSMSSubscribe() {
            return IsSMSSubscribe;
        }

        public void setIsSMSSubscribe(boolean IsSMSSubscribe) {
            this.IsSMSSubscribe = IsSMSSubscribe;
        }

        public boolean isIsEmailVerify() {
            return IsEmailVerify;
        }

        public void setIsEmailVerify(boolean IsEmailVerify) {
            this.IsEmailVerify = IsEmailVerify;
        }

        public boolean isIsMobileVerify() {
            return IsMobileVerify;
        }

        public void setIsMobileVerify(boolean IsMobileVerify) {
            this.IsMobileVerify = IsMobileVerify;
        }

        public Object getLastLoginIP() {
            return LastLoginIP;
        }

        public void setLastLoginIP(Object LastLoginIP) {
            this.LastLoginIP = LastLoginIP;
        }

        public String getLastLoginDate() {
            return LastLoginDate;
        }

        public void setLastLoginDate(String LastLoginDate) {
            this.LastLoginDate = LastLoginDate;
        }

        public Object getTrackID() {
            return TrackID;
        }

        public void setTrackID(Object TrackID) {
            this.TrackID = TrackID;
        }

        public Object getIntroMsrNo() {
            return IntroMsrNo;
        }

        public void setIntroMsrNo(Object IntroMsrNo) {
            this.IntroMsrNo = IntroMsrNo;
        }

        public int getParentMsrNo() {
            return ParentMsrNo;
        }

        public void setParentMsrNo(int ParentMsrNo) {
            this.ParentMsrNo = ParentMsrNo;
        }

        public Object getLeg() {
            return Leg;
        }

        public void setLeg(Object Leg) {
            this.Leg = Leg;
        }

        public int getPackageID() {
            return PackageID;
        }

        public void setPackageID(int PackageID) {
            this.PackageID = PackageID;
        }

        public String getDOJ() {
            return DOJ;
        }

        public void setDOJ(String DOJ) {
            this.DOJ = DOJ;
        }

        public Object getDOA() {
            return DOA;
        }

        public void setDOA(Object DOA) {
            this.DOA = DOA;
        }

        public Object getPanNumber() {
            return PanNumber;
        }

        public void setPanNumber(Object PanNumber) {
            this.PanNumber = PanNumber;
        }

        public Object getPaymentMode() {
            return PaymentMode;
        }

        public void setPaymentMode(Object PaymentMode) {
            this.PaymentMode = PaymentMode;
        }

        public Object getSecurityQuestion() {
            return SecurityQuestion;
        }

        public void setSecurityQuestion(Object SecurityQuestion) {
            this.SecurityQuestion = SecurityQuestion;
        }

        public Object getSecurityAnswer() {
            return SecurityAnswer;
        }

        public void setSecurityAnswer(Object SecurityAnswer) {
            this.SecurityAnswer = SecurityAnswer;
        }

        public String getMemberStatus() {
            return MemberStatus;
        }

        public void setMemberStatus(String MemberStatus) {
            this.MemberStatus = MemberStatus;
        }

        /**
         * AutoDebitEMI is an int, not a boolean, so any int value, including a negative one, can
         * be stored and returned unchanged.
         */
        public int getAutoDebitEMI() {
            return AutoDebitEMI;
        }

        public void setAutoDebitEMI(int AutoDebitEMI) {
            this.AutoDebitEMI = AutoDebitEMI;
        }

        public int getGroupLeaderMsrNo() {
            return GroupLeaderMsrNo;
        }

        public void setGroupLeaderMsrNo(int GroupLeaderMsrNo) {
            this.GroupLeaderMsrNo = GroupLeaderMsrNo;
        }

        public Object getGroupLeaderDate() {
            return GroupLeaderDate;
        }

        public void setGroupLeaderDate(Object GroupLeaderDate) {
            this.GroupLeaderDate = GroupLeaderDate;
        }

        /**
         * IsDelete and IsActive are independent booleans; a record can hold true for both, and
         * nothing here prevents it.
         */
        public boolean isIsDelete() {
            return IsDelete;
        }

        public void setIsDelete(boolean IsDelete) {
            this.IsDelete = IsDelete;
        }

        public boolean isIsActive() {
            return IsActive;
        }

        public void setIsActive(boolean IsActive) {
            this.IsActive = IsActive;
        }

        public String getAddDate() {
            return AddDate;
        }

        public void setAddDate(String AddDate) {
            this.AddDate = AddDate;
        }

        public String getLastUpdate() {
            return LastUpdate;
        }

        public void setLastUpdate(String LastUpdate) {
            this.LastUpdate = LastUpdate;
        }

        public Object getMenuIDStr() {
            return MenuIDStr;
        }

        public void setMenuIDStr(Object MenuIDStr) {
            this.MenuIDStr = MenuIDStr;
        }

        public Object getSMSAPI() {
            return SMSAPI;
        }

        public void setSMSAPI(Object SMSAPI) {
            this.SMSAPI = SMSAPI;
        }

        public int getDmrTypeID() {
            return DmrTypeID;
        }

        public void setDmrTypeID(int DmrTypeID) {
            this.DmrTypeID = DmrTypeID;
        }

        public Object getDMR() {
            return DMR;
        }

        public void setDMR(Object DMR) {
            this.DMR = DMR;
        }

        public boolean isIspancard() {
            return ispancard;
        }

        public void setIspancard(boolean ispancard) {
            this.ispancard = ispancard;
        }

        public boolean isIsaeps() {
            return isaeps;
        }

        public void setIsaeps(boolean isaeps) {
            this.isaeps = isaeps;
        }

        /**
         * Returns Object, unlike BenDetailsBean.getBankname, which returns String, so a value
         * passed from one to the other needs a cast or a toString call.
         */
        public Object getBankname() {
            return bankname;
        }

        public void setBankname(Object bankname) {
            this.bankname = bankname;
        }

        public Object getBankifsc() {
            return bankifsc;
        }

        public void setBankifsc(Object bankifsc) {
            this.bankifsc = bankifsc;
        }

        public Object getBankac() {
            return bankac;
        }

        public void setBankac(Object bankac) {
            this.bankac = bankac;
        }

        public boolean isIsFlightActive() {
            return IsFlightActive;
        }

        public void setIsFlightActive(boolean IsFlightActive) {
            this.IsFlightActive = IsFlightActive;
        }

        public boolean isIsBusActive() {
            return IsBusActive;
        }

        public void setIsBusActive(boolean IsBusActive) {
            this.IsBusActive = IsBusActive;
        }

        /**
         * MemberImage accepts any String, with no check on its form, and is null until set.
         */
        public String getMemberImage() {
            return MemberImage;
        }

        public void setMemberImage(String MemberImage) {
            this.MemberImage = MemberImage;
        }

        public String getParentID() {
            return ParentID;
        }

        /**
         * setParentID and setParentName are separate calls, and updating one leaves the other
         * unchanged, so a caller changing the parent must set both.
         */
        public void setParentID(String ParentID) {
            this.ParentID = ParentID;
        }

        public String getParentName() {
            return ParentName;
        }

        public void setParentName(String ParentName) {
            this.ParentName = ParentName;
        }
    }
}
