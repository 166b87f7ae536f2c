/*
 * A BillingProcessor subclass that narrows the purchase callback to PurchaseInfo and adds a
 * non-blocking subscription-details lookup. Implementers of BillingHandler override only the
 * PurchaseInfo form, because the TransactionDetails form forwards to it. loadSubscriptionDetails
 * runs the blocking store query on a new thread and posts the result back to the main looper.
 */
package billing

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.PurchaseInfo
import com.anjlab.android.iab.v3.SkuDetails
import com.anjlab.android.iab.v3.TransactionDetails

/**
 * The app's BillingProcessor, with the asynchronous subscription-details call and the PurchaseInfo
 * form of the purchase callback that its callers use.
 */
class BillingManager(context: Context, licenseKey: String, handler: BillingHandler) :
    BillingProcessor(context, licenseKey, handler) {

    interface BillingHandler : IBillingHandler {
        fun onProductPurchased(productId: String, details: PurchaseInfo?)

        /**
         * A null TransactionDetails arrives as a null PurchaseInfo.
         */
        override fun onProductPurchased(productId: String, details: TransactionDetails?) =
            onProductPurchased(productId, details?.purchaseInfo)
    }

    interface SkuDetailsListener {
        fun onSkuDetailsLoaded(skuDetails: MutableList<SkuDetails>?)
        fun onSkuError(errorMessage: String?)
    }

    /** Asks the store off the main thread and answers the listener on the main thread. */
    fun loadSubscriptionDetails(productId: String, listener: SkuDetailsListener) {
        // The handler is bound to the main looper, so both listener methods run on the main
        // thread.
        val mainHandler = Handler(Looper.getMainLooper())
        // Every call starts a new thread. Nothing cancels it or checks whether the listener is
        // still wanted.
        Thread {
            val details = getSubscriptionListingDetails(arrayListOf(productId))
            mainHandler.post {
                // A null result from the store query is reported as an error. An empty list counts
                // as loaded.
                if (details == null) listener.onSkuError("Failed to load SKU details for $productId")
                else listener.onSkuDetailsLoaded(details)
            }
        }.start()
    }
}
