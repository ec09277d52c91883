// Stand-in for the Tencent Cloud Chat push Flutter plugin (not served): it registers and does nothing else.
package com.tencent.chat.flutter.push.tencent_cloud_chat_push;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class TencentCloudChatPushPlugin implements FlutterPlugin {}
