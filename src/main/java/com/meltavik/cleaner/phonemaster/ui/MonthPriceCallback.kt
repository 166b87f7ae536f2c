package com.meltavik.cleaner.phonemaster.ui

import com.anjlab.android.iab.v3.SkuDetails

import billing.BillingManager

class MonthPriceCallback(val activity: com.meltavik.cleaner.phonemaster.ui.MainActivity) :
    BillingManager.SkuDetailsListener {
    override fun onSkuDetailsLoaded(skuDetails: MutableList<SkuDetails>?) {
        skuDetails?.map { skuDetails ->
            activity.monthPriceText = skuDetails.priceText
            activity.monthPriceValue = skuDetails.priceValue
            activity.priceSuffix =
                activity.monthPriceText.substring(activity.monthPriceText.length - 1)
        }
    }

    override fun onSkuError(errorMessage: String?) {
    }
}
