/*
 * Every screen here inherits one onCreateView that returns a new, empty FrameLayout built on the
 * inflater's context, so the screens differ only by class. No layout is inflated and container is
 * not used, so each screen's view is just a blank frame that fills whatever space the container
 * gives it.
 */
package fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

/**
 * The screens MainActivity.selectTab adds into cl_main. Each shows an empty view; the view lets
 * selectTab find the visible one to hide.
 */
open class TabFragment : Fragment() {
    /**
     * A new frame on every call, so a screen whose view is destroyed and created again gets a
     * fresh empty one.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)
}

class SplashFragment : TabFragment()
class OptimizeFragment : TabFragment()
class EnergySavingFragment : TabFragment()
class MineFragment : TabFragment()
class CleanFragment : TabFragment()
class CleanAnimFragment : TabFragment()
class CoolCpuFragment : TabFragment()
class CoolCpuAnimFragment : TabFragment()
class AppsManagerFragment : TabFragment()
class NormalModeFragment : TabFragment()
class ExtremeModeFragment : TabFragment()
class ExtremeModeAnimFragment : TabFragment()
class UltraModeFragment : TabFragment()
class UltraModeAnimFragment : TabFragment()
class NoAdsFragment : TabFragment()
