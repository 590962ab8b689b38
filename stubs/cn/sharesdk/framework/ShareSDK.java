// Stand-in for ShareSDK (cn.sharesdk), the social sign-in service (WeChat, Facebook, Google): no service is reached.
// A platform signs a user in only when a run has given it an identity with setIdentity; otherwise the sign-in is cancelled.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, Platform> PLATFORMS = new HashMap<>();
    private static final Map<String, Map<String, Object>> IDENTITIES = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            platform = new Platform(name);
            PLATFORMS.put(name, platform);
        }
        return platform;
    }

    /**
     * For a run: the user the platform's sign-in reports (e.g. Wechat.NAME with openid, nickname;
     * Facebook.NAME with id, name; GooglePlus.NAME with openid). Null removes it.
     */
    public static synchronized void setIdentity(String name, Map<String, Object> user) {
        if (user == null) {
            IDENTITIES.remove(name);
        } else {
            IDENTITIES.put(name, new HashMap<>(user));
        }
    }

    static synchronized HashMap<String, Object> getIdentity(String name) {
        Map<String, Object> user = IDENTITIES.get(name);
        return user == null ? null : new HashMap<>(user);
    }
}
