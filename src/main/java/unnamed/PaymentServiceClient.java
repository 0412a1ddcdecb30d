/*
 * postJson is where each HttpCall here is built: it sets a JSON content type and adds the value
 * object, serialized with Gson, as the single entity, which makes execute() send a POST. The
 * transaction builders fill an ordered map with the merchant's user id and token from preferences,
 * the transaction type, the customer data and the host request. The EMI builder adds emiDetails to
 * that map. None of the builders executes the call.
 */
package unnamed;

import android.content.Context;

import com.pnsol.sdk.miura.request.HostRequest;
import com.pnsol.sdk.vo.AcquirerEmiDetailsVO;
import com.pnsol.sdk.vo.CustomerDetailsVO;
import com.pnsol.sdk.vo.SwipePinAndSchemeVO;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/** Builds the JSON calls to the payment server. */
final class PaymentServiceClient {

    private PaymentServiceClient() {
    }

    static HttpCall postJson(String url, Object vo) {
        HttpCall call = new HttpCall(url);
        call.addHeader("Content-Type", "application/json");
        ArrayList<HttpEntity> entities = new ArrayList<HttpEntity>();
        // Exactly one entity is added, so these calls are never sent as a GET.
        entities.add(new ByteArrayEntity(JsonMapper.toJson(vo)));
        call.setEntities(entities);
        return call;
    }

    static HttpCall postPinPromptCheck(SwipePinAndSchemeVO vo, String url) {
        return postJson(url, vo);
    }

    static HttpCall postTransaction(Context context, HostRequest hostRequest, String url, String transactionType,
            CustomerDetailsVO customer, String customerId) {
        return postJson(url, transaction(context, hostRequest, transactionType, customer, customerId));
    }

    static HttpCall postEmiTransaction(Context context, HostRequest hostRequest, String url, String transactionType,
            CustomerDetailsVO customer, String customerId, AcquirerEmiDetailsVO emiDetails) {
        Map<String, Object> body = transaction(context, hostRequest, transactionType, customer, customerId);
        // LinkedHashMap keeps insertion order and Gson writes a map in that order, so emiDetails
        // comes last in the JSON.
        body.put("emiDetails", emiDetails);
        return postJson(url, body);
    }

    // the sale: the card data, what kind of sale, whose, and the merchant's session
    private static Map<String, Object> transaction(Context context, HostRequest hostRequest, String transactionType,
            CustomerDetailsVO customer, String customerId) {
        // Each call creates a new store that reads the current preferences; a missing login leaves
        // the user id null, and default Gson then omits null fields.
        SessionStore session = new SessionStore(context);
        String userId = session.getUserId(session.getUserKey());
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("userId", userId);
        body.put("token", session.getToken(userId + "token"));
        body.put("transactionType", transactionType);
        body.put("customer", customer);
        body.put("customerId", customerId);
        body.put("hostRequest", hostRequest);
        return body;
    }
}
