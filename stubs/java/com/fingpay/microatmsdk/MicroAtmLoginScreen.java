package com.fingpay.microatmsdk;

// Stand-in for the Fingpay micro-ATM SDK's transaction screen (outside code that drives a card device and a bank; no
// registry serves it). No card reader here: the customer's bank account is a small one kept per MOBILE_NUMBER, opened
// with OPENING_BALANCE. The screen does the requested TYPE (2 cash withdrawal, 4 balance enquiry, 7 mini statement) on
// that account, records it in the merchant's history (HistoryScreen), and finishes with the result extras the app reads.

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fingpay.microatmsdk.data.MiniStatementModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class MicroAtmLoginScreen extends Activity {
    static final double OPENING_BALANCE = 10000.00;
    private static final Random RANDOM = new Random();
    // account rows per customer mobile: {date, "Cr"|"Dr", amount, narration}; balance per customer mobile
    private static final Map<String, List<MiniStatementModel>> ROWS = new HashMap<>();
    private static final Map<String, Double> BALANCES = new HashMap<>();
    // merchant id -> its transactions, one line each, newest last
    static final Map<String, List<String>> HISTORY = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        int type = in.getIntExtra("TYPE", 2);
        String mobile = String.valueOf(in.getStringExtra("MOBILE_NUMBER"));
        Intent out = new Intent();
        if (!BALANCES.containsKey(mobile)) {
            BALANCES.put(mobile, OPENING_BALANCE);
            ROWS.put(mobile, new ArrayList<MiniStatementModel>());
            ROWS.get(mobile).add(row("Cr", OPENING_BALANCE, "OPENING BALANCE"));
        }
        double balance = BALANCES.get(mobile);
        double amount = 0;
        boolean ok = true;
        String message;
        String txnType;
        if (type == 2) {
            txnType = "CASH WITHDRAWAL";
            try {
                amount = Double.parseDouble(in.getStringExtra("AMOUNT"));
            } catch (RuntimeException e) {
                amount = 0;
            }
            if (amount <= 0) {
                ok = false;
                message = "Invalid amount";
            } else if (amount > balance) {
                ok = false;
                message = "Insufficient funds";
            } else {
                balance -= amount;
                BALANCES.put(mobile, balance);
                ROWS.get(mobile).add(row("Dr", amount, "MATM CW " + in.getStringExtra("TXN_ID")));
                message = "Transaction successful";
            }
        } else if (type == 4) {
            txnType = "BALANCE ENQUIRY";
            message = "Balance enquiry successful";
        } else if (type == 7) {
            txnType = "MINI STATEMENT";
            message = "Mini statement successful";
            List<MiniStatementModel> rows = ROWS.get(mobile);
            out.putParcelableArrayListExtra("LIST",
                    new ArrayList<>(rows.subList(Math.max(0, rows.size() - 10), rows.size())));
        } else {
            txnType = "TYPE " + type;
            ok = false;
            message = "Transaction type not supported";
        }
        String rrn = ok ? digits(12) : "";
        String fpId = ok ? "FP" + digits(14) : "";
        out.putExtra("TRANS_STATUS", ok);
        out.putExtra("MESSAGE", message);
        out.putExtra("TRANS_AMOUNT", ok ? amount : 0.0);
        out.putExtra("BALANCE_AMOUNT", balance);
        out.putExtra("RRN", rrn);
        out.putExtra("TRANS_TYPE", txnType);
        out.putExtra("FP_TRANS_ID", fpId);
        out.putExtra("TYPE", type);
        String merchant = String.valueOf(in.getStringExtra("MERCHANT_USERID"));
        if (!HISTORY.containsKey(merchant)) HISTORY.put(merchant, new ArrayList<String>());
        HISTORY.get(merchant).add(now() + " " + txnType + " " + String.format(Locale.ROOT, "%.2f", amount) + " "
                + (ok ? "SUCCESS RRN " + rrn : "FAILED " + message) + " " + in.getStringExtra("TXN_ID"));
        setResult(RESULT_OK, out);
        finish();
    }

    private static MiniStatementModel row(String txnType, double amount, String narration) {
        return new MiniStatementModel(now(), txnType, String.format(Locale.ROOT, "%.2f", amount), narration);
    }

    private static String now() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH).format(new Date());
    }

    private static String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(RANDOM.nextInt(10));
        return b.toString();
    }
}
