/*
 * Bottom-anchored dialog that shows the favourite contracts from FutureService whose instNm is
 * non-null in a three-column grid, or an empty-state layout when none qualify. onCreate filters
 * the list, sets the divider, empty view and grid visibility from the filtered size, then pads the
 * list with blank entries before handing it to the adapter. Tapping a real entry dismisses the
 * dialog and passes the item to the listener stored by setOnClickListener.
 */
package com.zenvora.qst.ui.dialog

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseDialog
import com.zenvora.qst.commen.showElseGone
import com.zenvora.qst.model.FavorInst
import com.zenvora.qst.ui.adapter.FavortContractAdapter
import com.zenvora.qst.ui.service.FutureService
import com.zenvora.qst.ui.view.GridItemDecoration
import com.zenvora.qst.util.OnClickListener

class OptionContractsDialog(context: Context) : BaseDialog(context) {

    private var listener: OnClickListener? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_option_contracts
    }

    /**
     * Full width plus bottom gravity makes the dialog sit as a sheet along the screen's bottom
     * edge.
     */
    override fun setWindowParams() {
        window?.let {
            val lp = it.attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                gravity = Gravity.BOTTOM
            }
            it.attributes = lp
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tv_search).setOnClickListener {
            // The search route opens while this dialog stays open.
            ARouter.getInstance().build("/market/stock-search").navigation()
        }
        val adapter = FavortContractAdapter()
        val favorInst = mutableListOf<FavorInst>()
        // Entries with a null instNm are dropped, and the visibility checks below run before
        // padding, so blank items never make the grid appear.
        FutureService.favorStocks.forEach {
            if ((it.instNm) != null) {
                favorInst.add(it)
            }
        }

        findViewById<View>(R.id.view_split).showElseGone {
            favorInst.isNotEmpty()
        }

        findViewById<LinearLayout>(R.id.ll_empty).showElseGone {
            favorInst.isEmpty()
        }

        findViewById<RecyclerView>(R.id.rcv_view).showElseGone {
            favorInst.isNotEmpty()
        }

        // Pad with blank items so the last grid row is full
        if (favorInst.size % 3 != 0) {
            // Example: 4 items give 4 % 3 = 1, so 2 blanks are added for a total of 6.
            repeat(3 - (favorInst.size % 3)) {
                favorInst.add(FavorInst(""))
            }
        }

        adapter.setNewData(favorInst)
        adapter.setOnItemClickListener { _, _, position ->
            val item = favorInst[position]
            // Padding blanks have an empty instNm, so taps on them do nothing.
            if (TextUtils.isEmpty(item.instNm)) {
                return@setOnItemClickListener
            }
            dismiss()
            // Nothing is notified if no listener was set before the tap.
            listener?.click(0, item)
        }

        findViewById<RecyclerView>(R.id.rcv_view).layoutManager =GridLayoutManager(context,3)
        findViewById<RecyclerView>(R.id.rcv_view).addItemDecoration(GridItemDecoration(context))
        findViewById<RecyclerView>(R.id.rcv_view).adapter = adapter

        findViewById<ImageView>(R.id.iv_chose).setOnClickListener {
            dismiss()
        }
    }

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }
}
