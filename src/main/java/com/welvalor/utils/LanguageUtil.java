/*
 * Switches the app's resource locale between Chinese and English and reports the current language
 * as a code string. changeAppLanguage maps "zh" or "en" (case-insensitive) to a Locale and writes
 * it into the Resources configuration; getLangUage reads that configuration back.
 */
package com.welvalor.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LanguageUtil {

    //切换APP语言
    public static void changeAppLanguage(Context context, String language) {

        // Null or empty input leaves the current configuration unchanged.
        if (TextUtils.isEmpty(language))
            return;

        Resources resources = context.getResources();// 获得res资源对象
        Configuration config = resources.getConfiguration();// 获得设置对象
        DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
        Locale locale;

        if ("zh".equalsIgnoreCase(language)) {

            locale = Locale.CHINESE;

        } else if ("en".equalsIgnoreCase(language)) {
            locale = Locale.ENGLISH;
        } else {
            // Any other code, for example "fr", falls back to Chinese.
            locale = Locale.CHINESE;
        }

        config.setLocale(locale);
        resources.updateConfiguration(config, dm);
    }

    //获取APP语言
    public static String getLangUage(Context context) {
        // Default "0" covers Chinese and every non-English locale; only a language of "en" turns
        // it into "1".
        String languageToLoad = "0";
        Locale locale = context.getResources().getConfiguration().locale;

        if ("zh".equalsIgnoreCase(locale.getLanguage())) {
            locale = Locale.CHINESE;
        }

        if ("en".equalsIgnoreCase(locale.getLanguage())) {
            languageToLoad = "1";
        }

        return languageToLoad;
    }
}
