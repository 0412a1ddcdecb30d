/*
 * Runs a micro-ATM balance enquiry on a background thread for the card held in a caller-supplied
 * MicroAtmBean. sendRequest hands the PIN block, track 2 data and card number to ApiClient both as
 * transaction parameters and in the request body, then posts the built request. parseResponse
 * decodes the reply and copies the response code, messages and client response into the shared
 * ResponseStatus. On success it also fills the bean with balance, card, account and time fields.
 * onPostExecute returns that same bean (arg1 1) or the status text (arg1 0) through the handler,
 * unless ApiClient rejects the reply.
 */
package com.ralvario.finosdk.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ralvario.finosdk.R;
import com.ralvario.finosdk.api.ApiClient;
import com.ralvario.finosdk.api.ApiRequest;
import com.ralvario.finosdk.api.ApiResponse;
import com.ralvario.finosdk.controller.RequestBuilder;
import com.ralvario.finosdk.customviews.progressbar.LoadingDialog;
import com.ralvario.finosdk.helpers.AppConstants;
import com.ralvario.finosdk.helpers.DebugLog;
import com.ralvario.finosdk.helpers.Utils;
import com.ralvario.finosdk.logging.TagLogger;
import com.ralvario.finosdk.models.ErrorSingletone;
import com.ralvario.finosdk.models.MerchantDetails;
import com.ralvario.finosdk.models.MicroAtmBean;
import com.ralvario.finosdk.models.ResponseStatus;
import com.ralvario.finosdk.models.prefs.PrefsManager;
import com.ralvario.finosdk.network.HttpClient2;

import org.json.JSONException;
import org.json.JSONObject;

public class MAtmBalanceEnquiryController extends AsyncTask<Object, String, ApiResponse> {

    private String logTag = "MAtmBalanceEnquiryControllerSDK";
    PrefsManager localStore;
    private LoadingDialog progressDialog;
    private Context context;
    private Handler handler;
    private String url;
    private MerchantDetails merchantDetails;
    /**
     * Supplied by the caller with the card inputs, then filled with the results and returned to
     * the handler.
     */
    MicroAtmBean atmBean;
    private ResponseStatus responseStatus;
    /**
     * Used both by RequestBuilder.build and in the explicit MethodId put.
     */
    private int methodId = 3;

    public MAtmBalanceEnquiryController(Context context, Handler handler, MicroAtmBean atmBean) {
        this.context = context;
        this.handler = handler;
        url = "https://partner.api.example/BCAPI/UIService.svc/ProcessRequest/CardBalanceEnquiry";
        merchantDetails = MerchantDetails.getInstance();
        this.atmBean = atmBean;
        responseStatus = ResponseStatus.getInstance();
    }

    private ApiResponse parseResponse(String responseStr) {
        ApiResponse apiResponse = ApiClient.getInstance().decodeResponse(responseStr);
        try {
            JSONObject json = apiResponse.json;

            String RequestId = json.optString("RequestId");
            String DisplayMessage = json.optString("DisplayMessage");
            String ResponseCode = json.optString("ResponseCode");
            String ClientRefID = json.optString("ClientRefID");
            String ResponseMessage = json.optString("ResponseMessage");
            String ResponseData = json.optString("ResponseData");


            // ResponseStatus is updated before the code is checked, so the caller still has the
            // code, message and ClientRefID after a failure.
            responseStatus.setDisplayMessage(DisplayMessage);
            responseStatus.setResponseCode(ResponseCode);
            responseStatus.setClientRefId(ClientRefID);

            TagLogger.log(logTag, "validateResponse received");

            // Stays "success" unless the data is empty or the code is not 0.
            String status = "success";

            if (ResponseCode.trim().equals("0")) {
                if (ResponseData == null || ResponseData.equalsIgnoreCase("null") || ResponseData.equalsIgnoreCase("") || ResponseData.length() == 0) {
                    status = "fail";
                } else {
                    // ResponseData is JSON whose Uires field is itself a JSON string, so it is
                    // parsed a second time. A missing Uires makes the constructor throw and the
                    // result becomes ERROR_MESSAGE.
                    JSONObject requestData = new JSONObject(ResponseData);
                    String Uires = requestData.optString("Uires");
                    JSONObject responseDataObject = new JSONObject(Uires);
                    atmBean.setStatus(responseDataObject.optString("BalanceEnquiryStatus"));
                    atmBean.setTransactionRefID(responseDataObject.optString("RRN"));
                    atmBean.setCardNumber(responseDataObject.optString("CardNumber"));
                    atmBean.setAvalaibleBal(responseDataObject.optString("AvailableBalance"));
                    atmBean.setTxnDateTime(responseDataObject.optString("TransactionDatetime"));
                    atmBean.setAccountNo(responseDataObject.optString("AccountNo"));
                    // The bean's transaction status is set to "success" here, while the server's
                    // own BalanceEnquiryStatus is kept separately in setStatus.
                    atmBean.setTransactionStatus("success");
                    atmBean.setClientRes(requestData.optString("ClientRes"));
                    responseStatus.setClientResponse(requestData.optString("ClientRes"));
                }
            } else {

                // On a failure code, ClientRes is still saved when the reply carries data, so the
                // caller can read it from ResponseStatus.
                if (ResponseData != null && !ResponseData.equalsIgnoreCase("null") && !ResponseData.equalsIgnoreCase("") && ResponseData.length() != 0) {
                    JSONObject requestData = new JSONObject(ResponseData);
                    responseStatus.setClientResponse(requestData.optString("ClientRes"));
                }

                status = Utils.handleFailResponse(context, ResponseCode, DisplayMessage);

            }

            apiResponse.status = status;

        } catch (Exception e) {
            apiResponse.status = AppConstants.ERROR_MESSAGE;
            ErrorSingletone.getInstance().setErrorMessage(apiResponse.status);
            ErrorSingletone.getInstance().setErrorDtlsMessage(e.toString());
        }

        return apiResponse;
    }

