package com.ixranix.droidcar;

import android.app.Application;
import android.content.Context;

import com.seldavio.utils.vending.BillingService;

/**
 * Application class (named in the manifest). It holds the PRO state: whether the "Pro" purchase
 * is owned. The state lives with the store's billing service, not in the app, and getInstance
 * asks for it again on every call, so screens that call it in onResume see a purchase made in
 * the Pro screen at once.
 */
public class MyApplication extends Application {

    /** Product id of the Pro purchase in the store. */
    public static final String SKU_PRO = "pro";

    private boolean mPro;

    /**
     * Returns the application object with its PRO state read again from the billing service.
     */
    public static MyApplication getInstance(Context context) {
        MyApplication app = (MyApplication) context.getApplicationContext();
        app.mPro = BillingService.isOwned(app, SKU_PRO);
        return app;
    }

    /** True when the Pro purchase is owned. */
    public boolean getState() {
        return mPro;
    }
}
