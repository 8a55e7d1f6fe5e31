/*
 * Reads its enable flag from arguments and sets the title and button text from it; the rule texts
 * are fixed. A tap only forwards to the hosting activity, so this fragment changes no mode itself.
 */
package com.netease.uurouter.minor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.MinorModeIntroBinding
import com.netease.uurouter.R
import com.ps.framework.view.ThrottledClickListener

/**
 * Intro of minor mode with its rules and one button that turns the mode on or off. The host
 * activity implements Listener and decides what the button leads to.
 */
class ModeSwitchFragment : Fragment() {

    companion object {
        private const val EXTRA_ENABLE = "enable"

        /**
         * The flag goes into arguments so it survives when the fragment is recreated.
         */
        @JvmStatic
        fun newInstance(enable: Boolean): ModeSwitchFragment {
            val args = Bundle()
            args.putBoolean(EXTRA_ENABLE, enable)
            val fragment = ModeSwitchFragment()
            fragment.arguments = args
            return fragment
        }
    }

    interface Listener {
        fun onActionClick()
    }

    private lateinit var binding: MinorModeIntroBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MinorModeIntroBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Defaults to true when the arguments lack the flag.
        val enable = requireArguments().getBoolean(EXTRA_ENABLE, true)
        binding.title.setText(if (enable) R.string.minor_mode else R.string.minor_mode_enable)
        binding.instructions.setText(R.string.minor_mode_instructions)
        binding.minorModeRule1.setText(R.string.minor_mode_rule_1)
        binding.minorModeRule2.setText(R.string.minor_mode_rule_2)
        binding.button.setText(if (enable) R.string.enable_minor_mode else R.string.close_minor_mode)
        binding.button.setOnClickListener(object : ThrottledClickListener() {
            override fun onViewClick(v: View) {
                (activity as? Listener)?.onActionClick()
            }
        })
    }
}
