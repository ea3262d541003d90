package com.calnolor.wirelesscityahyd.activity.zxing.camera;

public class CameraManager {
}
