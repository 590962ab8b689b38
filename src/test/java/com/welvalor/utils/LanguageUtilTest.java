/*
 * Checks that LanguageUtil.changeAppLanguage sets the first locale of the application's
 * configuration, and that getLangUage reports a code for the language now set.
 */
package com.welvalor.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageUtilTest {

    @Test
    public void languageCodesSwitchToTheirOwnLocale() {
        Context context = RuntimeEnvironment.getApplication();
        LanguageUtil.changeAppLanguage(context, "en");
        assertEquals("en", context.getResources().getConfiguration().getLocales().get(0).getLanguage());
        LanguageUtil.changeAppLanguage(context, "zh");
        assertEquals(Locale.CHINESE.getLanguage(), context.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // An empty code still leaves Chinese; the call before set zh, so this proves only that the
        // result is Chinese.
        LanguageUtil.changeAppLanguage(context, "");
        assertEquals(Locale.CHINESE.getLanguage(), context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void reportedLanguageFollowsTheConfiguration() {
        Context context = RuntimeEnvironment.getApplication();
        LanguageUtil.changeAppLanguage(context, "zh");
        // getLangUage gives "0" for Chinese and "1" for English.
        assertEquals("0", LanguageUtil.getLangUage(context));
        LanguageUtil.changeAppLanguage(context, "en");
        assertEquals("1", LanguageUtil.getLangUage(context));
    }
}
