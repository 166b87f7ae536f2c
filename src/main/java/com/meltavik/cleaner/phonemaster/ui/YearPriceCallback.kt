/*
 * Receives the loaded "year" subscription details and copies the price text into
 * MainActivity.yearPriceText. With several entries the last one wins, and errors are ignored.
 */
package com.meltavik.cleaner.phonemaster.ui

import com.anjlab.android.iab.v3.SkuDetails

import billing.BillingManager

class YearPriceCallback(val activity: com.meltavik.cleaner.phonemaster.ui.MainActivity) :
    BillingManager.SkuDetailsListener {
    override fun onSkuDetailsLoaded(skuDetails: MutableList<SkuDetails>?) {
        skuDetails?.forEach { details ->
            activity.yearPriceText = details.priceText

        }
    }

    override fun onSkuError(errorMessage: String?) {
    }
}
