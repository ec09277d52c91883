// Stand-in for the Tencent Cloud Chat SDK Flutter plugin (not served): it registers and does nothing else.
package com.tencent.chat.tencent_cloud_chat_sdk;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class TencentCloudChatSdkPlugin implements FlutterPlugin {}
