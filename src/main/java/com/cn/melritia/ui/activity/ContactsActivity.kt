/*
 * Shows the contacts list. It hosts a contacts fragment in the layout's container, below a back
 * button and a fixed title. Other code opens it through the companion start method.
 */
package com.cn.melritia.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.ui.base.BaseFragmentActivity
import com.cn.melritia.ui.fragment.InformationContactsFragment

class ContactsActivity : BaseFragmentActivity() {

    override fun getLayoutId() = R.layout.activity_contacts

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.back).setOnClickListener {
            MelritiaApplication.getInstance().finishActivity(this@ContactsActivity)
        }
        // The title text is fixed in code rather than taken from a string resource.
        findViewById<TextView>(R.id.title).text = "联系人"
        // The fragment is added only on a fresh start; a recreated activity keeps the restored
        // copy.
        if (savedInstanceState == null) {
            val fragment = InformationContactsFragment.newInstance()
            // The fragment is placed into the relativeLayout container. Because it is added, not
            // replaced, anything already in that container stays.
            supportFragmentManager.beginTransaction()
                .add(R.id.relativeLayout, fragment)
                .show(fragment)
                .commit()
        }
    }

    companion object {
        /**
         * JvmStatic lets Java callers use ContactsActivity.start(context) without going through
         * Companion.
         */
        @JvmStatic
        fun start(context: Context) {
            // No extras are passed, so the fragment is built only from newInstance's defaults.
            val intent = Intent(context, ContactsActivity::class.java)
            context.startActivity(intent)
        }
    }

}
