/*
 * Resolves the app's server domains and keeps them in RequestDomainConfig. getDomainList asks the
 * primary service URL, then the fallback URL, then the config URL, moving on after each error. Any
 * success goes through saveDomainList, which stores the raw response under domainKey, applies the
 * parsed entries and re-initialises the HTTP client. If the last request also fails, the client is
 * initialised anyway. loadCachedDomains replays the stored response, and switchSocketDomain
 * rotates the IM domain through the backupDomains list filled from the type 10 entry.
 */
package com.cn.melritia.helper

import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.RequestDomainConfig
import com.cn.melritia.entity.DomainVo
import com.cn.melritia.entity.JsonUtil
import com.cn.melritia.interceptor.OkHttpFactory
import com.cn.melritia.manager.MelriTiaManager
import com.cn.melritia.util.SharePreferenceConfigUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call

/**
 * 域名缓存帮助类
 *
 */
object DomainHelper {

    /**
     * Holds every address of the type 10 entry. It is readable from outside and replaced only by
     * applyDomainVos.
     */
    var backupDomains: Array<String> = arrayOf()
        private set

    /**
     * 加载缓存的域名列表信息
     */
    fun loadCachedDomains() {
        val json = SharePreferenceConfigUtils.getInstance(MelritiaApplication.getInstance()).getText("domainKey")
        JsonUtil.parseJSonList(DomainVo::class.java, json, "data")?.let {
            applyDomainVos(it as List<DomainVo>)
        }
    }

    /**
     * 切换到第一个与当前不同的socket地址
     */
    fun switchSocketDomain() {
        // Picks the first entry that differs from the current imDomain. With [A, B, C], current A
        // gives B and current B gives A, so C is not reached while A and B exist. An empty list,
        // or entries all equal to the current domain, leave imDomain unchanged.
        for (element in backupDomains) {
            if (element != MelritiaApplication.getInstance().imDomain) {
                NSLogUtils.iTag("NSLogSocket", "原socket地址", MelritiaApplication.getInstance().imDomain,
                        "新socket地址", element)
                MelritiaApplication.getInstance().imDomain = element
                break
            }
        }
    }

    /**
     * 获取域名列表
     */
    fun getDomainList() {
        MelriTiaManager.getInstance().postCallbackRequest(MelritiaApplication.getInstance(),
                RequestDomainConfig.getInstance().serviceUrl, "DomainHelper", object : StringCallback() {
            override fun onResponse(response: String, id: Int) {
                saveDomainList(response)
            }

            override fun onError(call: Call, e: Exception, id: Int) {
                NSLogUtils.e("getDomainList", e.message)
                getDomainListBackup()
            }
        })
    }

    private fun saveDomainList(response: String) {
        val domainVos = JsonUtil.parseJSonList(DomainVo::class.java, response, "data")
        // The raw response is saved as received, so loadCachedDomains can parse it again later.
        SharePreferenceConfigUtils.getInstance(MelritiaApplication.getInstance())
                .setString("domainKey", response)
        domainVos?.let {
            applyDomainVos(it)
        }
        MelritiaApplication.getInstance().initOkHttp()
    }

    private fun applyDomainVos(domainVos: List<DomainVo>) {
        for (domainVo in domainVos) {
            // A url field may list several addresses separated by commas. Single-value types take
            // the first one: "x,y" sets wwwUrl to x for type 1, while types 5 and 10 keep both.
            // Types not listed in the when are ignored.
            val urls = domainVo.url.split(",")
            if (urls.isEmpty()) return
            val url = urls[0]
            when (domainVo.type) {
                1 -> RequestDomainConfig.getInstance().wwwUrl = url
                3 -> RequestDomainConfig.getInstance().payUrl = url
                4 -> RequestDomainConfig.getInstance().apiUrl = url
                5 -> RequestDomainConfig.getInstance().wsBsUrls = urls.toTypedArray()
                6 -> RequestDomainConfig.getInstance().zserviceUrl = url
                8 -> RequestDomainConfig.getInstance().h5Url = url
                9 -> RequestDomainConfig.getInstance().www2Url = url
                10 -> {
                    RequestDomainConfig.getInstance().imcoreHost = url
                    backupDomains = urls.toTypedArray()
                }
                11 -> RequestDomainConfig.getInstance().unusedUrl = url
                0 -> RequestDomainConfig.getInstance().cdnUrl = url
            }
        }
        // Runs once after all entries are applied, so the application reloads its domain settings
        // from the updated config.
        MelritiaApplication.getInstance().loadDomainConfig()
    }

    /**
     * 获取备份域名列表
     */
    private fun getDomainListBackup() {
        NSLogUtils.w("警告！！main.example请求失败")
        MelriTiaManager.getInstance().postCallbackRequest(MelritiaApplication.getInstance(),
                RequestDomainConfig.getInstance().fallbackServiceUrl, "DomainHelper", object : StringCallback() {
            override  fun onResponse(response: String, id: Int) {
                NSLogUtils.i("获取域名列表（备份）---成功")
                saveDomainList(response)
            }

            override  fun onError(call: Call, e: Exception, id: Int) {
                NSLogUtils.e("获取域名列表（备份）--失败",e.message)
                getDomainUltimateBackup()
            }
        })
    }

    /**
     * 获取终极备份域名配置
     */
    private fun getDomainUltimateBackup() {
        NSLogUtils.w("严重警告！！main.example和backup.example都请求失败")
        MelriTiaManager.getInstance().getConfigUrl(MelritiaApplication.getInstance(), "DomainHelper", object : StringCallback() {
            override fun onResponse(s: String?, id: Int) {
                NSLogUtils.i("获取域名列表（终极备份）---成功")
                if (s != null) {
                    saveDomainList(s)
                }
            }

            override fun onError(call: Call?, e: Exception?, id: Int) {
                NSLogUtils.e("获取域名列表（终极备份）--失败",e?.message)
                // Even after all three requests fail, the HTTP client is still initialised, using
                // whatever domains are already configured.
                MelritiaApplication.getInstance().initOkHttp()
            }
        })
    }


}
