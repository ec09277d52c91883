package io.trtc.tuikit.albumpickercore;

public final class R {
    private R() {
    }

    public static final class drawable
    {
    private drawable() { }

    public static int album_picker_ic_arrow_down = 0x7f080079;
    public static int album_picker_ic_camera = 0x7f08007b;
    public static int album_picker_ic_check = 0x7f08007c;
    public static int album_picker_ic_close = 0x7f08007d;
    public static int album_picker_ic_edit_crop = 0x7f08007f;
    public static int album_picker_ic_edit_eraser = 0x7f080080;
    public static int album_picker_ic_edit_graffiti = 0x7f080081;
    public static int album_picker_ic_edit_mosaic = 0x7f080082;
    public static int album_picker_ic_edit_mosaic_brush = 0x7f080083;
    public static int album_picker_ic_edit_mosaic_rect = 0x7f080084;
    public static int album_picker_ic_edit_return = 0x7f080085;
    public static int album_picker_ic_edit_rotate = 0x7f080086;
    public static int album_picker_ic_edit_text = 0x7f080087;
    public static int album_picker_ic_edited_mark = 0x7f080088;
    public static int album_picker_ic_floatlayer_delete = 0x7f080089;
    public static int album_picker_ic_floatlayer_rotate = 0x7f08008a;
    public static int album_picker_ic_image_placeholder = 0x7f08008c;
    public static int album_picker_ic_play = 0x7f08008d;
    public static int album_picker_ic_scroll_thumb = 0x7f08008e;
    public static int album_picker_ic_trash = 0x7f080091;
    }

    public static final class color
    {
    private color() { }

    public static int album_picker_dark_background = 0x7f06001b;
    public static int album_picker_dark_background_secondary = 0x7f06001c;
    public static int album_picker_dark_text_color = 0x7f06001d;
    public static int album_picker_dark_text_color_secondary = 0x7f06001e;
    public static int album_picker_edit_palette_black = 0x7f06001f;
    public static int album_picker_edit_palette_blue = 0x7f060020;
    public static int album_picker_edit_palette_cyan = 0x7f060021;
    public static int album_picker_edit_palette_gray = 0x7f060022;
    public static int album_picker_edit_palette_green = 0x7f060023;
    public static int album_picker_edit_palette_magenta = 0x7f060024;
    public static int album_picker_edit_palette_orange = 0x7f060025;
    public static int album_picker_edit_palette_purple = 0x7f060026;
    public static int album_picker_edit_palette_red = 0x7f060027;
    public static int album_picker_edit_palette_white = 0x7f060028;
    public static int album_picker_edit_palette_yellow = 0x7f060029;
    public static int album_picker_indicator_unselected_fill = 0x7f06002a;
    public static int album_picker_light_background = 0x7f06002b;
    public static int album_picker_light_background_secondary = 0x7f06002c;
    public static int album_picker_light_text_color = 0x7f06002d;
    public static int album_picker_light_text_color_secondary = 0x7f06002e;
    public static int album_picker_overlay_selected = 0x7f06002f;
    public static int album_picker_primary_color = 0x7f060030;
    public static int album_picker_scrim_end = 0x7f060031;
    public static int album_picker_scrim_start = 0x7f060032;
    public static int album_picker_shadow_color = 0x7f060033;
    }

    public static final class dimen
    {
    private dimen() { }

    public static int spacing_12 = 0x7f070325;
    public static int spacing_16 = 0x7f070326;
    public static int spacing_2 = 0x7f070327;
    public static int spacing_4 = 0x7f070329;
    public static int spacing_6 = 0x7f07032a;
    public static int spacing_8 = 0x7f07032b;
    }

    public static final class string
    {
    private string() { }

    public static int album_picker_all_media = 0x7f1001b6;
    public static int album_picker_all_photos = 0x7f1001b7;
    public static int album_picker_all_videos = 0x7f1001b8;
    public static int album_picker_cancel = 0x7f1001b9;
    public static int album_picker_confirm = 0x7f1001ba;
    public static int album_picker_edit = 0x7f1001bb;
    public static int album_picker_reset = 0x7f1001ca;
    public static int album_picker_text_hint = 0x7f1001cf;
    }

    public static final class array
    {
    private array() { }

    public static int album_picker_edit_palette_colors = 0x7f030000;
    }

}