    private ApiResponse sendRequest() {
        ApiResponse apiResponse = new ApiResponse();
        try {

            JSONObject object = RequestBuilder.build(context, methodId, false);

            object.put("ClientRefID", merchantDetails.getClientRefId());
            object.put("Version", merchantDetails.getVersion());
            object.put("MerchantId", merchantDetails.getMerchantId());
            // put replaces any MethodId that RequestBuilder already placed in the object.
            object.put("MethodId", methodId);
            object.put("ChannelID", AppConstants.CHANNEL_ID);
            object.put("SDKVersion", "1.0.6.2");

            // The last three arguments carry the PIN block, track 2 data and card number from the
            // bean. Every other slot gets "0" or an empty string.
            ApiClient.getInstance().setTransactionParams("", "",
                    "0", "",
                    "", atmBean.getPinData(),
                    atmBean.getTrack2Data(), atmBean.getCardNumber());

            // The request type here is 1, while the log-on request uses 2.
            ApiRequest request = ApiClient.getInstance().buildRequest(1, object, buildRequestBody(),
                    AppConstants.REQUEST_KEY);

            if (request.isValid) {
                DebugLog.log(logTag + " Request sent");
                String responseStr = HttpClient2.post(url, request.payload.toString().getBytes());
                apiResponse = parseResponse(responseStr);
                DebugLog.log(logTag + " Response received");
            } else {
                apiResponse.status = request.errorMessage;
            }

        } catch (JSONException e) {
            apiResponse.status = e.toString();
        }
        return apiResponse;
    }

    @Override
    protected ApiResponse doInBackground(Object... objects) {
        return sendRequest();
    }

    /**
     * The body carries the amount from the merchant details and the card data from the bean.
     * Exceptions are swallowed, so the body may be only partly filled.
     */
    public Object buildRequestBody() {
        JSONObject object = new JSONObject();
        try {
            object.put("TerminalId", "");
            object.put("Amount", merchantDetails.getAmount());
            object.put("PIN_Data", atmBean.getPinData());
            object.put("Track_2_data", atmBean.getTrack2Data());
            object.put("card_Num", atmBean.getCardNumber());

        } catch (Exception ignored) {
        }

        return object;
    }

    @Override
    protected void onPostExecute(ApiResponse apiResponse) {
        super.onPostExecute(apiResponse);

        if (progressDialog != null) {
            progressDialog.dismiss();
        }


        // Only replies that ApiClient accepts reach the handler. Others go to
        // handleInvalidResponse and no Message is sent.
        if (ApiClient.getInstance().isValidResponse(apiResponse)) {
            if (apiResponse.status.equals("success")) {
                Message msg = new Message();
                // The same bean the caller supplied comes back, now holding the results.
                msg.obj = atmBean;
                msg.arg1 = 1;
                handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.obj = apiResponse.status;
                msg.arg1 = 0;
                handler.sendMessage(msg);
            }
        } else {
            ApiClient.getInstance().handleInvalidResponse(context, apiResponse);
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The dialog is created and shown on the main thread before doInBackground starts, and
        // onPostExecute dismisses it.
        localStore = PrefsManager.getInstance(context);
        progressDialog = new LoadingDialog(context,context.getString(R.string.STR_PLEASE_WAIT));
        progressDialog.show();
    }
}
