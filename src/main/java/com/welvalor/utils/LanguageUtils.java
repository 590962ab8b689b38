package com.welvalor.utils;

import androidx.core.os.ConfigurationCompat;

import com.welvalor.app.VdoorApplication;

import java.util.Locale;

public class LanguageUtils {

    /**
     * Whether the app's current language is Chinese. It reads the application's configuration,
     * which follows the system locale and the choice made in settings (LanguageUtil).
     */
    public static boolean isChinese() {
        Locale locale = ConfigurationCompat.getLocales(
                VdoorApplication.getInstance().getResources().getConfiguration()).get(0);
        return "zh".equalsIgnoreCase(locale.getLanguage());
    }
}
