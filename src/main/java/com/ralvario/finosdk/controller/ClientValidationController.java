/*
 * Runs one client-validation round trip on a background thread and reports the result to a
 * caller's Handler. onPreExecute shows a loading dialog and creates the MerchantDetails holder.
 * doInBackground calls sendRequest, which builds the request, encrypts it or sends it plain, posts
 * it, and hands the reply to parseResponse. parseResponse turns the reply into a status string,
 * and along the way fills the merchant details, stores the session id and keys in ApiClient, and
 * rebuilds the cached bank table when the server sends a newer list. onPostExecute dismisses the
 * dialog and posts a single Message carrying either the merchant details or the failure text.
 */
package com.ralvario.finosdk.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ralvario.finosdk.R;
import com.ralvario.finosdk.api.ApiClient;
import com.ralvario.finosdk.customviews.progressbar.LoadingDialog;
import com.ralvario.finosdk.encryption.AES_BC;
import com.ralvario.finosdk.encryption.Encryptor;
import com.ralvario.finosdk.helpers.AppConstants;
import com.ralvario.finosdk.helpers.DebugLog;
import com.ralvario.finosdk.helpers.Utils;
import com.ralvario.finosdk.models.AppConfig;
import com.ralvario.finosdk.models.ErrorSingletone;
import com.ralvario.finosdk.models.MerchantDetails;
import com.ralvario.finosdk.models.ResponseStatus;
import com.ralvario.finosdk.models.prefs.PrefsManager;
import com.ralvario.finosdk.models.sqlite.BankRecord;
import com.ralvario.finosdk.models.sqlite.MasterDb;
import com.ralvario.finosdk.network.HttpClient2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * parseResponse writes into masterDb and merchantDetails, which are only assigned in onPreExecute.
 * For that reason the task has to be started with execute, not by calling sendRequest directly.
 */
public class ClientValidationController extends AsyncTask<Void, Void, String> {

    private String logTag = "ClientValidationController";
    /**
     * This value is sent as the MethodId field of the inner request.
     */
    String methodId = "1";
    PrefsManager localStore;
    /**
     * The "MasterData" preferences hold MasterVersion, the version of the cached bank list. That
     * value goes out with every request and is compared with the server's versionID when a reply
     * comes back.
     */
    SharedPreferences masterPrefs;
    SharedPreferences.Editor prefsEditor;
    private LoadingDialog progressDialog;
    private Context context;
    private Handler handler;
    private String requestData;
    private ResponseStatus responseStatus;
    private MerchantDetails merchantDetails;
    private AppConfig appConfig;
    private MasterDb masterDb;
    private String url;

    public ClientValidationController(Context context, Handler handler, String requestData) {
        this.context = context;
        this.handler = handler;
        this.requestData = requestData;
        url = "https://partner.api.example/BCAPI/UIService.svc/ClientValidationRequest";
        // Mode 0 is Context.MODE_PRIVATE.
        masterPrefs = context.getSharedPreferences("MasterData", 0);
        prefsEditor = masterPrefs.edit();
        responseStatus = ResponseStatus.getInstance();
        appConfig = AppConfig.getInstance();
    }

