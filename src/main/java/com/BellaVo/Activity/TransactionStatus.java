/*
 * Looks up payment transaction status by a numeric transaction id, a merchant reference number, or
 * both, and shows the reply as text. A button click reads both fields, parses the id and passes
 * the values and the handler field to PaymentInitialization.getTransactionStatus. The reply
 * arrives later as a Message on that handler. The handler either builds a numbered record list
 * from PaymentDetailsVO objects or puts an error string into the result view.
 */
package com.BellaVo.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.BellaVo.R;
import com.pnsol.sdk.interfaces.PaymentTransactionConstants;
import com.pnsol.sdk.payment.PaymentInitialization;
import com.pnsol.sdk.vo.PaymentDetailsVO;

import java.util.ArrayList;

/**
 * Implementing PaymentTransactionConstants puts that interface's constants in scope here without
 * qualification.
 */
public class TransactionStatus extends AppCompatActivity implements PaymentTransactionConstants {

    private Button status;
    private EditText trxnId,refNo;
    private TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_status);
        status=(Button)findViewById(R.id.status);
        trxnId=(EditText)findViewById(R.id.trxnid);
        refNo=(EditText)findViewById(R.id.refno);
        result=(TextView)findViewById(R.id.result);
        status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str=trxnId.getText().toString();
                String str1=refNo.getText().toString();
                // The lookup runs when at least one field has text; the prompt appears only when
                // both are empty.
                if ((str==null || str.isEmpty()) && (str1==null || str1.isEmpty())){
                    Toast.makeText(TransactionStatus.this,"Enter Transaction id", Toast.LENGTH_SHORT).show();

                }else {
                    try {
                        PaymentInitialization paymentInitialization = new PaymentInitialization(getApplicationContext());
                        // Zero is sent as the id when only the reference is typed, so an empty id
                        // field and reference INV1 gives getTransactionStatus(handler, 0, "INV1").
                        long id=0;
                        // parseLong throws NumberFormatException for text such as 12a or for
                        // values beyond Long.MAX_VALUE, and the first catch turns that into the
                        // numeric prompt.
                        if (!str.isEmpty()) id= Long.parseLong(str);
                        paymentInitialization.getTransactionStatus(handler, id ,str1);
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                        Toast.makeText(TransactionStatus.this,"Enter numeric transaction id", Toast.LENGTH_SHORT).show();

                    }catch (RuntimeException runtimeException){
                        runtimeException.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Created as a field initializer, so it exists before the click listener hands it over. The
     * no-argument Handler binds to the thread that builds the activity, the main thread, so
     * handleMessage may update views directly.
     */
    private final Handler handler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // transaction status list received
                case 1018:

                    ArrayList<PaymentDetailsVO> paymentDetailsVO = new ArrayList<>();
                    // The empty list made on the line above is replaced by msg.obj, which must
                    // really be an ArrayList of PaymentDetailsVO for the cast to succeed.
                    paymentDetailsVO = (ArrayList<PaymentDetailsVO>) msg.obj;
                    String str = "";
                    // i advances for every slot, null entries included, so a null second entry
                    // makes the text jump from RECORD : 1 to RECORD : 3.
                    int i = 1;
                    for (PaymentDetailsVO details : paymentDetailsVO) {
                        if(details != null) {
                            str += "RECORD : " + i + "\n" +
                                    "Merchant Reference No : " + details.getTransactionVO().getMerchantRefInvoiceNo() + "\n" +
                                    "Transaction Status : " + details.getTransactionVO().getStatus() + "\n"+
                                    "Transaction Approved : " + details.getTransactionVO().isApproved() + "\n" +
                                    "RRN : " + details.getHostResponse().getRRN() + "\n";


                        }
                        i++;
                    }

                    Log.d("list",paymentDetailsVO.toString());

                    // Scrolling movement lets the TextView scroll when the records are taller than
                    // the view.
                    result.setMovementMethod(new ScrollingMovementMethod());
                    result.setText(str);

                    break;

                // transaction status error message
                case 1019:
                    // Concatenating with an empty string turns a null obj into the text null
                    // rather than throwing.
                    result.setText("" + (String) msg.obj);
                    break;

                default:
                    break;
            }
        }
    };
}
