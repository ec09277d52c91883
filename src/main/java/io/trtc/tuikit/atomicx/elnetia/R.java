package io.trtc.tuikit.atomicx.elnetia;

public final class R {
    private R() {
    }

    public static final class drawable
    {
    private drawable() { }

    public static int album_picker_bg_rounded_pill = 0x7f080077;
    public static int album_picker_ic_add_media = 0x7f080078;
    public static int album_picker_ic_back = 0x7f08007a;
    public static int album_picker_ic_camera = 0x7f08007b;
    public static int album_picker_ic_close = 0x7f08007d;
    public static int album_picker_ic_done = 0x7f08007e;
    public static int album_picker_ic_folder = 0x7f08008b;
    public static int album_picker_ic_send = 0x7f08008f;
    public static int album_picker_ic_settings = 0x7f080090;
    public static int album_picker_ic_warning = 0x7f080092;
    }

    public static final class string
    {
    private string() { }

    public static int album_picker_add_caption = 0x7f1001b5;
    public static int album_picker_all_media = 0x7f1001b6;
    public static int album_picker_all_photos = 0x7f1001b7;
    public static int album_picker_all_videos = 0x7f1001b8;
    public static int album_picker_edit = 0x7f1001bb;
    public static int album_picker_file_size_exceeded = 0x7f1001bc;
    public static int album_picker_go_to_settings = 0x7f1001bd;
    public static int album_picker_i_know = 0x7f1001be;
    public static int album_picker_max_selection_exceeded = 0x7f1001bf;
    public static int album_picker_original = 0x7f1001c0;
    public static int album_picker_original_oversized_blocked = 0x7f1001c1;
    public static int album_picker_permission_camera_description = 0x7f1001c2;
    public static int album_picker_permission_camera_title = 0x7f1001c3;
    public static int album_picker_permission_media_description = 0x7f1001c4;
    public static int album_picker_permission_media_title = 0x7f1001c5;
    public static int album_picker_permission_storage_description = 0x7f1001c6;
    public static int album_picker_permission_storage_title = 0x7f1001c7;
    public static int album_picker_preview = 0x7f1001c8;
    public static int album_picker_record_video = 0x7f1001c9;
    public static int album_picker_select = 0x7f1001cb;
    public static int album_picker_select_more_photos = 0x7f1001cc;
    public static int album_picker_send = 0x7f1001cd;
    public static int album_picker_take_photo = 0x7f1001ce;
    public static int album_picker_total_size = 0x7f1001d0;
    public static int album_picker_video_duration_exceeded = 0x7f1001d1;
    }

    public static final class style
    {
    private style() { }

    public static int Theme_ElneTia = 0x7f110241;
    public static int Theme_ElneTia_Transparent = 0x7f110242;
    }

    public static final class xml
    {
    private xml() { }

    public static int elnetia_file_paths = 0x7f130000;
    }

    public static final class dimen
    {
    private dimen() { }

    public static int spacing_10 = 0x7f070324;
    public static int spacing_12 = 0x7f070325;
    public static int spacing_16 = 0x7f070326;
    public static int spacing_2 = 0x7f070327;
    public static int spacing_24 = 0x7f070328;
    public static int spacing_4 = 0x7f070329;
    public static int spacing_6 = 0x7f07032a;
    public static int spacing_8 = 0x7f07032b;
    }

}
