package com.zenroro.locket.photo.frame.couple.billing;

import android.content.Intent;

public class InAppBillingHandler {

    /**
     * Explicit intent for binding the Play Store's in-app billing service (AIDL version 3).
     */
    public static Intent getBindServiceIntent() {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        return intent;
    }
}
