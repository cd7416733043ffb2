/*
 * Hosts the main screen, where a bottom bar switches among five tab fragments that are created on
 * first use and shown through a FragmentShowHelper. Intents, including deep-link URIs and extras
 * such as tabId, category, direction and price, pick the tab and set the trade parameters that the
 * trade tab reads. At start-up it runs a chain of one-shot tasks: the user-agreement prompt, push
 * setup behind a permission check, the instrument catalog sync into SQLite, the update check, and
 * fetching trading times and trade accounts into Hawk. While a user is logged in, a runnable that
 * reposts itself polls the risk status every minute and shows or hides two floating badges whose
 * taps open list dialogs, and login and logout events from EventBus restart or stop that polling.
 */
package com.zenvora.qst.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.app.NotificationManagerCompat
import android.view.View
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.dx168.patchsdk.utils.DigestUtils
import com.google.zxing.integration.android.IntentIntegrator
import com.igexin.sdk.PushManager
import com.igexin.sdk.PushService
import com.meituan.android.walle.WalleChannelReader
import com.orhanobut.hawk.Hawk
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.utils.SignUtils
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.vector.update_app.UpdateAppBean
import com.vector.update_app.UpdateAppManager
import com.vector.update_app.UpdateCallback
import com.vector.update_app.utils.AppUpdateUtils
import com.zenvora.qst.QSBApp
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.commen.CategorySQLiteHelper
import com.zenvora.qst.commen.UserHolder
import com.zenvora.qst.commen.gone
import com.zenvora.qst.commen.show
import com.zenvora.qst.commen.showLongToast
import com.zenvora.qst.commen.getCurrentUser
import com.zenvora.qst.commen.isBindPhone
import com.zenvora.qst.commen.isLogin
import com.zenvora.qst.model.FundUnit
import com.zenvora.qst.model.InstCode
import com.zenvora.qst.model.LoginEvent
import com.zenvora.qst.model.LogoutEvent
import com.zenvora.qst.model.MarketLoopTimeDetail
import com.zenvora.qst.model.User
import com.zenvora.qst.ui.dialog.CloudServicesLoginTipsListDialog
import com.zenvora.qst.ui.dialog.RiskManagementTipsListDialog
import com.zenvora.qst.ui.dialog.UserAgreementDialog1
import com.zenvora.qst.ui.fragment.MarketFragment
import com.zenvora.qst.ui.fragment.MasterCommunityFragment
import com.zenvora.qst.ui.fragment.MineFragment
import com.zenvora.qst.ui.fragment.StrategyFragment
import com.zenvora.qst.ui.fragment.TransactionFragment
import com.zenvora.qst.ui.service.CloseAppService
import com.zenvora.qst.ui.service.IntentService
import com.zenvora.qst.ui.view.BottomBarView
import com.zenvora.qst.util.FragmentShowHelper
import com.zenvora.qst.util.OkGoUpdateHttpUtil
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeBy
import com.zenvora.qst.util.subscribeListResp
import com.zenvora.qst.util.uploadOnclickFunctionModule
import com.zenvora.qst.util.uploadOpenApp

import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * Registered with ARouter under the same path that onNewIntent skips, so a deep link to this route
 * only switches tabs and does not navigate again.
 */
@Route(path = "/app/main")
class MainActivity : BaseActivity() {
    companion object {
        const val SET_IMMERSIVE_MAIN_ACTIVITY = true
        /**
         * Shared by the storage and phone-state permission request, and matched in
         * onRequestPermissionsResult to start push once the user answers.
         */
        private const val REQUEST_CODE_PERMISSION_PHONE_STATE = 1
    }

