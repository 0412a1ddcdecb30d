/*
 * Looks up the status of a micro-ATM card transaction on a background thread and reports it to a
 * Handler. It follows the same flow as the credit/debit task: a loading dialog, executeRequest
 * building and posting the request, validateResponse filling the shared ResponseStatus and
 * MicroAtmBean, and deliverResult sending a Message. It differs in three ways. It works on the
 * MicroAtmBean singleton instead of a passed-in bean. Its body carries only the merchant client
 * reference as a correlation id. Response codes "0" and "1" both count as success.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Raw AsyncTask; the ApiResponse returned by doInBackground is cast back in onPostExecute.
 */
public class MicroAtmStatusTask extends AsyncTask {

    private Context context;
    MicroAtmBean microAtmBean;
    private String requestUrl;
    private String logTag = "MAtmTransactionStatusControllerSDK";
    private LoadingDialog progressDialog;
    private Handler handler;
    /**
     * Given to RequestBuilder.buildHeaders; unlike the credit/debit task, no MethodId header is
     * added.
     */
    private int methodId = 0;
    private MerchantDetails merchantDetails;
    private ResponseStatus transactionResponseStore;

    public MicroAtmStatusTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.requestUrl = "https://partner.bcgateway.example/PaymentBankBCAPI/UIService.svc/ProcessRequest/CardTransactionStatus";
        merchantDetails = MerchantDetails.getInstance();
        // Shared singleton, so any code that also calls MicroAtmBean.getInstance() sees the fields
        // filled in by validateResponse.
        microAtmBean = MicroAtmBean.getInstance();
        transactionResponseStore = ResponseStatus.getInstance();

    }

    /**
     * Codes "0" and "1" map to "success" even when ResponseData is empty or "null"; in that case
     * the bean keeps whatever values it held before. For example, code "1" with ResponseData ""
     * still reports success.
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

            if (responseCode.trim().equals("0")||responseCode.trim().equals("1")) {
                // Unlike the credit/debit task, these comparisons are case-sensitive, so only a
                // lowercase "null" is treated as absent.
                if(responseDataJson != null && !responseDataJson.equals("null") &&
                        !responseDataJson.equals("") && responseDataJson.length() != 0){
                    JSONObject responseDataParam = new JSONObject(responseDataJson);
                    String uires = responseDataParam.optString("Uires");

                    // Uires is a nested JSON string and is parsed again; its key names (status,
                    // Amount, Localdate) differ from the credit/debit reply.
                    JSONObject uiresJson = new JSONObject(uires);
                    microAtmBean.setStatus(uiresJson.optString("status"));
                    microAtmBean.setAmount(uiresJson.optString("Amount"));
                    microAtmBean.setTxnDateTime(uiresJson.optString("Localdate"));
                    microAtmBean.setTransactionRefID(uiresJson.optString("RRN"));
                    microAtmBean.setTransactionType(uiresJson.optString("TransactionType"));
                    microAtmBean.setClientRes(responseDataParam.optString("ClientRes"));
                    transactionResponseStore.setClientRes(responseDataParam.optString("ClientRes"));
                }
                responseCode ="success";
            } else {
                // Every other code is mapped by Utils.handleFailResponse, and no ClientRes is
                // stored on this path.
                responseCode = Utils.handleFailResponse(context, responseCode, responseMessage);
            }
            apiResponse.status = responseCode;
        }catch (Exception e){
            // A parse failure, including a missing Uires, turns into GENERIC_ERROR, with details
            // kept in ErrorSingletone.
            apiResponse.status = AppConstants.GENERIC_ERROR;
            ErrorSingletone.getInstance().setErrorMessage(apiResponse.status);
            ErrorSingletone.getInstance().setErrorDtlsMessage(e.toString());
        }
        return apiResponse;
    }


    /**
     * Same pipeline as the credit/debit task, but it passes 1 as the first buildRequest argument,
     * and a JSONException while building becomes the status text.
     */
    private ApiResponse executeRequest(){

        ApiResponse apiResponse = new ApiResponse();

        try {
            JSONObject requestHeaders = RequestBuilder.buildHeaders(context, methodId, false);
            requestHeaders.put("ClientRefID",merchantDetails.getClientRefId());
            requestHeaders.put("Version",merchantDetails.getVersion());
            requestHeaders.put("MerchantId",merchantDetails.getMerchantId());
            requestHeaders.put("Version",merchantDetails.getVersion());
            requestHeaders.put("ChannelID",AppConstants.CHANNEL_ID);
            requestHeaders.put("SDKVersion","1.0.6.2");


            ApiRequest request;
            String responseData;
            request = ApiClient.getInstance().buildRequest(1, requestHeaders, buildRequestParams(),AppConstants.REQUEST_KEY);
            if (request.success) {
                LogHelper.log(logTag+" Request :"+request);

                responseData =  HttpClient2.post(requestUrl,  request.body.toString().getBytes());
                apiResponse = validateResponse(responseData);
                LogHelper.log(logTag+" Response :"+responseData);
            } else {
                // If building fails, the request is not sent and the builder's error message is
                // returned as the status.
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
     * The lookup is keyed on merchantDetails.getClientRefId(), so that reference must be set
     * before the task executes; a failing put is ignored.
     */
    public Object buildRequestParams() {
        JSONObject REQUEST_PARAM = new JSONObject();
        try {
            REQUEST_PARAM.put("TerminalId", "");
            REQUEST_PARAM.put("X_CORRELATION_ID", merchantDetails.getClientRefId());
        } catch (Exception e) {
        }
        return REQUEST_PARAM;
    }


    /**
     * Runs on the UI thread after the dialog closes; invalid responses are passed to
     * handleInvalidResponse without notifying the handler.
     */
    protected void deliverResult(ApiResponse apiResponse) {
        super.onPostExecute(apiResponse);
        if (progressDialog != null)
            progressDialog.dismiss();
        if (ApiClient.getInstance().isResponseValid(apiResponse)) {
            if (apiResponse.status.equals("success")) {
                Message message = new Message();
                // On success, obj is the shared bean singleton rather than a copy, with arg1 set
                // to 1; failures send the status string with arg1 set to 0.
                message.obj = microAtmBean;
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
        // Shows the waiting dialog before the background request starts; deliverResult dismisses
        // it.
        super.onPreExecute();

      progressDialog = new LoadingDialog(context, context.getString(R.string.STR_PLEASE_WAIT));
         progressDialog.show(); }

}
