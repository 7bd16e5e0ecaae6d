package com.seldavio.utils.vending;

import com.ixranix.droidcar.MyApplication;

import org.junit.rules.ExternalResource;

/**
 * Test code only: marks the Pro purchase as owned in the billing stand-in for each test of a class that uses it
 * ({@code @Rule public PaidRule paid = new PaidRule();}), and clears it afterwards.
 */
public class PaidRule extends ExternalResource {
    @Override
    protected void before() {
        BillingService.owned.add(MyApplication.SKU_PRO);
    }

    @Override
    protected void after() {
        BillingService.owned.clear();
    }
}
