/*
 * Stand-in for the payment service the channel hands an order to (the pay apps and their
 * billing): it answers unpaid. Only a test's own call (setPaidForTest) makes it answer paid.
 */
package com.cs.csgamesdk.pay;

import android.app.Activity;
import android.util.Log;

public class CSPayment {
    private static boolean paidForTest;

    public interface PayListener {
        void onResult(boolean paid);
    }

    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static void pay(Activity activity, String orderId, String amount, PayListener listener) {
        Log.i("CSPayment", "order " + orderId + " amount " + amount + (paidForTest ? ": paid" : ": unpaid"));
        listener.onResult(paidForTest);
    }
}
