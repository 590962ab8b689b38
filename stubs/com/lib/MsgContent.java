// Stand-in for the camera vendor's SDK: the content of a raw SDK message (the app only names the type).
package com.lib;

public class MsgContent {
}
