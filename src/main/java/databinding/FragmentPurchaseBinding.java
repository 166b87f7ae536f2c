/*
 * Inflates fragment_purchase and resolves its nine views once: the month and year descriptions and
 * prices, the full-year price, the close and purchase controls, and the two MaterialCardView plan
 * cards. closeButton and purchaseButton are typed only as View, so any element type works for
 * them. The TextView and card fields must match their layout elements, or the assignment throws
 * ClassCastException.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.meltavik.cleaner.phonemaster.R;

/** View binding of layout fragment_purchase, written by hand (no data-binding compiler here). */
public final class FragmentPurchaseBinding {
    public final View root;
    public final TextView monthDescription;
    public final TextView yearDescription;
    public final TextView fullYearPrice;
    public final TextView monthPrice;
    public final TextView yearPrice;
    public final View closeButton;
    public final View purchaseButton;
    public final MaterialCardView monthCard;
    public final MaterialCardView yearCard;

    private FragmentPurchaseBinding(View root) {
        this.root = root;
        this.monthDescription = root.findViewById(R.id.month_description);
        this.yearDescription = root.findViewById(R.id.year_description);
        this.fullYearPrice = root.findViewById(R.id.full_year_price);
        this.monthPrice = root.findViewById(R.id.month_price);
        this.yearPrice = root.findViewById(R.id.year_price);
        this.closeButton = root.findViewById(R.id.close_button);
        this.purchaseButton = root.findViewById(R.id.purchase_button);
        this.monthCard = root.findViewById(R.id.month_card);
        this.yearCard = root.findViewById(R.id.year_card);
    }

    public View getRoot() {
        return root;
    }

    public static FragmentPurchaseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent, if given, only supplies layout params here, because attachToParent false
        // keeps the inflater from adding the view.
        View root = inflater.inflate(R.layout.fragment_purchase, parent, false);
        if (attachToParent) {
            // Attaching is done by hand when asked, so a null parent is only allowed when
            // attachToParent is false.
            parent.addView(root);
        }
        return new FragmentPurchaseBinding(root);
    }
}
