// Stand-in for the file_picker Flutter plugin (not served): it registers and does nothing else.
package com.mr.flutter.plugin.filepicker;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class FilePickerPlugin implements FlutterPlugin {}
