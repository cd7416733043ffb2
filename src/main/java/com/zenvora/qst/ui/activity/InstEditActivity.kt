/*
 * Loads a copy of the favourites into InstEditAdapter and keeps the select-all box and the delete
 * label in step with the adapter's selection count. Changes arrive through the adapter's listener
 * or the select-all box, and both end in showSelection.
 */
package com.zenvora.qst.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.ui.adapter.InstEditAdapter
import com.zenvora.qst.ui.service.FutureService
import kotlinx.android.synthetic.main.activity_inst_edit.*

/**
 * Edits the favourites (the list the favourites tab keeps): pin, delete one, or select and delete;
 * each change goes to the server.
 */
@Route(path = "/market/edit-inst/")
class InstEditActivity : BaseActivity() {

    private val adapter = InstEditAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inst_edit)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        rv_inst_edit.layoutManager = LinearLayoutManager(this)
        rv_inst_edit.adapter = adapter
        // Wrapping the list in a new ArrayList means that edits in the adapter do not alter the
        // list FutureService returned.
        adapter.setNewData(ArrayList(FutureService.getFavorStocks()))
        adapter.setOnSelectChangeListener(object : InstEditAdapter.OnSelectChangeListener {
            override fun onSelectChange(total: Int, current: Int) = showSelection(total, current)
        })
        cb_select_all.setOnClickListener {
            if (cb_select_all.isChecked) adapter.selectAll() else adapter.cancelAll()
            // Reports all or none as selected: with 4 rows, ticking gives 删除(4) and unticking
            // gives 删除.
            showSelection(adapter.data.size, if (cb_select_all.isChecked) adapter.data.size else 0)
        }
        tv_delete.setOnClickListener { adapter.delete() }
    }

    private fun showSelection(total: Int, current: Int) {
        // An empty list keeps the box unticked even though 0 equals 0; with 5 rows, 5 selected
        // ticks it and 4 clears it.
        cb_select_all.isChecked = total > 0 && current == total
        // For example, 3 selected shows 删除(3), while 0 shows plain 删除.
        tv_delete.text = if (current > 0) "删除($current)" else "删除"
    }
}
