/*
 * Searches locally stored instrument categories and opens the order screen for the one the user
 * taps. It also shows recent picks while the search box is empty, and a horizontal row of hot
 * futures fetched from the server. onCreate builds both lists, onInit triggers the futures
 * request, and onResume reloads the saved history from ACache into the main adapter. Each text
 * change either runs searchStock or switches the main list back to history. Both lists forward the
 * tab position and account username taken from the launching intent.
 */
package com.zenvora.qst.ui.activity

import android.arch.lifecycle.Lifecycle
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.garviria.qxtquote.bean.Category
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.commen.ACache
import com.zenvora.qst.commen.CategorySQLiteHelper
import com.zenvora.qst.commen.gone
import com.zenvora.qst.commen.show
import com.zenvora.qst.ui.adapter.HotFuturesAdapter
import com.zenvora.qst.ui.adapter.InstSearchAdapter
import com.zenvora.qst.ui.view.DividerItemDecoration
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeListInfoResp
import kotlinx.android.synthetic.main.activity_inst_search.*

@Route(path = "/market/stock-search")
class InstSearchActivity : BaseActivity() {
    // Read once in initView and passed unchanged to the order screen by both click handlers.
    private var tabPos = 0
    private var accountUsername :String? = null
    // Duplicates are dropped according to Category's equals and hashCode, and a HashSet keeps no
    // order, so the order of shown history is not fixed.
    private val searchHistory = HashSet<Category>()
    // Cleared at the start of every search and whenever the box becomes empty.
    private val searchResult = ArrayList<Category>()
    var adapter: InstSearchAdapter? = null
    private lateinit var futureAdapter: HotFuturesAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inst_search)
        initView()
        initHotAdapter()
    }

    override fun onInit() {
        super.onInit()
        getFuture()
    }

    override fun onResume() {
        super.onResume()
        // The type check skips the reload when nothing is stored under this key or the stored
        // object is not a HashSet.
        val history = ACache.get(context).getAsObject("history")
        if (history is HashSet<*> ) {
            // Unchecked cast that assumes every stored element is a Category.
            searchHistory.clear(); searchHistory.addAll(history as HashSet<Category>)
            adapter?.setNewData(ArrayList<Category>(searchHistory))
        }
    }

    private fun getFuture() {
        RetrofitManager.model.getFutures().filterApiError()
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribeListInfoResp({
                // Each server entry is matched by code to a locally stored category, and the
                // server name fills in instNm only when the local one is null, so every entry ends
                // up in the row.
                val list = arrayListOf<Category>()
                it.list.forEach {
                    val category = CategorySQLiteHelper.getCategoryWithInst(it.code)
                    if (null != category.instNm) {
                        list.add(category)
                    } else {
                        category.instNm = it.name
                        list.add(category)
                    }
                }
                futureAdapter.setNewData(list)
            }, {
                // TODO 当查询期货信息失败时的弹窗
            })
    }

    private fun initHotAdapter() {
        futureAdapter = HotFuturesAdapter(this@InstSearchActivity)
        rv_futures.layoutManager = LinearLayoutManager(this@InstSearchActivity, LinearLayoutManager.HORIZONTAL, false)

        rv_futures.addItemDecoration(
            DividerItemDecoration(
                this@InstSearchActivity, 0,
                20f, R.color.white
            )
        )
        rv_futures.adapter = futureAdapter
        futureAdapter.setOnItemClickListener { _, _, i ->
            val item = futureAdapter.getItem(i)
            // The type check ignores taps where getItem returns nothing usable.
            if(item is Category){
                    ARouter.getInstance().build("/market/order")
                        .withInt("extra_tab_position", tabPos)
                        .withString("extra_account_username", accountUsername)
                        .withSerializable("category",item).navigation()
            }

        }
    }

    private fun initView() {
        // Falls back to tab 0 when the extra is absent.
        tabPos = intent.getIntExtra("extra_tab_position", 0)
        accountUsername = intent.getStringExtra("extra_account_username")
        recyclerView.layoutManager = LinearLayoutManager(this@InstSearchActivity)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.addItemDecoration(DividerItemDecoration(this@InstSearchActivity, color = R.color.split_line))
        adapter = InstSearchAdapter()
        // The chosen category is added to history and saved before navigating, so onResume finds
        // it when the user returns.
        adapter?.setOnItemClickListener { clickedAdapter, _, position ->
            val category = clickedAdapter.getItem(position) as Category
            searchHistory.add(category)
            ACache.get(context).put("history",searchHistory)
            ARouter.getInstance().build(Uri.parse("/market/order"))
                .withSerializable("category", category)  // 合约对象
                .withInt("extra_tab_position", tabPos)
                .withString("extra_account_username", accountUsername)
                .navigation()

            // Emptying the box fires onTextChanged with blank text, which switches the list back
            // to the history view.
            search_bar.setText("")
        }
        recyclerView.adapter = adapter

        tv_finish.setOnClickListener { finish() }
        iv_delete.setOnClickListener {
            // Clears both the in-memory set and the saved copy, so the next onResume does not
            // bring the old entries back.
            searchHistory.clear()
            ACache.get(context).put("history",searchHistory)
            adapter?.setNewData(ArrayList<Category>(searchHistory))
        }

        search_bar.let {
            it.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    tv_no_search_result.visibility = View.GONE
                    // The text is trimmed, so input made only of spaces counts as empty and shows
                    // history instead of searching.
                    if (s.toString().trim().isNotEmpty()) {
                        searchStock(s.toString().trim())
                    } else {
                        searchResult.clear()
                        tv_header.text = "最近搜索"
                        iv_delete.visibility = View.VISIBLE
                        adapter?.setNewData(ArrayList<Category>(searchHistory))
                    }
                }

                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }
            })
        }
    }


    // Scans every stored category and keeps those whose inst or instNm contains the query as a
    // case-sensitive substring. For example, the query "ab" matches inst "xab1", and it matches a
    // category with a null instNm only through inst.
    private fun searchStock(query: String) {
        searchResult.clear()
        CategorySQLiteHelper.getAllCategories()?.forEach {
            if (it.inst.contains(query) || it.instNm?.contains(query) == true) {
                // The header and delete icon switch to result mode only when at least one category
                // matches.
                tv_header.text = "搜索结果"
                iv_delete.visibility = View.GONE
                searchResult.add(it)
                if (searchResult.size == 0) {
                    tv_no_search_result.visibility = View.VISIBLE
                }
            }
        }
        // When nothing matches, a fresh empty list is shown with the no-result text, and the
        // header keeps its previous value.
        if (searchResult.size > 0) {
            tv_no_search_result.gone()
            adapter?.setNewData(searchResult)
        } else {
            adapter?.setNewData(ArrayList<Category>())
            tv_no_search_result.show()
        }
    }
}
