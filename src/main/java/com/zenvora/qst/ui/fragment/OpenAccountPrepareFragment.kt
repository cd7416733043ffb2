/*
 * Shows a banner of advertisements and a button that opens InviteCodeActivity. initView wires the
 * button, installs the banner's image loader and then requests the ads, whose success callback
 * hands ADSBean items to the banner for Glide to draw.
 */
package com.zenvora.qst.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseFragment
import com.zenvora.qst.model.ADSBean
import com.zenvora.qst.ui.activity.InviteCodeActivity
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeBy
import com.youth.banner.loader.ImageLoader
import kotlinx.android.synthetic.main.fragment_open_account_prepare.*

class OpenAccountPrepareFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_open_account_prepare
    }

    override fun initView() {
        super.initView()
        tv_open_account.setOnClickListener {
            var intent = Intent(context,InviteCodeActivity::class.java)
            startActivity(intent)
        }
        // The image loader is installed before the request starts, so it is in place when the
        // success callback calls setImages.
        initBanner()
        loadData()
    }

    private fun initBanner() {
        view_banner?.let { banner ->
            banner.setImageLoader(object :ImageLoader(){
                override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
                    // Items that are not ADSBean are skipped, and the default drawable serves both
                    // while loading and on failure.
                    if (path is ADSBean){
                        Glide.with(banner.context)
                                .load(path.img)
                                .apply(RequestOptions.placeholderOf(R.drawable.drawable_default_img).error(R.drawable.drawable_default_img))
                                .into(imageView)
                    }
                }

            })
        }
    }

    private fun loadData() {
        // The subscription is disposed on ON_DESTROY; on error the trace is only printed and the
        // banner gets no images.
        RetrofitManager.model.getConfigsByModule("qsb-app","open-account-ads")
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError().subscribeBy(onError = {it.printStackTrace()}){
                    val ads = ArrayList<ADSBean>();
                    val ads_Array =  it.optJSONObject("info").optJSONObject("data").optJSONArray("ads")
                    val gson = Gson()
                    for(i in 0 until  ads_Array.length()){

                        // Each element is turned back into a JSON string and parsed by Gson, so
                        // banner order follows array order.
                        ads.add(gson.fromJson(ads_Array.getJSONObject(i).toString(),ADSBean::class.java))
                    }
                    view_banner.setImages(ads)
                    view_banner.start()

                }
    }


}
