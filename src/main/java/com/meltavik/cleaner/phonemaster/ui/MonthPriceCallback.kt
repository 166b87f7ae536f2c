/*
 * Receives the loaded details for the "month" subscription and copies its price text, its numeric
 * price and the text's last character into MainActivity's fields. With several entries, the last
 * one wins.
 */
package com.meltavik.cleaner.phonemaster.ui

import com.anjlab.android.iab.v3.SkuDetails

import billing.BillingManager

class MonthPriceCallback(val activity: com.meltavik.cleaner.phonemaster.ui.MainActivity) :
    BillingManager.SkuDetailsListener {
    override fun onSkuDetailsLoaded(skuDetails: MutableList<SkuDetails>?) {
        skuDetails?.forEach { details ->
            activity.monthPriceText = details.priceText
            activity.monthPriceValue = details.priceValue
            activity.priceSuffix =
                activity.monthPriceText.substring(activity.monthPriceText.length - 1)
        }
    }

    override fun onSkuError(errorMessage: String?) {
    }
}