    /**
     * Each tab fragment is created the first time its tab is chosen in setFragment and kept
     * afterwards, so returning to a tab reuses the same instance.
     */
    private var mStrategyFragment: StrategyFragment? = null
    private var mMarketFragment: MarketFragment? = null
    private var masterCommunityFragment: MasterCommunityFragment? = null
    private var mTransactionFragment: TransactionFragment? = null
    private var mineFragment: MineFragment? = null
    /**
     * Assigned in onInit before the first setFragment call; setFragment reaches it through a safe
     * call, so a tab switch made earlier would show nothing.
     */
    private var showHelper: FragmentShowHelper? = null
    private var riskManagementTipsListDialog: RiskManagementTipsListDialog? = null
    private var cloudServicesLoginTipsListDialog: CloudServicesLoginTipsListDialog? = null
    /**
     * The four badge views come from the overlay inflated in addButtonView; getUserRiskStatus
     * shows or hides them and writes the counts.
     */
    private var tv_login: TextView? = null
    private var tv_login_point: TextView? = null
    private var tv_risk_management: TextView? = null
    private var tv_risk_management_point: TextView? = null
    /**
     * 进入Main时 默认显示Tab
     */
    var tabId = R.id.footer_strategy

    /**
     * 退出程序时间
     */
    private var exitTime: Long = 0

    /**
     * Reloaded from the Hawk cache each time the trade tab is chosen; if it is still empty, the
     * user is sent to log in to a trade account instead.
     */
    private val fundUnits = ArrayList<FundUnit>()

    /**
     * 记录主界面需要显示的标的
     */
    var tradeCategory: Category? = null

    // 记录传递过来的方向
    var suggestDirection: String? = null

    // 记录传递过来的价格
    var suggestPrice: Double = 0.0

    /**
     * A single instance is reused, so removing it before posting in pollUserRiskStatus cancels the
     * pending run and leaves exactly one poll loop.
     */
    private var pollRequestRunnable: PollRequestRunnable? = PollRequestRunnable()

    /**
     * Poll interval in milliseconds: 60 * 1000 = 60000, one minute.
     */
    private val submitTime: Long = 60 * 1000


    /**
     * The order of steps matters: badges and dialogs exist before any risk poll can touch them,
     * showHelper and the bottom-bar listener are set before onNewIntent selects the first tab, and
     * the network fetches run last.
     */
    override fun onInit() {
        super.onInit()
        setContentView(R.layout.activity_main)
        uploadOpenApp()
        addButtonView()
        initRiskAndLoginDialog()
        showUserAgreement()
        EventBus.getDefault().register(this)
        isDealAccount()
        showHelper = FragmentShowHelper(R.id.fl_container, supportFragmentManager)
        // The category database is opened before getInstCode, whose callback may clear it and open
        // it again.
        CategorySQLiteHelper.init(application)
        findViewById<BottomBarView>(R.id.bottom_bar).setOnCheckedChangeListener { _, checkedId ->
            setFragment(checkedId)
        }
        getInstCode()
        // Runs the launch intent through the same deep-link and extras handling as later intents,
        // so the first tab comes from its tabId extra or falls back to the strategy tab.
        onNewIntent(intent)
        initPush()
        queryFullUpdateInfo()

        getMarketLoopTime()
        getDealAccountInfo()
    }

