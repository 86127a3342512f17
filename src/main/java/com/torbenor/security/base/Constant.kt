/*
 * Holds app-wide settings in a companion object: a language code and an app flag that decide which
 * legal-page URLs the path getters return, plus fixed endpoint strings. setOnlyLanguage stores the
 * code, raises the onlyLanguage flag and pushes a matching locale into the given context's
 * resources. The getters read the current values on every access, so a later change to language or
 * torbenorApp shows on the next read.
 */
package com.torbenor.security.base

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

class Constant {
    companion object {
        const val baseUrl = "https://cloud.example/"
        /**
         * These two are relative paths without a leading slash, while baseUrl ends in one.
         */
        const val logoffInfoUrl = "v1/vs/getRemoveAccountNoteInfo"
        const val logoffAccountUrl = "unRegister"
        /**
         * Starts at 1, so until something changes it, a true app flag makes every path getter
         * return the brand-a page.
         */
        private var languageValue: Int = 1
        /**
         * Only setOnlyLanguage sets this to true, and no shown code sets it back to false.
         */
        private var onlyLanguageFlag: Boolean = false
        private var torbenorAppValue: Boolean = true
        /**
         * Unlike setOnlyLanguage, this setter neither changes the locale nor raises onlyLanguage.
         */
        var language: Int
            get() = languageValue
            set(value) {
                languageValue = value
            }
        var torbenorApp: Boolean
            get() = torbenorAppValue
            set(value) {
                torbenorAppValue = value
            }

        val onlyLanguage
            get() = onlyLanguageFlag

        // Language code 2 selects Chinese; any other code uses the system locale.
        fun setOnlyLanguage(context: Context, languageValue: Int) {
            onlyLanguageFlag = true
            // The parameter shadows the field, so this qualifier is needed to write the stored
            // code.
            this.languageValue = languageValue
            val locale = if (this.languageValue == 2) {
                Locale.CHINESE
            } else Locale.getDefault()
            val resources = context.resources
            val configuration: Configuration = resources.configuration
            configuration.setLocale(locale)
            // The locale change applies to this context's resources alone.
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }

        /**
         * The app flag is checked first, so torbenorApp false always picks the brand-b page whatever
         * the language. Otherwise code 1 picks brand-a and any other code, including 2, picks the
         * cloud.example page. For example, true with 2 gives Service_Agreement.html. The next
         * three paths follow the same order.
         */
        val servicePath: String get() = if (!torbenorAppValue) "https://www.brand-b.example/serviceagreement-en" else if (languageValue == 1) "https://www.brand-a.example/serviceagreement-en" else "https://cloud.example/extern/Service_Agreement.html"
        val privacyPath: String get() = if (!torbenorAppValue) "https://www.brand-b.example/privacypolicy-en" else if (languageValue == 1) "https://www.brand-a.example/privacypolicy-en" else "https://cloud.example/extern/Privacy_Policy.html"
        val childrenPrivacyPath: String get() = if (!torbenorAppValue) "https://www.brand-b.example/privacypolicyforchildren-en" else if (languageValue == 1) "https://www.brand-a.example/privacypolicyforchildren-en" else "https://cloud.example/extern/Child_Privacy_Policy.html"
        val logoffPath: String get() = if (!torbenorAppValue) "https://www.brand-b.example/accountcancellationagreement-en" else if (languageValue == 1) "https://www.brand-a.example/accountcancellationagreement-en" else "https://cloud.example/extern/Account_Log_Out.html"

        /**
         * These four URLs ignore both the language code and the app flag.
         */
        val wechatAli: String get() = "https://cloud.example/extern/privacyPolicy/wechat_alipay.html"
        val wechatAliGooglePlayv: String get() = "https://cloud.example/extern/privacyPolicy/wechat_alipay_google_playv.html"
        val wechatAliPlayv: String get() = "https://cloud.example/extern/privacyPolicy/wechat_alipay_playv.html"
        val wechatFacebookApple: String get() = "https://cloud.example/extern/privacyPolicy/wechat_facebook.html"
    }
}
