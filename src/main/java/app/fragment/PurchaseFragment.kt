/*
 * Shows a monthly and a yearly subscription card and starts the matching purchase through the
 * hosting MainActivity. Price texts are filled from that activity only when its bp reports
 * initialized; otherwise the layout keeps its own text. Card taps set two flags to opposite values
 * and swap the cards' stroke colors, and the purchase button reads those flags. The fragment
 * assumes its activity is a MainActivity, since every handler casts to it.
 */
package app.fragment

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.sc.ahyd.clean.R
import com.meltavik.cleaner.phonemaster.ui.MainActivity
import databinding.FragmentPurchaseBinding
import androidx.core.content.ContextCompat

class PurchaseFragment : Fragment() {
    private var _binding: FragmentPurchaseBinding? = null
    /**
     * This getter throws if it is read before onCreateView has assigned _binding.
     */
    val binding: FragmentPurchaseBinding
        get() = _binding!!
    private lateinit var viewModel: FragmentViewModel
    /**
     * Month is the default choice. Each card tap sets one flag true and the other false, so the
     * flags never agree.
     */
    var monthSelected = true
    var yearSelected = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentPurchaseBinding.inflate(inflater,container,false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this)[FragmentViewModel::class.java]

        // Every price line comes from MainActivity fields, so they are only touched when bp
        // reports initialized.
        if (((requireContext() as MainActivity).bp.isInitialized())) {
            binding.monthDescription.text =
                getString(R.string.monthText) + " " + (requireActivity() as MainActivity).monthPriceText + "/" + getString(R.string.justMonth) + " " + getString(R.string.monthTextSecond)
            binding.yearDescription.text =
                getString(R.string.monthText) + " " + (requireActivity() as MainActivity).yearPriceText + "/" + getString(R.string.justYear) + " " + getString(R.string.monthTextSecond)
            // The crossed-out full-year figure is twelve times monthPriceValue with priceSuffix
            // appended. For example, a monthPriceValue of 2 shows 24 followed by the suffix.
            binding.fullYearPrice.text = ((requireActivity() as MainActivity).monthPriceValue * 12).toString() + (requireActivity() as MainActivity).priceSuffix
            binding.fullYearPrice.paintFlags = binding.fullYearPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            binding.monthPrice.text = (requireActivity() as MainActivity).monthPriceText
            binding.yearPrice.text = (requireActivity() as MainActivity).yearPriceText
        }

        // Closing the page selects the "noads" tab in MainActivity.
        binding.closeButton.setOnClickListener {
            (requireActivity() as MainActivity).selectTab("noads")
        }

        binding.monthCard.setOnClickListener {
            monthSelected = true
            yearSelected = false
            // The selected card gets the highlight stroke and the other card is reset, so only one
            // card looks selected.
            binding.monthCard.strokeColor = ContextCompat.getColor(requireContext(), R.color.cardSelectedStrokeColor)
            binding.yearCard.strokeColor = ContextCompat.getColor(requireContext(), R.color.cardStrokeColor)
        }

        binding.yearCard.setOnClickListener {
            yearSelected = true
            monthSelected = false
            binding.yearCard.strokeColor = ContextCompat.getColor(requireContext(), R.color.cardSelectedStrokeColor)
            binding.monthCard.strokeColor = ContextCompat.getColor(requireContext(), R.color.cardStrokeColor)
        }

        binding.purchaseButton.setOnClickListener {
            // These two checks are independent, but because the flags are always opposite, exactly
            // one purchase call runs per tap.
            if (yearSelected)
                (requireActivity() as MainActivity).purchaseYear()
            if (monthSelected)
                (requireActivity() as MainActivity).purchaseMonth()
        }
    }

    companion object {
        /**
         * Takes no arguments and passes no Bundle; all price data is read from the activity at
         * view creation.
         */
        fun newInstance(): PurchaseFragment {
            return PurchaseFragment()
        }
    }
}
