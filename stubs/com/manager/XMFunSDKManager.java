// Stand-in for the camera vendor's SDK: start-up of the SDK (cloud platform, log, language table).
package com.manager;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.lib.FunSDK;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class XMFunSDKManager {
    private static final String TAG = "XMFunSDKManager";
    private static XMFunSDKManager instance;
    private Context context;

    public static synchronized XMFunSDKManager getInstance() {
        if (instance == null) {
            instance = new XMFunSDKManager();
        }
        return instance;
    }

    /**
     * There is no vendor cloud here; the stand-in cameras live in this process
     * (com.manager.device.StandInCamera).
     */
    public void initXMCloudPlatform(Context context) {
        this.context = context.getApplicationContext();
        Log.i(TAG, "cloud platform: stand-in cameras of this process");
    }

    public void initLog() {
        Log.i(TAG, "log ready");
    }

    /**
     * Reads the language file at path in the assets: one "key=value" per line (UTF-8), blank lines
     * and lines starting with '#' skipped. FunSDK.TS(key) then answers from it.
     */
    public void initLanguage(Context context, AssetManager assets, String path) {
        if (assets == null) {
            assets = context.getAssets();
        }
        Map<String, String> table = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open(path), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.replace("\uFEFF", "").trim();
                int eq = line.indexOf('=');
                if (line.isEmpty() || line.startsWith("#") || eq <= 0) {
                    continue;
                }
                table.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        } catch (IOException e) {
            Log.w(TAG, "no language file " + path, e);
        }
        FunSDK.SetLanguageTable(table);
    }
}
