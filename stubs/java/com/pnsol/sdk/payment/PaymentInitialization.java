// Stand-in for the pnsol (Paynear) mPOS SDK (vendor, not on any registry): the app's entry to the SDK. Card payments
// are handed on to the SDK's inside, the project's own unnamed.CardPaymentController, which drives the reader; the
// other requests (receipt, void, sale completion, status, EMI banks and tenures) go to the payment server
// (https://secure.example/mpaysdk/V1.2/...) with the merchant's session, and their answers come back on the handler:
// 1018 with the result, 1019 with the server's message.
package com.pnsol.sdk.payment;

import android.content.Context;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.newland.me.ConnUtils;
import com.newland.me.DeviceManager;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;
import com.pnsol.sdk.exception.ServiceCallException;
import com.pnsol.sdk.miura.emv.tlv.ISOUtil;
import com.pnsol.sdk.vo.AcquirerEmiDetailsVO;
import com.pnsol.sdk.vo.CustomerDetailsVO;
import com.pnsol.sdk.vo.HostResponse;
import com.pnsol.sdk.vo.PaymentDetailsVO;
import com.pnsol.sdk.vo.TransactionVO;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

import unnamed.CardPaymentController;
import unnamed.HttpCall;

public class PaymentInitialization {

    private static final String SERVER = "https://secure.example/mpaysdk/V1.2/";
    private static final Gson GSON = new Gson();

    private final Context context;

    public PaymentInitialization(Context context) {
        this.context = context;
    }

    /** the QPOS reader's EMV application choice; the stand-in readers never ask for one (no 2048 message) */
    public interface QposListener {
        void executeSelectedEMVApplication(int position);
    }

    public QposListener getQposListener() {
        return new QposListener() {
            @Override
            public void executeSelectedEMVApplication(int position) {
            }
        };
    }

    /** the names of the attached USB readers */
    public ArrayList<String> getUSBDeviceList() {
        UsbManager usb = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        return new ArrayList<String>(usb.getDeviceList().keySet());
    }

    public void initiateTransaction(Handler handler, int deviceType, String address, String amount,
            String transactionType, String cardType, String customerMobile, double latitude, double longitude,
            String merchantRefNo, String customerEmail, int communicationMode) {
        new CardPaymentController(context, address, handler, amount, transactionType, merchantRefNo,
                new CustomerDetailsVO(customerMobile, customerEmail, latitude, longitude), customerMobile, null);
    }

    public void initiateTransaction(Handler handler, int deviceType, String address, String amount,
            String transactionType, String cardType, String customerMobile, double latitude, double longitude,
            String merchantRefNo, String customerEmail, AcquirerEmiDetailsVO emiDetails, int communicationMode) {
        new CardPaymentController(context, communicationMode, address, handler, amount, transactionType,
                merchantRefNo, new CustomerDetailsVO(customerMobile, customerEmail, latitude, longitude),
                customerMobile, null, emiDetails);
    }

    public void initiateEMITransactionWithPaymentOptionCode(Handler handler, int deviceType, String address,
            String amount, String transactionType, String cardType, String customerMobile, double latitude,
            double longitude, String merchantRefNo, String customerEmail, String paymentOptionCode,
            int communicationMode) {
        new CardPaymentController(context, communicationMode, address, handler, amount, transactionType,
                merchantRefNo, new CustomerDetailsVO(customerMobile, customerEmail, latitude, longitude),
                customerMobile, null, paymentOptionCode, true);
    }

    /** loads the reader's DUKPT key from the key host (RKI): -2 "Card reader key loaded." at the end, -1 with the refusal */
    public void initiateRKI(Handler handler, String address) {
        new CardPaymentController(context, address, handler);
    }

