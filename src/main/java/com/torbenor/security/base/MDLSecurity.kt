package com.torbenor.security.base

//配置类
class MDLSecurity {
    companion object {
        /**
         * Call this before any path getter or request. Until then appId is -1, language is 1 and
         * torbenorApp is true.
         */
        fun setAppInit(appId: Int, torbenorApp: Boolean, lang: Int, onlyLanguage: Boolean, token: String) {
            this.appId = appId                  //每个app设置不同的值
            this.torbenorApp = torbenorApp          //是否是标准版本
            this.language = lang                //语言
            this.onlyLanguage = onlyLanguage
            this.token = token
        }

        var onlyLanguage: Boolean = false
            private set
        /**
         * Unlike the other fields, language and token have public setters, so they can change
         * after setAppInit.
         */
        var language: Int = 1                   //语言

        var torbenorApp: Boolean = true           //是否是标准版本
            private set
        var appId: Int = -1                     //每个app设置不同的值
            private set
        var token = ""


        // url path
        // the system property security.server points a run at another account server
        var baseUrl = System.getProperty("security.server") ?: "https://cloud.vendor-service.example/"
        const val logoffInfoUrl = "v1/vs/getRemoveAccountNoteInfo"
        const val logoffAccountUrl = "unRegister"

        // 协议链接
        val servicePath: String get() {
            // Order decides: torbenorApp false picks the partner host whatever the language. For
            // example, torbenorApp true with language 2 gives the cloud Service_Agreement.html.
            return when {
                // WebviewActivity matches these path fragments to set its title and turns
                // JavaScript off for the two brand hosts. Renaming either changes that behaviour.
                !torbenorApp -> "https://www.partner-brand.example/serviceagreement-en"
                language == 1 -> "https://www.vendor-brand.example/serviceagreement-en"
                else -> "https://cloud.vendor-service.example/extern/Service_Agreement.html"
            }
        }

        val privacyPath: String get() {
            return when {
                !torbenorApp -> "https://www.partner-brand.example/privacypolicy-en"
                language == 1 -> "https://www.vendor-brand.example/privacypolicy-en"
                else -> "https://cloud.vendor-service.example/extern/Privacy_Policy.html"
            }
        }

        val childrenPrivacyPath: String get() {
            return when {
                !torbenorApp -> "https://www.partner-brand.example/privacypolicyforchildren-en"
                language == 1 -> "https://www.vendor-brand.example/privacypolicyforchildren-en"
                else -> "https://cloud.vendor-service.example/extern/Child_Privacy_Policy.html"
            }
        }

        /**
         * No title rule in WebviewActivity matches these URLs, so the passed title stays.
         */
        val logoffPath: String get() {
            return when {
                !torbenorApp -> "https://www.partner-brand.example/accountcancellationagreement-en"
                language == 1 -> "https://www.vendor-brand.example/accountcancellationagreement-en"
                else -> "https://cloud.vendor-service.example/extern/Account_Log_Out.html"
            }
        }


        // 运动
        fun getSensor(): String {
            // These pages ignore language and torbenorApp. Utils.subPrivacyUrl picks one by appId.
            return "https://cloud.vendor-service.example/extern/privacyPolicy/sensor.html"
        }

        // 微信 支付宝
        fun getWechatAli(): String{
            return "https://cloud.vendor-service.example/extern/privacyPolicy/wechat_alipay.html"
        }

        // 微信 支付宝 谷歌
        fun getWechatAliGooglePlayv(): String{
            return "https://cloud.vendor-service.example/extern/privacyPolicy/wechat_alipay_google_playv.html"
        }

        // 微信 支付宝
        fun getWechatAliPlayv(): String {
            return "https://cloud.vendor-service.example/extern/privacyPolicy/wechat_alipay_playv.html"
        }

        // 微信 Facebook 苹果
        fun getWechatFacebookApple(): String {
            return "https://cloud.vendor-service.example/extern/privacyPolicy/wechat_facebook.html"
        }
    }
}
