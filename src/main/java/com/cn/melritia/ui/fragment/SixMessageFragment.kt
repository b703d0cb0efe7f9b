/*
 * Shows the message tab layout and opens ContactsActivity when the contacts text is tapped;
 * newInstance builds the fragment with no arguments.
 */
package com.cn.melritia.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.cn.melritia.R
import com.cn.melritia.ui.activity.ContactsActivity
import com.cn.melritia.ui.base.BaseFragment

class SixMessageFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.six_fragment_message
    }

    override fun initViews(rootView: View?, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tv_contacts).setOnClickListener {
            ContactsActivity.start(requireContext())
        }
    }

    companion object {
        fun newInstance(): SixMessageFragment {
            return SixMessageFragment()
        }
    }
}