    /**
     * Lays the floating badge layout over the whole content with addContentView. Each badge's
     * click loads the list for the id saved by the latest poll (loginId or riskId, which stay -1
     * until a poll sets them) and opens the matching dialog.
     */
    private fun addButtonView() {
        val base_view = View.inflate(this, R.layout.activity_base_view, null)
        tv_login = base_view.findViewById(R.id.tv_login)
        tv_login_point = base_view.findViewById(R.id.tv_login_point)
        tv_risk_management = base_view.findViewById(R.id.tv_risk_management)
        tv_risk_management_point = base_view.findViewById(R.id.tv_risk_management_point)
        tv_login?.setOnClickListener {
            showProgress()
            getUserRiskTipNum(loginId, false)
        }
        tv_risk_management?.setOnClickListener {
            showProgress()
            getUserRiskTipNum(riskId, true)
        }
        addContentView(base_view, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
    }

    private fun initRiskAndLoginDialog() {
        riskManagementTipsListDialog = RiskManagementTipsListDialog(this)
        cloudServicesLoginTipsListDialog = CloudServicesLoginTipsListDialog(this)
    }

    /**
     * The agreement dialog shows on every launch until a value is stored under
     * IS_AGREE_USER_AGREEMENT, because a null read counts as not yet agreed.
     */
    private fun showUserAgreement() {
        if (Hawk.get<Any?>("IS_AGREE_USER_AGREEMENT") == null) {
            val userAgreementDialog1 = UserAgreementDialog1(this)
            userAgreementDialog1.show()
        }
    }

    /**
     * The trade tab is visible only when the current user has attrs with enableTrading set; no
     * user or no attrs hides it. Login and logout events call this again.
     */
    private fun isDealAccount() {
        val attrs = User.getCurrentUser()?.attrs
        if (attrs != null && attrs.enableTrading) {
            findViewById<RadioButton>(R.id.footer_transition).visibility = View.VISIBLE
        } else {
            findViewById<RadioButton>(R.id.footer_transition).visibility = View.GONE
        }
    }

    /**
     * On API 23 and above a missing storage grant, or a missing phone-state grant on any API
     * level, defers push start to onRequestPermissionsResult; otherwise push starts here and the
     * notification check follows.
     */
    private fun initPush() {
        val pkgManager = packageManager
        // 检查存储与读取手机状态权限
        val sdCardWritePermission = pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, packageName) == PackageManager.PERMISSION_GRANTED
        val phoneSatePermission = pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, packageName) == PackageManager.PERMISSION_GRANTED
        if (Build.VERSION.SDK_INT >= 23 && !sdCardWritePermission || !phoneSatePermission) {
            requestPermission()
        } else {
            PushManager.getInstance().initialize(this.applicationContext, PushService::class.java)
            LogUtils.e(TAG, "初始化个推！！！！")
            checkNotificationsEnabled(this)
        }
        // Registered whichever branch ran above, so push messages go to IntentService however the
        // SDK was started.
        PushManager.getInstance().registerPushIntentService(this, IntentService::class.java)
    }

    private fun requestPermission() {
        ActivityCompat.requestPermissions(this, arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE), REQUEST_CODE_PERMISSION_PHONE_STATE)
    }

    /**
     * A denial, or a result array whose length is not 2 (such as the empty arrays Android returns
     * when a request is interrupted), shows the settings prompt, but push still starts afterwards,
     * so a refusal only limits features.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_CODE_PERMISSION_PHONE_STATE -> {
                if (grantResults.size != 2 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    this.noticeImportantPermission()
                }
                PushManager.getInstance().initialize(this.applicationContext, PushService::class.java)
                LogUtils.e(TAG, "初始化个推2！！！！")
                checkNotificationsEnabled(this)
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * 检查通知权限，未开启时提示去设置
     * **/
    private fun checkNotificationsEnabled(context: Context) {
        // Prompts only when notifications are blocked for this app. The positive button opens the
        // app's system details page, built from a package URI, and the negative button just closes
        // the dialog.
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        if (!notificationManagerCompat.areNotificationsEnabled()) {
            AlertDialog.Builder(context)
                    .setMessage("你没有开启通知权限，将影响某些功能的使用!")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("去设置") { dialog, _ ->
                        dialog.dismiss()
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        val uri = Uri.fromParts("package", context.packageName, null)
                        intent.data = uri
                        context.startActivity(intent)
                    }
                    .show()
        }

    }

    /**
     * Shown after a partial grant. The settings page opens for a result, but onActivityResult has
     * no branch for that request code, so coming back from it changes no state.
     */
    private fun noticeImportantPermission() {
        AlertDialog.Builder(this).setTitle("提示")
                .setMessage("您没有全部授权，可能无法使用部分功能")
                .setPositiveButton("去授权") { _, _ ->
                    val localIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.fromParts("package", packageName, null))
                    startActivityForResult(localIntent, 16061)
                }
                .setCancelable(true)
                .setOnCancelListener { dialogInterface -> dialogInterface.dismiss() }
                .show()
    }


    /**
     * The URI comes from the intent data or, if that is null, from the scheme_uri extra. Every
     * extra is then read again on each call, so a missing category or direction resets those
     * fields to null, a missing price to 0.0 and a missing accountUnitId to -1.
     */
    override fun onNewIntent(intent1: Intent) {
        super.onNewIntent(intent1)
        val intent = intent1
        var data: Uri? = intent.getData()
        if (data == null) {
            data = intent.getParcelableExtra("scheme_uri")
        }
        LogUtils.d(TAG, "onNewIntent $data")
        // For example, a link whose path is /app/main only selects a tab, while a link to any
        // other route opens that page and the tab switch below still runs.
        if (data?.path != "/app/main" && data != null) {
            ARouter.getInstance().build(data).navigation(this@MainActivity)
        }
        // With no tabId extra, the tab currently recorded in tabId is kept, so an intent without
        // it shows the current tab again.
        val intExtra = intent1.getIntExtra("tabId", tabId)
        accountUnitId = intent1.getIntExtra("accountUnitId", -1)
        tradeCategory = intent1.getSerializableExtra("category") as Category?
        suggestDirection = intent1.getStringExtra("extra_position_direction")
        suggestPrice = intent1.getDoubleExtra("extra_price", 0.0)
        setFragment(intExtra)
    }

    /**
     * Shows the requested tab, checks its radio button when the view is found, and reports a
     * module index: strategy 0, market 1, trade 2, mine 3. The community tab reports nothing. An
     * unknown id shows nothing but still reaches the tail, which records tabId and restarts
     * polling.
     */
    fun setFragment(tabId: Int) {
        when (tabId) {
            R.id.footer_strategy -> {
                if (mStrategyFragment == null) {
                    mStrategyFragment = StrategyFragment()
                }
                showHelper?.showFragment(mStrategyFragment!!)
                uploadOnclickFunctionModule(0)
                if (findViewById<RadioButton?>(R.id.footer_strategy) != null) {
                    findViewById<RadioButton>(R.id.footer_strategy).isChecked = true
                }
            }

            R.id.footer_quotation -> {
                if (mMarketFragment == null) {
                    mMarketFragment = MarketFragment()
                }
                showHelper?.showFragment(mMarketFragment!!)
                uploadOnclickFunctionModule(1)
                if (findViewById<RadioButton?>(R.id.footer_quotation) != null) {
                    findViewById<RadioButton>(R.id.footer_quotation).isChecked = true
                }
            }

            R.id.footer_community -> {
                if (masterCommunityFragment == null) {
                    masterCommunityFragment = MasterCommunityFragment()
                }
                showHelper?.showFragment(masterCommunityFragment!!)
                if (findViewById<RadioButton?>(R.id.footer_community) != null) {
                    findViewById<RadioButton>(R.id.footer_community).isChecked = true
                }
            }
            // Three gates run in order, and each returns before tabId is updated, so the previous
            // tab stays current. A user who is not logged in goes to login, one without a bound
            // phone goes to phone binding, and one with no cached account units goes to
            // trade-account login. All three use request code 2, which onActivityResult handles.
            R.id.footer_transition -> {
                if (!User.isLogin()) {
                    ARouter.getInstance().build("/app/login")
                            .withBoolean("extra_login_transaction_flag", true)
                            .navigation(this@MainActivity, 2)
                    return
                }

                User.getCurrentUser()?.let {
                    if (!it.isBindPhone()) {
                        ARouter.getInstance().build("/bind/phone").navigation(this@MainActivity, 2)
                        return
                    }
                }

                // getDealAccountInfo caches account units under a key built from the user id and
                // DEAL_ACCOUNT_INFO. The list is replaced only when that entry exists, so without
                // it the units loaded on an earlier visit stay in use.
                if (UserHolder.user?.id != null && Hawk.get<Any?>(UserHolder.user?.id + "DEAL_ACCOUNT_INFO") != null) {
                    fundUnits.clear()
                    fundUnits.addAll(Hawk.get<List<FundUnit>>(UserHolder.user?.id + "DEAL_ACCOUNT_INFO"))
                }
                //若获取不到数据，则去登录交易账户
                if (fundUnits.isEmpty()) {
                    ARouter.getInstance().build("/transaction/login").navigation(this@MainActivity, 2)
                    return
                }
                if (mTransactionFragment == null) {
                    mTransactionFragment = TransactionFragment()
                }
                // A trade tab already shown is hidden first, so that showing it builds its account
                // pages with this intent's contract, direction and price, as from another tab.
                if (mTransactionFragment!!.isAdded && !mTransactionFragment!!.isHidden) supportFragmentManager.beginTransaction().hide(mTransactionFragment!!).commitNowAllowingStateLoss()
                showHelper?.showFragment(mTransactionFragment!!)
                uploadOnclickFunctionModule(2)
                if (findViewById<RadioButton?>(R.id.footer_transition) != null) {
                    findViewById<RadioButton>(R.id.footer_transition).isChecked = true
                }
            }
            R.id.footer_mine -> {
                if (mineFragment == null) {
                    mineFragment = MineFragment()
                }
                showHelper?.showFragment(mineFragment!!)
                uploadOnclickFunctionModule(3)
                if (findViewById<RadioButton?>(R.id.footer_mine) != null) {
                    findViewById<RadioButton>(R.id.footer_mine).isChecked = true
                }
            }
            else -> {
            }
        }
        // Recorded only once a tab is actually shown, or for an unknown id, so getUserRiskStatus
        // can hide the login badge while the trade tab is current.
        this.tabId = tabId
        // Every tab switch restarts the poll at once, so the badges refresh right away; for
        // example, the login badge hides on entering the trade tab.
        if (User.isLogin()) {
            pollUserRiskStatus()
        }
    }


    /**
     * Signs the request from the app id and the current epoch seconds through SignUtils.aesEncrypt
     * and encode, and sends the stored catalog version, which is empty on first run. The new
     * version is saved only after the rows are inserted, so if the insert throws, the old version
     * is sent again on the next launch.
     */
    private fun getInstCode() {
        try {
            val timeStamp = System.currentTimeMillis() / 1000
            val encrypt = SignUtils.encode(SignUtils.aesEncrypt(Category.APPID + ":" + timeStamp, Category.APPKEY))
            val ver = Hawk.get("Ver", "")
            val instCode = InstCode(ver)
            RetrofitManager.model.queryInstCode(encrypt, Category.APPID, timeStamp.toString(), instCode)
                    .filterApiError()
                    .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                    .observeOn(Schedulers.io())
                    .subscribeBy({

                        LogUtils.e(it)
                    }) {
                        if (it.data.size != 0) {
                            // Compares the version that was sent, not the one returned. With a
                            // stored version the tables are cleared and reopened before inserting;
                            // on first run (empty version) rows are only inserted.
                            if (instCode.ver != "") {
                                CategorySQLiteHelper.clearTables()
                                CategorySQLiteHelper.init(application)
                            }
                            CategorySQLiteHelper.insertCategories(it.data as ArrayList<Category>)
                            Hawk.put("Ver", it.ver)
                        }
                    }
        } catch (e: Exception) {
            throw e
        }
    }

    /**
     * 扫描二维码回来
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        // Request code 2 belongs to the login, phone-binding and trade-account pages that
        // setFragment opens. On success the trade tab is tried again and may redirect to a later
        // gate; otherwise the last recorded tab is shown again.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                setFragment(R.id.footer_transition)
            } else {
                setFragment(tabId)
            }
        }
        // Every result also goes to the ZXing integrator, which returns null for requests that are
        // not its scan. Scanned text that contains forapp=1 is uploaded, and any other text opens
        // the scan-failure screen.
        val scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (scanResult != null && scanResult.contents != null) {
            if (scanResult.contents.contains("forapp=1")) {
                uploadPDF(scanResult.contents)
            } else {
                startActivity(Intent(this, ScanFailActivity::class.java))
            }
        }

    }

    /**
     * Sends the scanned text as a one-element urls list of type REPORT_NO_SIGN. Only a SUCCESS
     * status shows a toast and opens the account-info submit page; any other status does nothing,
     * and a network error asks the user to scan again.
     */
    private fun uploadPDF(pdfUrl: String) {
        val list = ArrayList<String>()
        list.add(pdfUrl)
        val map = HashMap<String, Any>()
        map["urls"] = list
        RetrofitManager.model.urlToServer("REPORT_NO_SIGN", map)
                .filterApiError()
                .bindUntilEvent(this@MainActivity, Lifecycle.Event.ON_DESTROY)
                .subscribeBy({
                    showLongToast("网络异常，请重新扫描")
                }) {
                    if (it.status == "SUCCESS") {
                        showLongToast("二维码扫描成功")
                        ARouter.getInstance().build("/mine/open-account-info-submit").navigation(this)
                    }
                }
    }

    @SuppressLint("CheckResult")
    private fun queryFullUpdateInfo() {
        // The update-check parameters are the app uid, an MD5 hex token of the id and secret
        // joined by an underscore, the installed version name, the packaging channel read by Walle
        // (an empty string when none is present) and a fixed SDK version string.
        val param = HashMap<String, String>()
        param["appUid"] = QSBApp.APP_ID
        val token = DigestUtils.md5DigestAsHex(QSBApp.APP_ID + "_" + QSBApp.APP_SECRET)
        param["token"] = token
        val versionName = AppUpdateUtils.getVersionName(this)
        param["versionName"] = versionName
        val channel = WalleChannelReader.getChannel(application)
        param["channel"] = channel ?: ""
        param["sdkVersion"] = "1.2.7"
        UpdateAppManager.Builder()
                .setActivity(this)
                .setHttpManager(OkGoUpdateHttpUtil())
                .setUpdateUrl(QSBApp.HOTFIX_BASE_URL + "/full_update")
                .setParams(param)
                .build()
                .checkNewApp(object : UpdateCallback() {
                    // A code other than 200, a missing data object or malformed JSON returns an
                    // UpdateAppBean with none of its fields set.
                    override fun parseJson(json: String): UpdateAppBean {
                        LogUtils.d(TAG, json)
                        val updateAppBean = UpdateAppBean()
                        try {
                            val jsonObject = JSONObject(json)
                            val code = jsonObject.optInt("code")
                            val data = jsonObject.optJSONObject("data")
                            if (code == 200 && data != null) {
                                updateAppBean
                                        .setUpdate(if (data.optBoolean("needUpdate")) "Yes" else "No")
                                        .setNewVersion(data.optString("latestVersion"))
                                        .setApkFileUrl(data.optString("downloadUrl"))
                                        .setUpdateLog(data.optString("description"))
                                        .setConstraint(data.optBoolean("forceUpdate"))
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        return updateAppBean
                    }
                })
    }

    /**
     * 获取交易时间
     */
    @SuppressLint("CheckResult")
    private fun getMarketLoopTime() {
        // On failure, an empty MarketLoopTimeDetail and the fixed fallback trade address are
        // stored so readers of these Hawk keys still find values. On success, the server's
        // tradeBaseUrl is used unless it is null or empty, in which case the same fallback is
        // written.
        RetrofitManager.model.getMarketLoopTime().filterApiError().bindUntilEvent(this, Lifecycle.Event.ON_DESTROY).subscribeBy({
            Hawk.put("MARKET_LOOP_TIME", MarketLoopTimeDetail())
            Hawk.put("TRADE_BASE_URL", "https://trade.example/api/")

        }) { response ->
            Hawk.put("MARKET_LOOP_TIME", response.info.data)
            if (response.info.data?.tradeBaseUrl.isNullOrEmpty()) {
                Hawk.put("TRADE_BASE_URL", "https://trade.example/api/")
            } else {
                Hawk.put("TRADE_BASE_URL", response.info.data?.tradeBaseUrl)

            }


        }
    }

    /**
     * 获取交易账户列表数据
     */
    @SuppressLint("CheckResult")
    private fun getDealAccountInfo() {
        // Caches the account-unit list for the trade-tab gate in setFragment; errors are ignored,
        // so any earlier cache remains. With no user, toString() gives a key that starts with
        // null, which setFragment never reads because it requires a non-null id.
        RetrofitManager.tradeModel.myAccountUnits()
                .filterApiError()
                .bindUntilEvent(this@MainActivity, Lifecycle.Event.ON_DESTROY)
                .subscribeListResp({
                    Hawk.put(UserHolder.user?.id.toString() + "DEAL_ACCOUNT_INFO", it)
                }, {})
    }

    /**
     * 获取用户风险状态
     */
    private fun pollUserRiskStatus() {
        // Without the removal, every tab switch would add another chain that posts every minute.
        handler.removeCallbacks(pollRequestRunnable)
        handler.post(pollRequestRunnable)
    }

    /**
     * Rule ids from the last poll that turned a badge on. They stay -1 until such a poll and are
     * not reset when a badge is later hidden.
     */
    var loginId: Int = -1
    var riskId: Int = -1

    // 每隔 submitTime 重新拉取一次用户风险状态
    private inner class PollRequestRunnable : Runnable {
        /**
         * Fetches now and schedules itself again one submitTime later. In this class the loop is
         * cancelled through removeCallbacks in pollUserRiskStatus and in the login and logout
         * handlers.
         */
        override fun run() {
            getUserRiskStatus()
            handler.postDelayed(pollRequestRunnable, submitTime)
        }
    }

    @SuppressLint("CheckResult")
    private fun getUserRiskStatus() {

        // A failed request hides all four badge views. On success, ruleId 1 drives the risk badge
        // and ruleId 2 drives the login badge, and each is shown with its count only when status
        // is ENABLE and num is above zero. For example, rule 2 with num 3 shows the login badge
        // labelled 3, unless the trade tab is current.
        RetrofitManager.model.getUserRiskStatus().filterApiError()
                .bindUntilEvent(this@MainActivity, Lifecycle.Event.ON_DESTROY)
                .subscribeBy({

                    LogUtils.e("获取用户风险失败:$it")
                    tv_risk_management?.gone()
                    tv_risk_management_point?.gone()
                    tv_login?.gone()
                    tv_login_point?.gone()
                }, {
                    LogUtils.e("获取用户风险信息${it.msg}")
                    // A response with any other msg leaves the badges as they were; other ruleIds
                    // are skipped, and a rule missing from the list leaves its badge unchanged.
                    if (it.msg == "操作成功") {
                        it.info.forEach {
                            if (it.ruleId == 1) {
                                if (it.status == "ENABLE" && it.num > 0) {
                                    tv_risk_management?.show()
                                    tv_risk_management_point?.show()
                                    tv_risk_management_point?.text = it.num.toString()
                                    riskId = it.id
                                } else {
                                    tv_risk_management?.gone()
                                    tv_risk_management_point?.gone()
                                }
                            } else if (it.ruleId == 2) {
                                if (it.status == "ENABLE" && it.num > 0 && tabId != R.id.footer_transition) {
                                    tv_login?.show()
                                    tv_login_point?.show()
                                    tv_login_point?.text = it.num.toString()
                                    loginId = it.id
                                } else {
                                    tv_login?.gone()
                                    tv_login_point?.gone()
                                }
                            }
                        }
                    }
                })
    }

    /**
     * 点击风险弹框
     */
    @SuppressLint("CheckResult")
    private fun getUserRiskTipNum(id: Int, isRisk: Boolean) {
        // Loads the entries for one rule id and fills the matching dialog. The progress indicator
        // started by the badge click is hidden on both outcomes, and the dialog is shown before it
        // receives its list.
        RetrofitManager.model.getUserRiskAccountInfo(id).filterApiError().bindUntilEvent(this@MainActivity, Lifecycle.Event.ON_DESTROY)
                .subscribeBy({
                    hideProgress()
                    showLongToast("拉取列表失败")

                }) {
                    hideProgress()
                    if (isRisk) {
                        riskManagementTipsListDialog?.show()
                        riskManagementTipsListDialog?.setData(it.info)
                    } else {
                        cloudServicesLoginTipsListDialog?.show()
                        cloudServicesLoginTipsListDialog?.setData(it.info)
                    }
                }
    }

    /**
     * Set from the accountUnitId extra on each intent, -1 when the extra is absent.
     */
    var accountUnitId: Int = -1
    /**
     * 更新用户配置信息
     */
    @SuppressLint("CheckResult")
    fun uploadUserSet(param: HashMap<String, Any>) {
        // Sends the given settings map. After a success, a logged-in user's risk poll restarts at
        // once so the badges match the new settings; failures are only logged.
        RetrofitManager.model.uploadUserSetInfo(param).filterApiError().bindUntilEvent(this@MainActivity, Lifecycle.Event.ON_DESTROY)
                .subscribeBy({
                    LogUtils.e("上传用户设置失败")

                }) {
                    LogUtils.e("上传用户设置${it.msg}")
                    if (User.isLogin()) {
                        pollUserRiskStatus()
                    }
                }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on each destruction of this activity, which on Android includes recreation after a
        // configuration change.
        startService(Intent(this, CloseAppService::class.java))
    }

    override fun onBackPressed() {
        // Back first leaves full-screen video, if any. Otherwise, since exitTime starts at 0, a
        // first press shows the hint and records the time. For example, presses at 0 ms and 1500
        // ms go to the home screen without finishing the activity, while presses at 0 ms and 2500
        // ms only record the time again.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        if (System.currentTimeMillis() - exitTime > 2000) {
            showLongToast("再按一次退出程序")
            exitTime = System.currentTimeMillis()
        } else {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addCategory(Intent.CATEGORY_HOME)
            startActivity(intent)
        }
    }


    /**
     * 登录事件：刷新交易入口并轮询风险状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent? = null) {
        // Delivered on the main thread because it changes views. A logged-in user gets a restarted
        // poll; otherwise the loop is cancelled and one last fetch updates the badges.
        LogUtils.e("收到登录成功事件")
        isDealAccount()
        if (User.isLogin()) {
            pollUserRiskStatus()
        } else {
            handler.removeCallbacks(pollRequestRunnable)
            getUserRiskStatus()
        }
    }

    /**
     * 登出的时候
     */
    @Subscribe
    fun onLogoutEvent(event: LogoutEvent? = null) {
        // Branches the same way as onLoginEvent, so either event leaves trade-tab visibility and
        // polling matching the current login state rather than the event type. It uses EventBus's
        // default mode, so it runs on the posting thread.
        LogUtils.e("收到账号登出事件")
        isDealAccount()
        if (User.isLogin()) {
            pollUserRiskStatus()
        } else {
            handler.removeCallbacks(pollRequestRunnable)
            getUserRiskStatus()
        }
    }


}
