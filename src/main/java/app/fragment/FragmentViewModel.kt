/*
 * Empty ViewModel, which PurchaseFragment obtains scoped to itself.
 */
package app.fragment

import androidx.lifecycle.ViewModel

class FragmentViewModel: ViewModel() {


}