    /**
     * Returns "success", "fail", the text from Utils.handleFailResponse, or
     * AppConstants.ERROR_MESSAGE if any step throws. A reply that already starts with "Error:" is
     * passed back unchanged.
     */
    private String parseResponse(String responseStr) {
        if (responseStr.startsWith("Error:")) {
            return responseStr;
        }
        try {
            String ResponseCode;
            String ResponseData;
            String ResponseMessage;
            String DisplayMessage;
            String SessionIdEnc = "";
            JSONObject jsonObject;
            // In encrypted mode the reply wraps an encrypted payload in payloadResponse, next to
            // the dk, seq and rc fields.
            if (AppConstants.PAYLOAD_ENCRYPTION) {
                JSONObject res = new JSONObject(responseStr);
                String hashEnc = (String) res.opt("payloadResponse");
                String dkEnc = res.optString("dk");
                String seqEnc = res.optString("seq");
                SessionIdEnc = res.optString("rc");
                // When checkResponseCode on rc returns 0, the reply carries a new data key and
                // sequence. Both are decrypted with the default key and stored in ApiClient, and
                // the payload is then decrypted with the session key. For any other result the
                // payload is decrypted with the default key, and the stored data key and sequence
                // are left as they were.
                if (ApiClient.getInstance().checkResponseCode(SessionIdEnc) == 0) {
                    String dkDec = AES_BC.getInstance().decryptDecode(Utils.replaceNewLine(dkEnc), ApiClient.getInstance().getDefaultKey());
                    ApiClient.getInstance().setDataKey(dkDec);
                    String seqDec = AES_BC.getInstance().decryptDecode(Utils.replaceNewLine(seqEnc), ApiClient.getInstance().getDefaultKey());
                    ApiClient.getInstance().setSequence(seqDec);
                    DebugLog.log("seqDecrypted");

                    String validateResponse = AES_BC.getInstance().decryptDecode(Utils.replaceNewLine(hashEnc), ApiClient.getInstance().getSessionKey());
                    DebugLog.log(logTag + " validateResponse: Decrypted");
                    JSONObject object = new JSONObject(validateResponse);
                    ResponseMessage = object.optString("ResponseMessage");
                    DisplayMessage = object.optString("DisplayMessage");
                    ResponseCode = object.optString("ResponseCode");
                    ResponseData = object.optString("ResponseData");

                    responseStatus.setDisplayMessage(DisplayMessage);
                    responseStatus.setResponseCode(ResponseCode);
                    jsonObject = object;
                } else {
                    String validateResponse = AES_BC.getInstance().decryptDecode(Utils.replaceNewLine(hashEnc), ApiClient.getInstance().getDefaultKey());
                    DebugLog.log(logTag + " validateResponse: Decrypted");
                    JSONObject object = new JSONObject(validateResponse);
                    ResponseMessage = object.optString("ResponseMessage");
                    DisplayMessage = object.optString("DisplayMessage");
                    ResponseCode = object.optString("ResponseCode");
                    ResponseData = object.optString("ResponseData");

                    responseStatus.setDisplayMessage(DisplayMessage);
                    responseStatus.setResponseCode(ResponseCode);
                    jsonObject = object;
                }
            } else {
                // In plain mode only ResponseData is encrypted, and it is decrypted with
                // AppConstants.DEFAULT_KEY. ResponseStatus is not updated on this branch.
                JSONObject json = new JSONObject(responseStr);
                ResponseMessage = json.optString("ResponseMessage");
                DisplayMessage = json.optString("DisplayMessage");
                ResponseCode = json.optString("ResponseCode");
                String reqEnc = json.optString("ResponseData");
                ResponseData = AES_BC.getInstance().decryptDecode(reqEnc, AppConstants.DEFAULT_KEY);
                jsonObject = json;
            }

            //Saving session
            ApiClient.getInstance().setSessionId(jsonObject.optString("SessionId"));

            // Only the code "0" counts as success, compared after trimming, so " 0" also succeeds.
            if (ResponseCode.trim().equals("0")) {
                // Even with code 0, an empty body or the literal text "null" gives "fail".
                if (ResponseData == null || ResponseData.equalsIgnoreCase("null") || ResponseData.equalsIgnoreCase("") || ResponseData.length() == 0) {
                    return "fail";
                }

                // ResponseData is JSON whose ClientReq field is itself a JSON string, so it has to
                // be parsed a second time. If ClientReq is missing, optString returns "" and the
                // JSONObject constructor throws, which ends in the catch block.
                JSONObject requestData1 = new JSONObject(ResponseData);
                String ClientReq = requestData1.optString("ClientReq");
                JSONObject clientData = new JSONObject(ClientReq);
                String MerchantId = clientData.optString("MerchantId");
                String SERVICEID = clientData.optString("SERVICEID");
                String RETURNURL = clientData.optString("RETURNURL");
                String Version = clientData.optString("Version");
                String Amount = clientData.optString("Amount");
                String ClientRefID = clientData.optString("ClientRefID");
                String ClientInitiatorId = clientData.optString("ClientInitiatorId");

                // These values fill the MerchantDetails created in onPreExecute, which
                // onPostExecute then hands to the handler.
                merchantDetails.setMerchantId(MerchantId);
                merchantDetails.setServiceId(SERVICEID);
                merchantDetails.setReturnUrl(RETURNURL);
                merchantDetails.setVersion(Version);
                merchantDetails.setAmount(Amount);
                merchantDetails.setClientRefId(ClientRefID);
                merchantDetails.setClientInitiatorId(ClientInitiatorId);

                String bankMaster = requestData1.optString("BankMaster");
                // If BankMaster is absent, optString returns "" and the cached bank table is left
                // untouched.
                if (!bankMaster.equals("")) {
                    JSONObject bankMasterObj = new JSONObject(bankMaster);
                    int versionID = bankMasterObj.optInt("versionID");
                    // The cache is refreshed only when the server version is strictly greater than
                    // the stored one, which defaults to 0. For example, stored 3 and received 4
                    // triggers a rebuild, while received 3 does not. A missing versionID reads as
                    // 0, so it never triggers a rebuild.
                    if (versionID > masterPrefs.getInt("MasterVersion", 0)) {
                        // getJSONArray throws if CacheMaster is missing. The whole call then
                        // returns ERROR_MESSAGE, even though the merchant details were already
                        // filled.
                        JSONArray cacheMasterArray = bankMasterObj.getJSONArray("CacheMaster");
                        if (cacheMasterArray != null && cacheMasterArray.length() > 0) {
                            // The table is cleared before the insert, so it holds only the new
                            // list. An empty array skips this whole block, leaving the old rows
                            // and the old version in place.
                            masterDb.clearTable(48);
                            List<BankRecord> bankRecordList = new ArrayList<>();
                            for (int k = 0; k < cacheMasterArray.length(); k++) {
                                JSONObject jObj = cacheMasterArray.getJSONObject(k);
                                // Missing fields fall back to the opt defaults: "" for strings, 0
                                // for ints and false for booleans.
                                BankRecord bankRecord = new BankRecord(jObj.optString("IFSC"), jObj.optInt("ImpsStatus"), jObj.optInt("DefaultIFSCStatus"), jObj.optString("BankName"),
                                        jObj.optBoolean("IsActive"), jObj.optInt("VerifyStatus"), jObj.optString("DefaultIIFSCCode"), jObj.optBoolean("AEPSStatus"), jObj.optInt("NBIN"), jObj.optBoolean("NBINStatus"),
                                        jObj.optInt("IMPSNBIN"));
                                bankRecordList.add(bankRecord);
                            }
                            masterDb.insertRecords(48, bankRecordList);
                            // The version is saved only after the insert. If anything fails before
                            // this point, the old version stays stored and the next request
                            // reports it again. commit writes synchronously, which is acceptable
                            // here because this runs off the main thread.
                            prefsEditor.putInt("MasterVersion", versionID);
                            prefsEditor.commit();
                        }
                    }
                }
                return "success";
            } else {
                // Any code other than 0 is mapped to a message by Utils.handleFailResponse, and
                // that text becomes the failure status.
                return Utils.handleFailResponse(context, ResponseCode, DisplayMessage);
            }
        } catch (Exception e) {
            // Any parsing or decryption exception is recorded in ErrorSingletone, with the
            // exception text as the detail and the generic message for display.
            e.printStackTrace();
            ErrorSingletone.getInstance().setErrorDtlsMessage(e.toString());
            ErrorSingletone.getInstance().setErrorMessage(AppConstants.ERROR_MESSAGE);
            return AppConstants.ERROR_MESSAGE;
        }
    }

