/*
 * When the controller holds a host response, run posts the card's verdict and its final TLV data,
 * together with the merchant's session and the transaction id. It then replaces the host response
 * with the server's reply and calls finish with chip set. Without a host response it goes straight
 * to finish. Failures drop the reader and post either -1 with the server's error text or 1034 with
 * the exception message. finish also serves swiped sales, where the card's own verdict is not
 * counted.
 */
package unnamed;

import android.os.Message;

import com.pnsol.sdk.exception.ServiceCallException;
import com.pnsol.sdk.miura.request.HostRequest;
import com.pnsol.sdk.vo.HostResponse;
import com.pnsol.sdk.vo.TransactionVO;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ends a chip transaction once the card has decided: reports the card's result (its final EMV data) to the payment
 * server, which completes the sale or reverses it when the card declined what the issuer approved, then hands the
 * transaction to the app.
 */
final class OnlineFlowTask implements Runnable {

    private final CardPaymentController controller;

    OnlineFlowTask(CardPaymentController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        CardPaymentController c = controller;
        if (c.hostResponse != null) {
            try {
                Map<String, Object> vo = new LinkedHashMap<String, Object>();
                // The user id is looked up through the stored login key, and the token is stored
                // under that id plus "token".
                String userId = c.session.getUserId(c.session.getUserKey());
                vo.put("userId", userId);
                vo.put("token", c.session.getToken(userId + "token"));
                vo.put("terminalId", c.terminalId);
                vo.put("transactionId", c.hostResponse.getTransactionId());
                vo.put("transactionApproved", c.hostRequest.isTransactionApproved());
                vo.put("tlvData", c.tlvData);
                HttpCall call = PaymentServiceClient.postJson(
                        "https://secure.example/mpaysdk/V1.2" + CardPaymentController.CHIP_RESPONSE_PATH, vo);
                byte[] response = call.execute();
                // Any code other than 200 counts as a failure, even another 2xx code; the body
                // then carries the error message.
                if (call.getStatusCode() != 200) {
                    CardPaymentController.disconnectDevice();
                    c.handler.sendMessage(Message.obtain(c.handler, -1, ResponseUtil.getErrorMessage(response)));
                    return;
                }
                c.hostResponse = (HostResponse) JsonMapper.fromJson(response, new HostResponse());
            } catch (ServiceCallException e) {
                CardPaymentController.disconnectDevice();
                c.handler.sendMessage(Message.obtain(c.handler, 1034, e.getMessage()));
                return;
            }
        }
        finish(c, true);
    }

    /**
     * Hands the finished transaction to the app: 1001 approved with a verified PIN, 1003 approved (the cardholder
     * signs), 1002 declined by the issuer, 1004 declined by the card.
     */
    static void finish(CardPaymentController c, boolean chip) {
        HostRequest request = c.hostRequest;
        HostResponse response = c.hostResponse;
        // The issuer approves only with response code "00"; with no response at all, neither
        // approval holds.
        boolean issuerApproved = response != null && "00".equals(response.getResponseCode());
        // A chip sale also needs the card's approval, so an issuer "00" with a card decline gives
        // approved false.
        boolean approved = issuerApproved && (!chip || request.isTransactionApproved());
        request.setPinVerifiedFlag(c.pinVerified);
        TransactionVO vo = new TransactionVO();
        vo.setHostRequest(request);
        vo.setHostResponse(response != null ? response : new HostResponse());
        vo.setApproved(approved);
        // A null response gives "DECLINED BY CARD", because the middle branch needs a response to
        // read its message.
        vo.setStatus(approved ? "APPROVED" : !issuerApproved && response != null
                ? "DECLINED: " + response.getResponseMessage() : "DECLINED BY CARD");
        vo.setMerchantRefInvoiceNo(c.reference);
        vo.setTransactionType(c.transactionType);
        vo.setAmount(c.amount);
        vo.setTransactionTime(c.serverTime);
        CardPaymentController.clearSensitiveData(vo);
        c.showLcdMessage(approved ? "APPROVED" : "DECLINED");
        CardPaymentController.disconnectDevice();
        // Trace: issuer "00" and card declines on a chip sale gives approved false and
        // issuerApproved true, so 1004. No response also gives 1004, and a response other than
        // "00" gives 1002.
        int what = approved ? (c.pinVerified ? 1001 : 1003) : issuerApproved || response == null ? 1004 : 1002;
        c.handler.sendMessage(Message.obtain(c.handler, what, vo));
    }
}
