/*
 * Runs one micro-ATM card credit/debit request on a background thread and reports the outcome to
 * the Handler supplied by the caller. onPreExecute shows a loading dialog. doInBackground then
 * goes through runInBackground to executeRequest, which builds headers and a JSON body from the
 * shared MerchantDetails and the given MicroAtmBean, posts them, and passes the raw reply to
 * validateResponse. validateResponse copies reply fields into the ResponseStatus singleton, and on
 * success into the bean, then sets apiResponse.status. onPostExecute hands that result to
 * deliverResult, which dismisses the dialog and sends a Message to the handler.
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
import com.ralvario.finosdk.helpers.LogHelper;
import com.ralvario.finosdk.helpers.Utils;
import com.ralvario.finosdk.http.HttpClient2;
import com.ralvario.finosdk.logging.DebugLog;
import com.ralvario.finosdk.models.ErrorSingletone;
import com.ralvario.finosdk.models.MerchantDetails;
import com.ralvario.finosdk.models.MicroAtmBean;
import com.ralvario.finosdk.models.ResponseStatus;
import com.ralvario.finosdk.models.prefs.PrefsManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Raw AsyncTask: doInBackground returns an ApiResponse typed as Object, and onPostExecute casts it
 * back, so both ends must keep that type.
 */
public class MicroAtmCreditDebitTask extends AsyncTask {

    private Context context;
    PrefsManager sessionManager;
    MicroAtmBean microAtmBean;
    private String requestUrl;
    private String logTag = "MAtmCreditDebitTransactionControllerSDK";
    private LoadingDialog progressDialog;
    private Handler handler;
    /**
     * Passed to RequestBuilder.buildHeaders and also sent explicitly as the MethodId header.
     */
    private int methodId = 2;
    private MerchantDetails merchantDetails;
    /**
     * Shared singleton that validateResponse fills with the display message, response code, client
     * reference and ClientRes.
     */
    private ResponseStatus transactionResponseStore;

    public MicroAtmCreditDebitTask(Context context, Handler handler, MicroAtmBean microAtmBean) {
        this.context = context;
        this.handler = handler;
        this.requestUrl = "https://partner.bcgateway.example/PaymentBankBCAPI/UIService.svc/ProcessRequest/CreditDebitTransaction";
        this.microAtmBean =microAtmBean;
        // Only the singleton reference is taken here; its amount and ids are read later in
        // executeRequest, so they must be set before execute is called.
        merchantDetails = MerchantDetails.getInstance();
        transactionResponseStore = ResponseStatus.getInstance();

    }

    /**
     * Status becomes "success" only when ResponseCode trims to "0" and ResponseData is present.
     * For example, code "0" with ResponseData "null" gives "fail", and code "5" gives whatever
     * Utils.handleFailResponse returns.
     */
    private ApiResponse validateResponse(String response) {

        ApiResponse apiResponse = ApiClient.getInstance().parseResponse(response);

        try {

            JSONObject jsonResponse = apiResponse.json;

            jsonResponse.optString("RequestId");
            String responseMessage = jsonResponse.optString("DisplayMessage");
            String responseCode = jsonResponse.optString("ResponseCode");
            String clientID = jsonResponse.optString("ClientRefID");
            jsonResponse.optString("ResponseMessage");
            String responseDataJson = jsonResponse.optString("ResponseData");

            transactionResponseStore.setDisplayMessage(responseMessage);
            transactionResponseStore.setResponseCode(responseCode);
            transactionResponseStore.setClientRefId(clientID);
            DebugLog.log(logTag, "validateResponse: "+ responseDataJson);

            if (responseCode.trim().equals("0")) {
                // The "null" check catches a literal JSON null, which optString returns as the
                // text "null".
                if(responseDataJson != null && !responseDataJson.equalsIgnoreCase("null") &&
                        !responseDataJson.equalsIgnoreCase("") && responseDataJson.length() != 0){
                    JSONObject responseDataParam = new JSONObject(responseDataJson);
                    String uires = responseDataParam.optString("Uires");

                    // Uires arrives as a JSON string inside ResponseData, so it is parsed a second
                    // time; a missing Uires yields "", which org.json rejects, sending control to
                    // the catch below.
                    JSONObject uiresJson = new JSONObject(uires);
                    microAtmBean.setStatus(uiresJson.optString("TxnStatus"));
                    microAtmBean.setAmount(uiresJson.optString("TxnAmt"));
                    microAtmBean.setTransactionRefID(uiresJson.optString("RRN"));
                    microAtmBean.setCardNumber(uiresJson.optString("CardNumber"));
                    microAtmBean.setAvalaibleBal(uiresJson.optString("AvailableBalance"));
                    microAtmBean.setTxnDateTime(uiresJson.optString("TransactionDatetime"));
                    // Set to "success" whatever value TxnStatus carried.
                    microAtmBean.setTransactionStatus("success");
                    microAtmBean.setClientRes(responseDataParam.optString("ClientRes"));
                    transactionResponseStore.setClientRes(responseDataParam.optString("ClientRes"));
                    responseCode ="success";
                }else{
                    responseCode ="fail";
                }
            } else {

                // On a failure code, ClientRes is still stored when present, so it can be read
                // after the failure.
                if(responseDataJson != null && !responseDataJson.equalsIgnoreCase("null") &&
                        !responseDataJson.equalsIgnoreCase("") && responseDataJson.length() != 0){
                    JSONObject responseDataParam = new JSONObject(responseDataJson);
                    transactionResponseStore.setClientRes(responseDataParam.optString("ClientRes"));
                }

                responseCode = Utils.handleFailResponse(context, responseCode, responseMessage);
            }
            apiResponse.status = responseCode;
        }catch (Exception e){
            // Any exception while reading or parsing replaces the status with GENERIC_ERROR and
            // records the exception text in ErrorSingletone.
            apiResponse.status = AppConstants.GENERIC_ERROR;
            ErrorSingletone.getInstance().setErrorMessage(apiResponse.status);
            ErrorSingletone.getInstance().setErrorDtlsMessage(e.toString());
        }
        return apiResponse;
    }


