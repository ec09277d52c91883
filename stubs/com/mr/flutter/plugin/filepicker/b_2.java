// Stand-in for the file_picker Flutter plugin's FilePickerDelegate under its shrinker name (i = pending result).
package com.mr.flutter.plugin.filepicker;

import io.flutter.plugin.common.MethodChannel;

public class b_2 {
    public MethodChannel.Result i;
}
