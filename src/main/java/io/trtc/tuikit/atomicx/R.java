package io.trtc.tuikit.atomicx;

public final class R {
    private R() {
    }

    public static final class anim
    {
    private anim() { }

    public static int base_component_dialog_enter = 0x7f01000c;
    public static int base_component_dialog_exit = 0x7f01000d;
    }

    public static final class drawable
    {
    private drawable() { }

    public static int base_component_avatar_default_icon = 0x7f080095;
    public static int base_component_avatar_group_default_icon = 0x7f080096;
    public static int base_component_avatar_user_default_icon = 0x7f080097;
    public static int base_component_toast_error_icon = 0x7f080098;
    public static int base_component_toast_help_icon = 0x7f080099;
    public static int base_component_toast_info_icon = 0x7f08009a;
    public static int base_component_toast_success_icon = 0x7f08009b;
    public static int base_component_toast_warning_icon = 0x7f08009c;
    }

    public static final class string
    {
    private string() { }

    public static int base_component_cancel = 0x7f1001d6;
    public static int base_component_confirm = 0x7f1001d7;
    public static int base_component_i_know = 0x7f1001d8;
    public static int base_component_switch_close = 0x7f1001d9;
    public static int base_component_switch_open = 0x7f1001da;
    public static int common_rtc_channel_name = 0x7f1001f4;
    }

    public static final class style
    {
    private style() { }

    public static int BaseComponent_FullScreenDialog_Animation = 0x7f110120;
    public static int BaseComponent_Theme_FullScreen = 0x7f11011f;
    public static int Theme_ImageUploader_Transparent = 0x7f11025f;
    }

    public static final class xml
    {
    private xml() { }

    public static int base_component_file_paths = 0x7f130001;
    public static int imageuploader_file_paths = 0x7f130004;
    }

}
