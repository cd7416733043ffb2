/*
 * Lists the instruments for one drawer tab. The data given takes precedence; without it, a
 * database query chosen by key fills the list. getInstance stores key and data before any view
 * exists, and initView hands them to the InstAdapter. setData replaces the list and shows it at
 * once only if the view is ready. A tap marks the row, redraws, and passes the instrument to the
 * listener.
 */
package com.zenvora.qst.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import com.garviria.qxtquote.bean.Category
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseFragment
import com.zenvora.qst.commen.CategorySQLiteHelper
import com.zenvora.qst.ui.adapter.InstAdapter
import kotlinx.android.synthetic.main.fragment_inst_quote.*

/**
 * One tab of the instrument drawer: the given instruments (favourites), the main contracts
 * (key extra_category_list_main) or one exchange's (key = its code). A tap marks the row and
 * hands its instrument to the listener.
 */
class InstFragment : BaseFragment() {

    interface OnInstChooseListener {
        fun instChoose(category: Category)
    }

    private var key: String? = null
    private var data: List<Category>? = null
    private var listener: OnInstChooseListener? = null
    private val adapter = InstAdapter()

    // Returns the fragment so the call can be chained after getInstance.
    fun setOnInstChooseListener(listener: OnInstChooseListener): InstFragment {
        this.listener = listener
        return this
    }

    fun setData(data: List<Category>) {
        this.data = data
        // Before the view is prepared, the list is only kept, and initView shows it later.
        if (isViewPrepared()) adapter.setNewData(data)
    }

    override fun getLayoutId() = R.layout.fragment_inst_quote

    override fun initView() {
        super.initView()
        rv_inst_quote.layoutManager = LinearLayoutManager(context)
        rv_inst_quote.adapter = adapter
        // Data given wins over key; with neither, the adapter receives null.
        adapter.setNewData(data ?: key?.let {
            if (it == "extra_category_list_main") CategorySQLiteHelper.getMainCategories() else CategorySQLiteHelper.getCategoriesWithExch(it)
        })
        adapter.setOnItemClickListener { _, _, position ->
            adapter.selectedPosition = position
            // Every row is redrawn so that the previously marked row is drawn again as well.
            adapter.notifyDataSetChanged()
            // A position with no item skips the listener.
            adapter.getItem(position)?.let { listener?.instChoose(it) }
        }
    }

    companion object {
        fun getInstance(key: String? = null, data: List<Category>? = null) = InstFragment().apply {
            this.key = key
            this.data = data
        }
    }
}
