// Stand-in for the rtc_room_engine Flutter plugin (Tencent RTC, not served): it registers and does nothing else.
package com.rtc.room.engine;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class RtcRoomEngine implements FlutterPlugin {}
