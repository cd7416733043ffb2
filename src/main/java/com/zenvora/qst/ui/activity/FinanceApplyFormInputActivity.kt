/*
 * Collects an account name and an ID number for a finance application, checks them locally, saves
 * them with Hawk and posts them to the server under APPLY_INFO. Values saved by an earlier submit
 * prefill both fields on entry. Two identical text watchers then keep the submit button's
 * clickability and its red or pink background in step with whether both fields are non-empty. A
 * successful response opens the signing screen with the returned unsigned form URL, started for
 * result with request code 123, and onActivityResult closes this form when that screen returns
 * RESULT_OK.
 */
package com.zenvora.qst.ui.activity

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.orhanobut.hawk.Hawk
import com.garviria.ejc.utils.TimeFormatUtils
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.commen.showLongToast
import com.zenvora.qst.util.AntiShakeUtils
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeBy

@Route(path = "/mine/finance_apply_form_input")
class FinanceApplyFormInputActivity : BaseActivity() {
    /**
     * The layout must be set before initView, because every step in initView looks up views with
     * findViewById.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_finance_apply_input)

        initView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 123 is the request code passed to navigation in the submit callback. Only RESULT_OK from
        // the signing screen closes this form, so a cancelled signing leaves the form open for
        // another try.
        if (resultCode == Activity.RESULT_OK && requestCode == 123) {
            finish()
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun initView() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        // Both keys are written by the submit click before the request is sent. They are present
        // after any submit that passed the local checks, even if the server call then failed.
        // setText runs before the watchers are attached, so the prefill does not trigger them.
        // This branch only sets the red background and does not touch isClickable.
        if (Hawk.get<String>("accountName") != null && Hawk.get<String>("idNo") != null) {
            findViewById<EditText>(R.id.et_input_username).setText(Hawk.get<String>("accountName"))
            findViewById<EditText>(R.id.et_input_identity_num).setText(Hawk.get<String>("idNo"))

            findViewById<TextView>(R.id.tv_submit_identity_info).background =
                    ContextCompat.getDrawable(
                            this, R.drawable.shape_circle_rectangle_red
                    )
        } else {
            findViewById<TextView>(R.id.tv_submit_identity_info).background =
                    ContextCompat.getDrawable(
                            this, R.drawable.shape_circle_rectangle_pink
                    )
        }

        // The apply date comes from the device clock at setup and is not refreshed while the
        // screen stays open.
        findViewById<TextView>(R.id.tv_apply_time).text =
                "申请日期：${TimeFormatUtils.getServiceTime(System.currentTimeMillis())}"

        findViewById<EditText>(R.id.et_input_username).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Both fields are re-read on every change to this one. For example, clearing the name
            // while the ID is filled makes the button unclickable and pink. The watcher on the ID
            // field repeats the same logic, so any change must be made in both places.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (findViewById<EditText>(R.id.et_input_username).text.isNotEmpty() &&
                        findViewById<EditText>(R.id.et_input_identity_num).text.isNotEmpty()) {
                    findViewById<TextView>(R.id.tv_submit_identity_info).isClickable = true
                    findViewById<TextView>(R.id.tv_submit_identity_info).background =
                            ContextCompat.getDrawable(
                                    this@FinanceApplyFormInputActivity, R
                                            .drawable.shape_circle_rectangle_red
                            )
                } else {
                    findViewById<TextView>(R.id.tv_submit_identity_info).isClickable = false
                    findViewById<TextView>(R.id.tv_submit_identity_info).background =
                            ContextCompat.getDrawable(
                                    this@FinanceApplyFormInputActivity, R
                                            .drawable.shape_circle_rectangle_pink
                            )
                }
            }
        })

        findViewById<EditText>(R.id.et_input_identity_num).addTextChangedListener(
                object : TextWatcher {
                    override fun afterTextChanged(p0: Editable?) {

                    }

                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                    }

                    // Same rule as the name watcher, so typing in either field re-evaluates both.
                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        if (findViewById<EditText>(R.id.et_input_username).text.isNotEmpty() &&
                                findViewById<EditText>(R.id.et_input_identity_num).text.isNotEmpty()) {
                            findViewById<TextView>(R.id.tv_submit_identity_info).isClickable = true
                            findViewById<TextView>(R.id.tv_submit_identity_info).background =
                                    ContextCompat.getDrawable(
                                            this@FinanceApplyFormInputActivity, R
                                                    .drawable.shape_circle_rectangle_red
                                    )
                        } else {
                            findViewById<TextView>(R.id.tv_submit_identity_info).isClickable = false
                            findViewById<TextView>(R.id.tv_submit_identity_info).background =
                                    ContextCompat.getDrawable(
                                            this@FinanceApplyFormInputActivity, R
                                                    .drawable.shape_circle_rectangle_pink
                                    )
                        }
                    }
                }
        )

        findViewById<TextView>(R.id.tv_submit_identity_info).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                // Returns early when AntiShakeUtils flags this tap for the 1500 interval, which
                // keeps a quick repeat from sending the request twice.
                if (AntiShakeUtils.isInvalidClick(p0, 1500)) return

                // 给出上行的信息检测结果
                if (findViewById<EditText>(R.id.et_input_username).text.length > 5) {
                    // Reached when the name is longer than five characters. A six-character name
                    // shows this toast, and nothing is saved or sent.
                    this@FinanceApplyFormInputActivity.showLongToast("对不起，户名格式错误")
                    return
                }

                // Only the ID length is checked, and it must be exactly 15 or 18. For example, a
                // 17-character entry is rejected, while any 18 characters pass.
                if (findViewById<EditText>(R.id.et_input_identity_num).text.length != 15 &&
                        findViewById<EditText>(R.id.et_input_identity_num).text.length != 18) {
                    this@FinanceApplyFormInputActivity.showLongToast(
                            "对不起，身份证号码格式错误")
                    return
                }

                // The values are saved before the request. The next visit prefills them even if
                // the server call fails.
                Hawk.put("accountName", findViewById<EditText>(R.id.et_input_username).text.toString())
                Hawk.put("idNo", findViewById<EditText>(R.id.et_input_identity_num).text.toString())

                // The request body uses the same two keys as the Hawk entries.
                val map = HashMap<String, Any>()
                map["accountName"] = findViewById<EditText>(R.id.et_input_username).text.toString()
                map["idNo"] = findViewById<EditText>(R.id.et_input_identity_num).text.toString()

                // bindUntilEvent drops the subscription on ON_DESTROY, so the callbacks never run
                // against a destroyed screen. Errors, including those from filterApiError, show
                // the retry toast. On success, the route carries info.applyTableNoSignUrl as
                // formUrl, and request code 123 ties the result back to onActivityResult.
                RetrofitManager.model
                        .urlToServer("APPLY_INFO", map)
                        .bindUntilEvent(this@FinanceApplyFormInputActivity, Lifecycle.Event.ON_DESTROY)
                        .filterApiError()
                        .subscribeBy(onError = {
                            this@FinanceApplyFormInputActivity.showLongToast("提交失败，请重新提交")
                        }, onNext = {
                            ARouter.getInstance().build("/mine/finance-apply-form-sign")
                                    .withString("formUrl",
                                            it.info.applyTableNoSignUrl).navigation(
                                            this@FinanceApplyFormInputActivity, 123
                                    )
                        })
            }
        })
    }
}
