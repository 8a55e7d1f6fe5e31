/*
 * Drives the launch flow: it authenticates, loads and caches the remote config, fetches dialog
 * records, checks for a hot update and prepares the splash screen, and reports each outcome to the
 * UI through read-only LiveData flags. Network calls go through RequestManager with
 * AuthRetryListener callbacks, which write to the private MutableLiveData fields that the getters
 * expose. login fetches the config itself when none is cached, while initialize refreshes it only
 * when one is cached, so a first run depends on login succeeding. The vivoChannel flag links the
 * methods: prepareSplashScreen sets it, checkHotUpdate turns it into a false hot-update result,
 * and a soft refresh clears it.
 */
package app.main

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.AnalyticsReporter
import analytics.FeedbackLogger
import app.base.ApiEndpoints
import app.dns.ProxyManager2
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageSize
import app.network.RequestManager
import app.network.request2.AuthRequest
import app.network.request2.ConfigRequest
import app.network.request2.DialogRequest
import app.syretor.SyreTorListener
import app.syretor.SyreTorManager
import com.netease.uurouter.utils.DensityUtils
import com.netease.uurouter.utils.NetworkUtils2
import app.codec.StringUtils2
import com.android.volley.VolleyError
import com.netease.uurouter.minor.MinorModeManager
import com.netease.uurouter.model.response.AuthResponse
import com.netease.uurouter.model.response.ConfigResponse
import com.netease.uurouter.model.response.DialogResponse
import com.netease.uurouter.model.response.FailureResponse
import com.netease.uurouter.network.base.AuthRetryListener
import com.netease.uurouter.utils.PrefUtils
import com.netease.uurouter.utils.QuickLoginManager
import com.netease.uurouter.utils.ResponseUtils
import com.netease.uurouter.utils.UserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 说明: 主页面ViewModel
 */
class MainViewModel : ViewModel() {

    // 鉴权或配置失败状态
    private val _authFailedState = MutableLiveData<Boolean>()

    // 灰度模式状态
    private val _greyModeState = MutableLiveData<Boolean>()

    // 首次拉取配置
    private val _firstConfigState = MutableLiveData<Boolean>()

    // RN有热更新
    private val _syreTorState = MutableLiveData<Boolean>()

    // 热更新检测状态
    private val _hotUpdateState = MutableLiveData<Boolean>()

    // 刷新状态
    private val _refreshState = MutableLiveData<Boolean>()

    // 隐私协议同意状态
    private val _privacyAcceptedState = MutableLiveData<Boolean>()

    // 离开启动页状态
    private val _navigateState = MutableLiveData<Boolean>()

    // 是否为vivo渠道，是vivo渠道且检查更新后，则不显示检查更新界面直接跳过
    private var vivoChannel = false

    /**
     * 拉取弹窗消息
     */
    private fun fetchDialog(context: Context) {
        // Records are saved only on success, and the callback keeps no reference to this
        // ViewModel.
        RequestManager.getInstance(context).add(DialogRequest(DialogRecordCallback()))
    }

    /**
     * 拉取配置信息
     */
    private fun fetchConfig(context: Context) {
        RequestManager.getInstance(context).add(ConfigRequest(object : AuthRetryListener<ConfigResponse>() {
            override fun onSuccess(response: ConfigResponse) {
                FeedbackLogger.info("BASE", "config更新成功")
                if (response.limitFdCount != 0){
                    FeedbackLogger.info("BASE", "设备限制的FD数量 limitFdCount:${response.limitFdCount}")
                }
                // Runs in viewModelScope on the main thread, so this work is dropped once the
                // ViewModel is cleared.
                viewModelScope.launch(Dispatchers.Main){
                    // This must be read before saveConfig, which makes the cached config non-null.
                    // For example, on a first run getConfig() is null, the config is saved and
                    // firstConfig is posted true; on later runs nothing is posted here.
                    val firstGetConfig = PrefUtils.getConfig() == null
                    PrefUtils.saveConfig(response)
                    if (firstGetConfig){
                        _firstConfigState.postValue(true)
                    }
                    // The grey mode type is read after the new config is saved. Grey mode is
                    // flagged only for the type "all" and is never reset to false here.
                    if (PrefUtils.getGreyModeType() == "all") {
                        _greyModeState.postValue(true)
                    }
                }
            }

            override fun onError(error: VolleyError) {
                FeedbackLogger.info("BASE", "获取配置时发生网络错误: ${error.message}")
                error.printStackTrace()
                // A config error blocks startup only when there is no cached config to fall back
                // on.
                if (PrefUtils.getConfig() == null){
                    _authFailedState.value = true
                }
            }

            override fun onFailure(response: FailureResponse) {
                // Forced-upgrade responses return early without setting the failure flag.
                if (ResponseUtils.upgradeNeeded(response)){
                    FeedbackLogger.info("BASE", "获取配置提示UU需要强更")
                    return
                }
                FeedbackLogger.info("BASE", "配置数据不合法: $response")
                if (PrefUtils.getConfig() == null){
                    _authFailedState.value = true
                }
            }
        }))
    }

