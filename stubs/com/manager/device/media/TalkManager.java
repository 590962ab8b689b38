// Stand-in for the camera vendor's SDK: its talk manager (the app only names the type; talk state
// of a stand-in camera is StandInCamera.setTalking / isTalking).
package com.manager.device.media;

public class TalkManager {
}
