/*
 * Stand-in for the app store's in-app billing service (the store cannot be reached from this build).
 * Used by MyApplication (is "Pro" owned?) and the Pro screen (buy). The store is not rebuilt: this
 * stand-in owns nothing and refuses every purchase, so the Pro state read through it is always
 * unpaid; no main code, setting, date or start changes that. Only test code may mark a product as
 * owned, through the package-private {@link BillingService#owned} set (tests must clear it again).
 */
package com.seldavio.utils.vending;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class BillingService {

    /** Store response codes this stand-in answers with. */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    /**
     * Product ids the store reports as owned. Test seam: empty in the app, filled only by tests.
     */
    static final Set<String> owned = new HashSet<>();

    private BillingService() {
    }

    /** Whether the store reports the product as bought by this user. */
    public static boolean isOwned(Context context, String productId) {
        return owned.contains(productId);
    }

    /** Asks the store to buy the product. This stand-in never completes a purchase. */
    public static IabResult purchase(Activity activity, String productId) {
        if (owned.contains(productId)) {
            return new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned");
        }
        return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                "In-app billing is not available");
    }
}