    fun login(context: Context, sniBlockRetry: Boolean = false) {
        // 仅当host存在自定义策略时才允许失败后重试
        val sniBlockRetry = sniBlockRetry && ProxyManager2.hasCustomStrategy(ApiEndpoints.getCoreHost())
        RequestManager.getInstance(context).add(AuthRequest(object : AuthRetryListener<AuthResponse>() {
            override fun onSuccess(response: AuthResponse) {
                FeedbackLogger.info("BASE", "auth请求成功")
                // api一级域名host可能被动态下发，调整内部变量，api请求直接使用
                ApiEndpoints.envConfig.setCoreHost(response.host);
                PrefUtils.saveSessionID(response.sessionId)
                if (StringUtils2.isValid(response.userInfo)){
                    UserManager.getInstance().saveLoginUser(response.userInfo)
                } else {//未登录
                    UserManager.getInstance().logout()
                }
                // With a cached config, the first-config flag is raised at once; otherwise
                // fetchConfig's success path raises it on the first pull.
                if (PrefUtils.getConfig() == null) {
                    fetchConfig(context)
                } else {
                    _firstConfigState.value = true
                }
                // A success that follows an earlier failed attempt also marks the hot-update step
                // as done.
                if (getAuthFailedState().value == true) {
                    _hotUpdateState.value = true
                }
                // The login user is null here after logout() above, so the prefetch runs whenever
                // the response had no valid user info.
                if (UserManager.getInstance().getLoginUser() == null){
                    QuickLoginManager.getInstance().preFetch()
                }
            }

            override fun onError(error: VolleyError) {
                FeedbackLogger.error("BASE", "auth请求失败,网络异常:${error}")
                // The failure flag is set before any retry, so observers see the failure even when
                // a retry follows.
                _authFailedState.value = true
                if (sniBlockRetry && NetworkUtils2.isNetworkAvailable(context)) {
                    FeedbackLogger.info("BASE", "retry失败，启动策略自送升级并继续重试")
                    // Strategies are reset before calling login again, and that call re-checks
                    // hasCustomStrategy.
                    ProxyManager2.resetAllStrategies()
                    login(context, true)
                }
            }

            override fun onFailure(response: FailureResponse) {
                if (ResponseUtils.upgradeNeeded(response)){
                    FeedbackLogger.warn("BASE", "需要强更")
                    return
                }
                FeedbackLogger.error("BASE", "auth请求失败:${response.getOriginResponse()}")
                _authFailedState.value = true
            }
        }))
    }

    /**
     * 检查热更新
     */
    fun checkHotUpdate(context: Context) {
        // 未成年人模式下跳过热更新检查
        if (MinorModeManager.isInMinorMode()){
            // In minor mode the check is skipped but still reported as finished. The result is
            // false when the vivo splash case armed vivoChannel, so the update screen is skipped.
            _hotUpdateState.value = !vivoChannel
            return
        }
        SyreTorManager.getInstance().checkUpdate(context, object : SyreTorListener {
            override fun onProgress(percent: Int) {
                // 有更新，暂停上报
                if (getSyreTorState().value != true){
                    _syreTorState.value = true
                    AnalyticsReporter.getInstance().setPaused(true)
                }
            }

            override fun onFailure(message: String) {
                // Failure and success end the same way; only the log differs.
                _hotUpdateState.value = !vivoChannel
                FeedbackLogger.error("RN", "Hot update failed:$message")
            }

            override fun onSuccess(resultType: Int) {
                FeedbackLogger.info("RN", "RN热更check的结果type:$resultType")
                _hotUpdateState.value = !vivoChannel
            }

        })
    }

