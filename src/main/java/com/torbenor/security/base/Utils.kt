/*
 * Maps MDLSecurity.appId to app-specific data: the extra privacy page WebviewActivity passes to a
 * page after a privacy link, and a list of integers for each app. appId must be set through
 * MDLSecurity.setAppInit first. Until then it is -1, which falls to the else branch in both
 * functions.
 */
package com.torbenor.security.base

class Utils {
    companion object {
        /**
         * For appIds without a page, such as 19 or -1, this returns the text "null", which
         * WebviewActivity takes to mean that no script call is made.
         */
        fun subPrivacyUrl(): String {
            return when(MDLSecurity.appId) {
                17 -> {
                    // 微信 Facebook 苹果
                    MDLSecurity.getWechatFacebookApple()
                }
                18, 20 -> {
                    // 运动
                    MDLSecurity.getSensor()
                }
                5 -> {
                    // 微信 支付宝
                    MDLSecurity.getWechatAli()
                }
                9 -> {
                    // 微信 支付宝
                    MDLSecurity.getWechatAliPlayv()
                }
                10 -> {
                    MDLSecurity.getWechatAliGooglePlayv()
                }
                else -> {
                    "null"
                }
            }
        }

        /**
         * A new list is built on each call, and it is empty for appIds not listed, so callers can
         * change it without affecting later calls.
         */
        fun shareInfoList(): ArrayList<Int> {
            return when (MDLSecurity.appId) {
                17 -> {
                    arrayListOf(1, 3, 5, 6, 9)
                }
                // 18 and 20 share one list, as they share the sensor page in subPrivacyUrl.
                18, 20 -> {
                    arrayListOf(3, 5, 10)
                }
                19 -> {
                    arrayListOf(3, 5)
                }
                5 -> {
                    // 微信 支付宝
                    arrayListOf(0, 1, 2, 3, 5)
                }
                9 -> {
                    // 微信 支付宝
                    arrayListOf(0, 1, 2, 3, 5, 8)
                }
                10 -> {
                    // 微信 支付宝 谷歌
                    arrayListOf(0, 1, 2, 3, 5, 7, 8)
                }
                else -> {
                    arrayListOf()
                }
            }
        }
    }
}
