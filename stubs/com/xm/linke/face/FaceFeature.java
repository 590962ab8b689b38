// Stand-in for the camera vendor's SDK: a face found in the video (the app only names the type).
package com.xm.linke.face;

public class FaceFeature {
}
