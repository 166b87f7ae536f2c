/*
 * Maps the payment-way text of a Gds to a PayType by looking for the marker substrings below.
 */
package app.util;

import com.gtdev5.geetolsdk.mylibrary.beans.Gds;
import com.gtdev5.geetolsdk.mylibrary.beans.PayType;

public class PayTypeUtils {

    public final static String PAYWAY_WECHAT = "[1]";
    public final static String PAYWAY_ZFB = "[2]";


    public static PayType getPayType(Gds gds) {
        PayType type;
        if (gds != null && gds.getPayway() != null) {
            // Both markers are checked first, so "[1][2]" gives BOTH_ZFB_WECHAT; matching is by
            // substring, so order and surrounding text do not matter, and no marker, a null gds or
            // a null payway gives NO_PAY.
            if (gds.getPayway().contains(PAYWAY_ZFB) && gds.getPayway().contains(PAYWAY_WECHAT)) {
                type = PayType.BOTH_ZFB_WECHAT;
            } else if (gds.getPayway().contains(PAYWAY_ZFB)) {
                type = PayType.ONLY_ZFB;
            } else if (gds.getPayway().contains(PAYWAY_WECHAT)) {
                type = PayType.ONLY_WECHAT;
            } else {
                type = PayType.NO_PAY;
            }
        } else {
            type = PayType.NO_PAY;
        }
        return type;
    }

}
