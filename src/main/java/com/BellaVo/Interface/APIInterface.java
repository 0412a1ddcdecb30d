/*
 * Retrofit declarations of the form-encoded POST calls the app makes; each @Field name is the
 * exact form key sent, and each call yields a Call whose body is converted into the named bean
 * type.
 */
package com.BellaVo.Interface;

import com.BellaVo.Beans.AepsBalanceInfoBean;
import com.BellaVo.Beans.AepsWithdrawalBean;
import com.BellaVo.Beans.AuthenticateBean;
import com.BellaVo.Beans.GetRdDataHashBean;
import com.BellaVo.Beans.LoginBeanClass;
import com.BellaVo.Beans.SearchCustomerBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface APIInterface {

    /**
     * Four calls share this path and differ in OperationName and fields; this one alone sends
     * Amount, otherwise matching getBalanceInfo. The Java name deviceidd is sent under the key
     * deviceid.
     */
    @FormUrlEncoded
    @POST("PortalApp/AepsApp.aspx")
    Call<AepsWithdrawalBean> getWithdrawal(@Field("OperationName") String OperationName, @Field("mcode") String mcode, @Field("deviceid") String deviceidd, @Field("loginip") String loginip, @Field("Agentd_id") String Agentd_id, @Field("IIN") String IIN, @Field("AadharNumber") String AadharNumber, @Field("mobileNumber") String mobileNumber, @Field("BiometricData") String BiometricData, @Field("Amount") String Amount);

    @FormUrlEncoded
    @POST("PortalApp/AepsApp.aspx")
    Call<AepsBalanceInfoBean> getBalanceInfo(@Field("OperationName") String OperationName, @Field("mcode") String mcode, @Field("deviceid") String deviceidd, @Field("loginip") String loginip, @Field("Agentd_id") String Agentd_id, @Field("IIN") String IIN, @Field("AadharNumber") String AadharNumber, @Field("mobileNumber") String mobileNumber, @Field("BiometricData") String BiometricData);

    /**
     * Needs only the identity fields plus CUSTOMER_MOBILE, no biometric data.
     */
    @FormUrlEncoded
    @POST("PortalApp/AepsApp.aspx")
    Call<SearchCustomerBean> searchCustomer(@Field("OperationName") String OperationName, @Field("mcode") String mcode, @Field("deviceid") String deviceidd, @Field("loginip") String loginip, @Field("Agentd_id") String Agentd_id, @Field("CUSTOMER_MOBILE") String CUSTOMER_MOBILE);

    /**
     * The relative paths login and authenticate resolve against the Retrofit base URL set where
     * this interface is built.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("login")
    Call<LoginBeanClass> loginUser(@Field("LoginID") String LoginID, @Field("LoginPassword") String LoginPassword);

    /**
     * Sends the credentials with a grant_type field as a form body.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("authenticate")
    Call<AuthenticateBean> authenticate(@Field("username") String username, @Field("password") String password, @Field("grant_type") String grant_type);

    /**
     * Same fields as searchCustomer plus Device.
     */
    @FormUrlEncoded
    @POST("PortalApp/AepsApp.aspx")
    Call<GetRdDataHashBean> getRdDataHash(@Field("OperationName") String OperationName, @Field("mcode") String mcode, @Field("deviceid") String deviceidd, @Field("loginip") String loginip, @Field("Agentd_id") String Agentd_id, @Field("CUSTOMER_MOBILE") String CUSTOMER_MOBILE, @Field("Device") String Device);
}
