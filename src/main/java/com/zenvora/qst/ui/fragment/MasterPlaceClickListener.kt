/*
 * Switches the host MainActivity to the footer_community page; the cast requires the fragment to
 * be attached to a MainActivity.
 */
package com.zenvora.qst.ui.fragment

import android.view.View
import com.zenvora.qst.R
import com.zenvora.qst.ui.activity.MainActivity

class MasterPlaceClickListener(val handler: MasterPlaceResponseHandler) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        (handler.fragment.activity as MainActivity).setFragment(R.id.footer_community)
    }
}