    /**
     * A JSONException from building the headers sets the status to the exception text instead of
     * propagating it.
     */
    private ApiResponse executeRequest(){

        ApiResponse apiResponse = new ApiResponse();

        try {
            JSONObject requestHeaders = RequestBuilder.buildHeaders(context, methodId, false);
            requestHeaders.put("ClientRefID",merchantDetails.getClientRefId());
            requestHeaders.put("Version",merchantDetails.getVersion());
            requestHeaders.put("MerchantId",merchantDetails.getMerchantId());
            requestHeaders.put("MethodId",methodId);
            requestHeaders.put("ChannelID",AppConstants.CHANNEL_ID);
            requestHeaders.put("SDKVersion","1.0.6.2");

            ApiRequest request;
            String responseData;
            // Receives the same amount and card values that buildRequestParams puts in the body;
            // the remaining slots are passed as empty strings.
            ApiClient.getInstance().setRequestData("",
                    "",
                    merchantDetails.getAmount(),
                    "",
                    "",
                    microAtmBean.getPinData(),
                    microAtmBean.getTrack2Data(),
                    microAtmBean.getCardNumber()
                    );

            request = ApiClient.getInstance().buildRequest(2, requestHeaders, buildRequestParams(),AppConstants.REQUEST_KEY);
            // When the request cannot be built, no network call is made and the builder's error
            // message becomes the status.
            if (request.success) {
                LogHelper.log(logTag+" Request :"+request);
                // getBytes() with no argument encodes using the platform default charset.
                responseData =  HttpClient2.post(requestUrl,  request.body.toString().getBytes());
                apiResponse = validateResponse(responseData);
                LogHelper.log(logTag+" Response :"+responseData);
            } else {
                apiResponse.status = request.errorMessage;
            }

        } catch (JSONException e) {
            apiResponse.status = e.toString();
        }
        return apiResponse;
    }

    protected ApiResponse runInBackground(Object... params) {

        return executeRequest();
    }




    /**
     * A put that throws is ignored, so the returned object holds whichever keys were added before
     * the failure.
     */
    public Object buildRequestParams() {
        JSONObject REQUEST_PARAM = new JSONObject();
        try {
            REQUEST_PARAM.put("TerminalId", "");
            REQUEST_PARAM.put("Amount", merchantDetails.getAmount());
            REQUEST_PARAM.put("PIN_Data",  microAtmBean.getPinData());
            REQUEST_PARAM.put("Track_2_data",   microAtmBean.getTrack2Data());
            REQUEST_PARAM.put("card_Num",   microAtmBean.getCardNumber());
        } catch (Exception e) {
        }
        return REQUEST_PARAM;
    }


    /**
     * Runs on the UI thread. A response that fails isResponseValid goes to handleInvalidResponse,
     * and in that case the handler gets no message.
     */
    protected void deliverResult(ApiResponse apiResponse) {
        super.onPostExecute(apiResponse);
        if (progressDialog != null)
            progressDialog.dismiss();
        if (ApiClient.getInstance().isResponseValid(apiResponse)) {
            if (apiResponse.status.equals("success")) {
                Message message = new Message();
                message.obj = microAtmBean;
                // arg1 of 1 means success, with the bean in obj; the branch below uses 0 and puts
                // the status string in obj.
                message.arg1= 1;
                handler.sendMessage(message);
            }else{
                Message message = new Message();
                message.obj =apiResponse.status;
                message.arg1=0;
                handler.sendMessage(message);
            }
        } else {
            ApiClient.getInstance().handleInvalidResponse(context, apiResponse);

        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return runInBackground(objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((ApiResponse) o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        sessionManager = PrefsManager.getInstance(context);
        // The dialog is shown before the background work starts and is dismissed in deliverResult.
        progressDialog = new LoadingDialog(context, context.getString(R.string.STR_PLEASE_WAIT));
        progressDialog.show();
    }

}