    /** reads the reader's serial number: 2050 with it, 1008 when the reader can't be reached */
    public void getDeviceeserialNumber(final Handler handler, int deviceType, int communicationMode,
            final String address) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DeviceManager manager = ConnUtils.getDeviceManager();
                try {
                    manager.init(context, "com.newland.me.ME3xDriver", new BlueToothV100ConnParams(address), null);
                    manager.connect();
                    String sn = manager.getDevice().getDeviceInfo().getSN();
                    handler.sendMessage(Message.obtain(handler, 2050, "Serial Number : " + sn));
                } catch (RuntimeException e) {
                    handler.sendMessage(Message.obtain(handler, 1008,
                            "Card reader bluetooth not connected or not in range/switched off."));
                } finally {
                    manager.disconnect();
                }
            }
        }).start();
    }

    /** the receipt: hands the transaction's reference and, without a verified PIN, the cardholder's signature to the server */
    public void initiateTransactionDetails(Handler handler, TransactionVO vo, byte[] signature) {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("transactionId", vo.getHostResponse().getTransactionId());
        body.put("merchantRefInvoiceNo", vo.getMerchantRefInvoiceNo());
        body.put("signature", signature == null ? null : ISOUtil.hexString(signature));
        call(handler, "payment/transactionDetails", body, HostResponse.class, null);
    }

    public void initiateVoidTransaction(Handler handler, String rrn) {
        initiateVoidTransaction(handler, rrn, null);
    }

    public void initiateVoidTransaction(Handler handler, String rrn, String referenceNo) {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("rrn", rrn);
        body.put("referenceNo", referenceNo);
        call(handler, "payment/void", body, HostResponse.class, null);
    }

    /** completes a pre-auth for the amount */
    public void initiateSaleCompletionTransaction(Handler handler, String amount, String rrn) {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("amount", amount);
        body.put("rrn", rrn);
        call(handler, "payment/saleCompletion", body, HostResponse.class, null);
    }

    /** the transactions with that id (0: any) or merchant reference */
    public void getTransactionStatus(Handler handler, long transactionId, String merchantRefNo) {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("transactionId", transactionId == 0 ? null : String.valueOf(transactionId));
        body.put("merchantRefInvoiceNo", merchantRefNo);
        call(handler, "payment/transactionStatus", body, new TypeToken<ArrayList<PaymentDetailsVO>>() {
        }.getType(), "transactions");
    }

    /** the acquirer banks that offer EMI, after a "Select Bank" entry (acquirer id 0) */
    public void getEMIBankList(Handler handler) {
        call(handler, "payment/emiBanks", new LinkedHashMap<String, Object>(),
                new TypeToken<ArrayList<AcquirerEmiDetailsVO>>() {
                }.getType(), "banks");
    }

    /** the bank's EMI plans for the amount */
    public void getSelectedBankEMITenureList(Handler handler, String amount, AcquirerEmiDetailsVO bank) {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("amount", amount);
        body.put("acquirerId", bank.getAcquirerId());
        call(handler, "payment/emiTenures", body, new TypeToken<ArrayList<AcquirerEmiDetailsVO>>() {
        }.getType(), "tenures");
    }

    // posts the body with the merchant's session on a worker thread; 1018 with the reply (or its list), 1019 with the refusal
    private void call(final Handler handler, final String path, final Map<String, Object> body,
            final java.lang.reflect.Type type, final String list) {
        android.content.SharedPreferences s = context.getSharedPreferences("pnsol_session", Context.MODE_PRIVATE);
        String userId = s.getString(String.valueOf(s.getString("userKey", null)), null);
        body.put("userId", userId);
        body.put("token", s.getString(userId + "token", null));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject r = post(path, body);
                    Object result = GSON.fromJson(list == null ? r : r.get(list), type);
                    if ("banks".equals(list)) {
                        ((ArrayList<AcquirerEmiDetailsVO>) result).add(0, new AcquirerEmiDetailsVO(0, "Select Bank", 0));
                    }
                    handler.sendMessage(Message.obtain(handler, 1018, result));
                } catch (ServiceCallException e) {
                    handler.sendMessage(Message.obtain(handler, 1019, e.getMessage()));
                }
            }
        }).start();
    }

    /** one JSON call to the payment server: its reply, or its refusal thrown */
    public static JsonObject post(String path, Object body) throws ServiceCallException {
        HttpCall call = new HttpCall(SERVER + path);
        call.addHeader("Content-Type", "application/json");
        ArrayList<HttpEntity> entities = new ArrayList<HttpEntity>();
        entities.add(new ByteArrayEntity(GSON.toJson(body).getBytes(StandardCharsets.UTF_8)));
        call.setEntities(entities);
        byte[] reply = call.execute();
        JsonObject r;
        try {
            r = JsonParser.parseString(new String(reply, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ServiceCallException("Oops! Something went wrong. Please try again.");
        }
        if (call.getStatusCode() != 200) {
            JsonElement m = r.get("error");
            throw new ServiceCallException(m == null ? "Oops! Something went wrong. Please try again." : m.getAsString());
        }
        return r;
    }
}
