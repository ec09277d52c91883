// Stand-in for the Tencent Cloud Chat push plugin's host activity (not served): a FlutterActivity.
package com.tencent.chat.flutter.push.tencent_cloud_chat_push.activity;

import io.flutter.embedding.android.FlutterActivity;

public class TencentCloudChatPushActivity extends FlutterActivity {}
