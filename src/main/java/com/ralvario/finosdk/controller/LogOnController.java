/*
 * Requests terminal log-on keys on a background thread and passes them to a caller's Handler.
 * sendRequest merges RequestBuilder's base fields with the shared merchant details and lets
 * ApiClient build the request around the body from buildRequestBody. It then posts the request and
 * passes the reply to parseResponse. On code "0" with data, parseResponse stores the returned TLK
 * and TPK in a KeyData. onPostExecute sends either that KeyData or the status text to the handler,
 * and leaves replies that ApiClient rejects to ApiClient.handleInvalidResponse.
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
import com.ralvario.finosdk.models.KeyData;
import com.ralvario.finosdk.models.MerchantDetails;
import com.ralvario.finosdk.models.prefs.PrefsManager;
import com.ralvario.finosdk.network.HttpClient2;

import org.json.JSONException;
import org.json.JSONObject;

public class LogOnController extends AsyncTask<Object, String, ApiResponse> {

    private String logTag = "LogOnControllerSDK";
    PrefsManager localStore;
    private LoadingDialog progressDialog;
    private Context context;
    private Handler handler;
    private String url;
    private int methodId = 1;
    String hwSerialNo;
    /**
     * Created once in the constructor and filled only on a successful reply. The handler receives
     * this same object.
     */
    private KeyData keyData;
    private MerchantDetails merchantDetails;

    public LogOnController(Context context, Handler handler, String hwSerialNo) {
        this.context = context;
        this.handler = handler;
        url = "https://partner.api.example/BCAPI/UIService.svc/ProcessRequest/CardTransactionLogOn";
        // The shared merchant details must already hold the client ref id, version and merchant id
        // before the task runs, because sendRequest reads them.
        merchantDetails = MerchantDetails.getInstance();
        this.hwSerialNo = hwSerialNo;
        keyData = new KeyData();
    }

    private ApiResponse parseResponse(String responseStr) {
        // ApiClient decodes the raw reply. If its json field is null, the first optString throws
        // and the catch block sets ERROR_MESSAGE.
        ApiResponse apiResponse = ApiClient.getInstance().decodeResponse(responseStr);
        try {
            JSONObject json = apiResponse.json;
            String RequestId = json.optString("RequestId");
            String DisplayMessage = json.optString("DisplayMessage");
            String ResponseMessage = json.optString("ResponseMessage");
            String ResponseCode = json.optString("ResponseCode");
            String ResponseData = json.optString("ResponseData");

            TagLogger.log(logTag, "validateResponse received");

            if (ResponseCode.trim().equals("0")) {
                // Code 0 with empty or "null" data gives "fail" followed immediately by the
                // localized data-not-found string.
                if (ResponseData != null && !ResponseData.equals("null") && !ResponseData.equals("") && ResponseData.length() != 0) {
                    JSONObject requestData = new JSONObject(ResponseData);
                    String RRN = requestData.optString("RRN");
                    String Response = requestData.optString("Response");
                    String TLK = requestData.optString("TLK");
                    String TPK = requestData.optString("TPK");

                    keyData.setTlk(TLK);
                    keyData.setTpk(TPK);
                    apiResponse.status = "success";
                } else {
                    apiResponse.status = "fail" + context.getString(R.string.STR_DATA_NOT_FOUND);
                }
            } else {
                apiResponse.status = Utils.handleFailResponse(context, ResponseCode, DisplayMessage);
            }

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

            JSONObject jsonObject = RequestBuilder.build(context, methodId, false);

            jsonObject.put("ClientRefID", merchantDetails.getClientRefId());
            jsonObject.put("Version", merchantDetails.getVersion());
            jsonObject.put("MerchantId", merchantDetails.getMerchantId());
            jsonObject.put("ChannelID", AppConstants.CHANNEL_ID);
            jsonObject.put("SDKVersion", "1.0.6.2");
            // Resets ApiClient's transaction parameters to "0" and empty strings before the
            // request is built. The balance enquiry fills the last three slots with the PIN, track
            // 2 and card number instead.
            ApiClient.getInstance().setTransactionParams("", "", "0", "", "", "", "", "");
            ApiRequest request = ApiClient.getInstance()
                    .buildRequest(2, jsonObject, buildRequestBody(), AppConstants.REQUEST_KEY);

            // An invalid request is never sent, and its errorMessage becomes the status.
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

    public Object buildRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A new RRN is generated from the merchant id for each request. Exceptions here are
            // swallowed, so a failed put leaves a partial body.
            jsonObject.put("RRN", Utils.generateRefID(merchantDetails.getMerchantId()));
            jsonObject.put("HwSrNo", hwSerialNo);
            jsonObject.put("TerminalId", "");
        } catch (Exception ignored) {
        }
        return jsonObject;
    }
    @Override
    protected void onPostExecute(ApiResponse apiResponse) {
        super.onPostExecute(apiResponse);

        // Checks the dialog for null before dismissing it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // Only replies that ApiClient accepts reach the handler. Anything else is passed to
        // handleInvalidResponse and no Message is sent.
        if (ApiClient.getInstance().isValidResponse(apiResponse)) {
            if (apiResponse.status.equals("success")) {
                Message msg = new Message();
                msg.obj = keyData;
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
        localStore = PrefsManager.getInstance(context);
        progressDialog = new LoadingDialog(context,"Log On Request...");
        progressDialog.show();
    }
}