    fun initialize(context: Context) {
        // In minor mode, neither the config nor the dialogs are fetched.
        if (MinorModeManager.isInMinorMode()){
            return
        }
        // With no cached config, fetchConfig runs from login's success path instead, so it is not
        // queued twice.
        if (PrefUtils.getConfig() != null) {
            fetchConfig(context)
        }
        fetchDialog(context)
    }

    /**
     * Each getter exposes its MutableLiveData as read-only LiveData.
     */
    fun getAuthFailedState(): LiveData<Boolean> {
        return _authFailedState
    }

    fun getGreyModeState(): LiveData<Boolean> {
        return _greyModeState
    }

    fun getFirstConfigState(): LiveData<Boolean> {
        return _firstConfigState
    }

    fun getSyreTorState(): LiveData<Boolean> {
        return _syreTorState
    }

    fun getHotUpdateState(): LiveData<Boolean> {
        return _hotUpdateState
    }

    fun getRefreshState() : LiveData<Boolean>{
        return _refreshState
    }

    fun getPrivacyAcceptedState(): LiveData<Boolean> {
        return _privacyAcceptedState
    }

    fun getNavigateState(): LiveData<Boolean> {
        return _navigateState
    }

    /**
     * Acceptance is stored, so later starts go straight to the splash screen.
     */
    fun setPrivacyAccepted(accepted: Boolean) {
        // Only acceptance is persisted; declining just updates the state.
        if (accepted) {
            PrefUtils.displayAgreementWhenLaunch()
        }
        _privacyAcceptedState.value = accepted
    }

    /**
     * Leaves the splash screen. A hard leave goes home at once; a soft one waits for the first
     * config.
     */
    @JvmOverloads
    fun navigateAway(hard: Boolean = false) {
        // The emitted value is the hard flag itself, so observers receive false for a soft leave.
        _navigateState.value = hard
    }

    fun refresh(hard: Boolean = false) {
        if (hard) {
            // postValue, unlike the setValue calls elsewhere, may be called from any thread.
            _refreshState.postValue(true)
        } else {
            // A soft refresh clears the vivo flag and reports the hot update as done with true.
            vivoChannel = false
            _hotUpdateState.value = true
        }
    }

    fun prepareSplashScreen(context: Context): Boolean {
        val config = PrefUtils.getValidSplashScreenConfig()
        // Minor mode never shows a splash screen.
        if (config == null || !config.isValid() || MinorModeManager.isInMinorMode()) return false

        // 预加载按钮图片
        if (!config.buttonUrl.isNullOrEmpty() && ImageLoader.getInstance().getMemoryCache()
                .get(config.buttonUrl) == null) {
            // The button image is preloaded but never delays the splash. For example, 320×53 dp
            // becomes 960×159 px at density 3.
            val buttonWidth = DensityUtils.dpToPx(context, 320f)
            val buttonHeight = DensityUtils.dpToPx(context, 53f)
            val buttonImgSize = ImageSize(buttonWidth, buttonHeight)
            ImageLoader.getInstance().loadImage(config.buttonUrl, buttonImgSize, null)
        }

        // Only an uncached main image makes this method return false; the image is loaded so it
        // can be used on a later start.
        if (!config.imgUrl.isNullOrEmpty() && ImageLoader.getInstance().getMemoryCache()
                .get(config.imgUrl) == null) {
            val screenWidth = DensityUtils.getScreenWidth(context)
            val screenHeight = DensityUtils.getScreenHeight(context)
            val imgSize = ImageSize(screenWidth, screenHeight)
            ImageLoader.getInstance().loadImage(config.imgUrl, imgSize, null)
            // 图片尚未缓存，先加载，本次不展示
            return false
        }
        // Comparing with the constant first handles a null channel. The method therefore returns
        // true only when the splash is ready and the last channel is vivo, which also arms the
        // hot-update skip.
        vivoChannel = "vivo" == PrefUtils.getLastChannel()
        return vivoChannel
    }


    /**
     * This is a nested class, not an inner one, so it holds no reference to the ViewModel.
     */
    class DialogRecordCallback : AuthRetryListener<DialogResponse>() {
        override fun onSuccess(response: DialogResponse) {
            PrefUtils.saveDialogRecords(response.records)
            FeedbackLogger.info("BASE", "弹窗信息已更新")
        }

        override fun onError(error: VolleyError) {
            FeedbackLogger.error("BASE", "弹窗信息获取错误:${error.message}")
        }

        /**
         * Failure responses are ignored, so previously saved records are left unchanged.
         */
        override fun onFailure(response: FailureResponse) {}
    }
}
