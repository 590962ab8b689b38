// Stand-in for the camera vendor's SDK: its talk manager (the app only names the type; talk on a
// camera goes through DeviceManager.setTalkSound).
package com.manager.device.media;

public class TalkManager {
}