    /**
     * A JSONException while building the request returns the exception's text as the status, and
     * onPostExecute forwards it as a failure.
     */
    public String sendRequest() {
        String status = null;
        try {

            JSONObject json = new JSONObject();
            JSONObject request = new JSONObject();

            request.put("IsEncrypt", AppConstants.IS_ENCRYPT);
            request.put("MethodId", methodId);
            // The stored bank-list version is sent so the server can decide whether to include a
            // newer list in the reply.
            request.put("Version", masterPrefs.getInt("MasterVersion", 0));
            request.put("SessionId", ApiClient.getInstance().getSessionId());
            request.put("ChannelID", AppConstants.CHANNEL_ID);
            request.put("SDKVersion", "1.0.6.2");
            // This runs after the current session id has been read into the request and before any
            // ApiClient key is used for encryption.
            ApiClient.initialize();

            String requestStr = "";

            // Encrypted mode sends an outer object with three fields, each passed through
            // Utils.replaceNewLine. payloadData is the whole inner request encrypted with the
            // default key. hashValue is a hash of that key plus a fixed suffix, also encrypted
            // with the key. sessionId comes from Encryptor.encryptSessionKey.
            if (AppConstants.PAYLOAD_ENCRYPTION) {
                request.put("RequestData", requestData);
                DebugLog.log(logTag + " RequestData set");

                json.put("payloadData", Utils.replaceNewLine(AES_BC.getInstance().encryptEncode(request.toString(), ApiClient.getInstance().getDefaultKey())));
                json.put("hashValue", Utils.replaceNewLine(AES_BC.getInstance().encryptEncode(Encryptor.hash(ApiClient.getInstance().getDefaultKey() + "LOGIN"), ApiClient.getInstance().getDefaultKey())));
                json.put("sessionId", Utils.replaceNewLine(Encryptor.encryptSessionKey(context, ApiClient.getInstance().getDefaultKey())));

                requestStr = json.toString();
            } else {
                request.put("RequestData", requestData);

                requestStr = request.toString();
            }

            DebugLog.log(logTag + " Request sent");


            // getBytes uses the platform default charset, which is UTF-8 on Android.
            String responseStr = HttpClient2.post(url, requestStr.getBytes());
            DebugLog.log(logTag + " Response received");
            status = parseResponse(responseStr);
        } catch (JSONException e) {
            return e.toString();
        }
        return status;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return sendRequest();
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        // onPostExecute runs on the main thread, so the dialog created in onPreExecute can be
        // dismissed here before the handler is notified.
        progressDialog.dismiss();
        if (s.equals("success")) {
            Message msg = new Message();
            msg.obj = merchantDetails;
            // The handler must check arg1 before casting obj. A value of 1 means obj is a
            // MerchantDetails, and 0 means obj is the status String.
            msg.arg1 = 1;
            handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.obj = s;
            msg.arg1 = 0;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // onPreExecute runs on the main thread before doInBackground, so the database, the dialog
        // and the details holder all exist before parseResponse needs them.
        localStore = PrefsManager.getInstance(context);
        masterDb = MasterDb.getInstance(context);
        progressDialog = new LoadingDialog(context,context.getString(R.string.STR_PLEASE_WAIT));
        progressDialog.show();
        merchantDetails = MerchantDetails.newInstance();
    }
}
