/*
 * Holds Android resource ID numbers for the reader library as int constants, sorted into nested
 * holder classes named after resource types (color, drawable, string, menu, layout, style, attr,
 * styleable, id, xml), laid out like an Android R class. Nothing here runs: there are no methods
 * and no call order, and every holder's only constructor is private, so each class serves purely
 * as a namespace such as ResourceIds.layout. The attr values and the styleable ToggleButton array
 * with its index constants are the one place where fields must agree with each other. Because
 * every int field is a compile-time constant, javac copies its value into each class that reads
 * it, so a changed number reaches a caller only after that caller is recompiled.
 */
package hk.obnelor.elibraryplusreader;

/**
 * Resource IDs of the reader library.
 */
public final class ResourceIds {
    // Prevent instantiation
    private ResourceIds() {}

    /**
     * Color resources
     */
    public static final class color {
        /**
         * Like every holder below, color has only this private constructor, so it is never
         * instantiated and its fields are read statically, for example
         * ResourceIds.color.elpr_white.
         */
        private color() {}

        // Confirmation button
        public static final int elpr_color_confirm = 2131099857;
        /**
         * The source groups colors by purpose, but the values form one unbroken run from
         * 2131099854 to 2131099913 that rises in alphabetical order of the names:
         * elpr_background_color (2131099854) is lowest and elpr_yellow (2131099913) highest. The
         * confirm and delete entries declared first fill 2131099857 to 2131099860 inside that run.
         */
        public static final int elpr_color_confirm_button_background = 2131099858;
        public static final int elpr_color_confirm_button_text = 2131099859;

        // Delete button
        public static final int elpr_color_delete = 2131099860;

        // General colors
        public static final int elpr_background_color = 2131099854;
        /**
         * All sixty color values are distinct, so comparing a color ID against these constants
         * matches at most one field, and a new constant must take a number that none of them
         * already holds.
         */
        public static final int elpr_black = 2131099855;
        public static final int elpr_bookmark_blue = 2131099856;
        public static final int elpr_color_green_dark = 2131099861;
        public static final int elpr_color_green_light = 2131099862;
        public static final int elpr_color_grey = 2131099863;
        public static final int elpr_color_grey33 = 2131099864;
        public static final int elpr_color_grey66 = 2131099865;
        public static final int elpr_color_grey99 = 2131099866;
        public static final int elpr_color_greyCC = 2131099867;
        public static final int elpr_color_greyE5 = 2131099868;
        public static final int elpr_color_greyEF = 2131099869;
        public static final int elpr_color_greyF9 = 2131099870;
        public static final int elpr_color_grossary = 2131099871;
        public static final int elpr_color_slider_halo = 2131099872;
        public static final int elpr_color_slider_thumb = 2131099873;
        public static final int elpr_color_slider_tick_inactive = 2131099874;
        public static final int elpr_color_slider_tooltip_background = 2131099875;
        public static final int elpr_color_slider_tooltip_text = 2131099876;
        public static final int elpr_color_slider_track_active = 2131099877;
        public static final int elpr_color_slider_track_inactive = 2131099878;
        public static final int elpr_color_theme = 2131099879;
        public static final int elpr_color_theme_alpha_07 = 2131099880;
        public static final int elpr_color_theme_bright = 2131099881;
        public static final int elpr_color_theme_dark = 2131099882;
        public static final int elpr_color_theme_light = 2131099883;
        /**
         * The five highlight colors and the two underline colors below share their color words
         * with the seven highlightButton IDs in the id holder (Red, Yellow, Blue, Green, Purple,
         * UnderlineRed, UnderlineBlue), but the link is by name only; no field ties a button to a
         * color.
         */
        public static final int elpr_highlight_blue = 2131099884;
        public static final int elpr_highlight_green = 2131099885;
        public static final int elpr_highlight_purple = 2131099886;
        public static final int elpr_highlight_red = 2131099887;
        public static final int elpr_highlight_yellow = 2131099888;
        public static final int elpr_mp3_progress_background = 2131099889;
        public static final int elpr_mp3_tint = 2131099890;
        public static final int elpr_rating_background_color = 2131099891;
        public static final int elpr_reader_green = 2131099892;
        public static final int elpr_reader_green_light = 2131099893;
        public static final int elpr_search_highlight = 2131099894;
        public static final int elpr_teal_200 = 2131099895;
        public static final int elpr_teal_700 = 2131099896;
        /**
         * Theme colors come as four background/text pairs named cream, dark, light and sepia,
         * whereas the popup menu styles and the theme button IDs use Pale where these use cream,
         * so matching a theme across holders by name has to map that one case explicitly.
         */
        public static final int elpr_theme_background_cream = 2131099897;
        public static final int elpr_theme_background_dark = 2131099898;
        public static final int elpr_theme_background_light = 2131099899;
        public static final int elpr_theme_background_sepia = 2131099900;
        public static final int elpr_theme_text_cream = 2131099901;
        public static final int elpr_theme_text_dark = 2131099902;
        public static final int elpr_theme_text_light = 2131099903;
        public static final int elpr_theme_text_sepia = 2131099904;
        public static final int elpr_tint_color = 2131099905;
        public static final int elpr_transparent = 2131099906;
        public static final int elpr_underline_blue = 2131099907;
        public static final int elpr_underline_red = 2131099908;
        public static final int elpr_white = 2131099909;
        public static final int elpr_white_50 = 2131099910;
        public static final int elpr_white_80 = 2131099911;
        public static final int elpr_white_cc = 2131099912;
        public static final int elpr_yellow = 2131099913;
    }

    /**
     * Drawable resources
     */
    public static final class drawable {
        private drawable() {}

        // Ripple and background
        public static final int elpr_img_circle_ripple = 2131231121;
        /**
         * Drawable values also run consecutively, from 2131231070 to 2131231140, in alphabetical
         * name order for every elpr_ entry, so fields declared next to each other here are usually
         * not numerically adjacent: elpr_img_circle_ripple is 2131231121 while the next line holds
         * 2131231134.
         */
        public static final int elpr_selectable_item_background_borderless = 2131231134;

        // Theme styles
        public static final int elpr_img_theme_style_1 = 2131231122;
        public static final int elpr_img_theme_style_2 = 2131231123;
        public static final int elpr_img_theme_style_3 = 2131231124;
        public static final int elpr_img_theme_style_4 = 2131231125;

        // Backgrounds
        public static final int elpr_confirm_button_selector = 2131231079;
        public static final int elpr_bottom_bar_with_top_border = 2131231076;
        public static final int elpr_bottom_sheet_background = 2131231077;
        public static final int elpr_circle_button_background = 2131231078;
        public static final int elpr_popup_background = 2131231127;
        public static final int elpr_popup_menu_background = 2131231128;
        public static final int elpr_rounded_corner = 2131231131;
        public static final int elpr_rounded_corner_glossary_popup = 2131231132;
        public static final int elpr_tooltip_bubble = 2131231137;
        public static final int elpr_tooltip_bubble_rect = 2131231138;
        public static final int elpr_tooltip_triangle = 2131231139;
        public static final int elpr_toolbar_with_bottom_border = 2131231136;
        public static final int elpr_rect_border = 2131231129;
        public static final int elpr_rect_border_rounded = 2131231130;
        public static final int elpr_underlined_background = 2131231140;

        // Icons
        public static final int elpr_download = 2131231080;
        public static final int elpr_download_teacher = 2131231081;
        public static final int elpr_eclass_logo = 2131231082;
        public static final int elpr_eclass_logo_white = 2131231083;
        public static final int elpr_ic_add = 2131231084;
        public static final int elpr_ic_arrow_back = 2131231085;
        public static final int elpr_ic_arrow_down = 2131231086;
        public static final int elpr_ic_arrow_glossary = 2131231087;
        public static final int elpr_ic_arrow_left = 2131231088;
        public static final int elpr_ic_arrow_right = 2131231089;
        public static final int elpr_ic_arrow_up = 2131231090;
        public static final int elpr_ic_book_type = 2131231091;
        public static final int elpr_ic_bookmark_indicator = 2131231093;
        public static final int elpr_ic_close = 2131231094;
        public static final int elpr_ic_delete = 2131231095;
        public static final int elpr_ic_edit = 2131231096;
        public static final int elpr_ic_edit_notes = 2131231097;
        public static final int elpr_ic_glossary_popup = 2131231099;
        public static final int elpr_ic_more = 2131231103;
        public static final int elpr_ic_note_indicator = 2131231104;
        public static final int elpr_ic_table_of_content = 2131231114;
        public static final int elpr_ic_toolbar_button = 2131231115;
        public static final int elpr_ic_tts = 2131231116;
        public static final int elpr_img_bookmark_blue = 2131231118;
        public static final int elpr_img_bookmark_red = 2131231119;
        public static final int elpr_img_bookmark_yellow = 2131231120;
        public static final int elpr_ic_progress = 2131231108;
        public static final int elpr_ic_stop = 2131231113;
        public static final int elpr_ic_setting = 2131231111;

        /**
         * These three drawables sit outside any group comment; their values 2131231133, 2131231135
         * and 2131231126 still fall inside the elpr_ run at the places their names sort to.
         */
        public static final int elpr_row_divider = 2131231133;
        public static final int elpr_tab_indicator = 2131231135;
        public static final int elpr_placeholder_book_cover = 2131231126;

        // Bookmark buttons
        public static final int elpr_bookmark_button_blue_off = 2131231070;
        /**
         * Each bookmark color has an off and an on drawable at adjacent values, off first: blue is
         * 2131231070 and 2131231071, red 2131231072 and 2131231073, yellow 2131231074 and
         * 2131231075. The same three colors recur in the elpr_img_bookmark_* drawables and in the
         * bookmarkButton IDs, connected to these only by name.
         */
        public static final int elpr_bookmark_button_blue_on = 2131231071;
        public static final int elpr_bookmark_button_red_off = 2131231072;
        public static final int elpr_bookmark_button_red_on = 2131231073;
        public static final int elpr_bookmark_button_yellow_off = 2131231074;
        public static final int elpr_bookmark_button_yellow_on = 2131231075;

        // More icons
        public static final int elpr_ic_bookmark = 2131231092;
        /**
         * Several icons come in two-state pairs by name (elpr_ic_like and elpr_ic_liked,
         * elpr_ic_play and elpr_ic_pause, elpr_ic_show_glossary and elpr_ic_hide_glossary,
         * elpr_ic_bookmark and elpr_ic_unbookmark); the members of a pair are separate constants
         * at unrelated positions, so switching state means naming both fields.
         */
        public static final int elpr_ic_glossary = 2131231098;
        public static final int elpr_ic_hide_glossary = 2131231100;
        public static final int elpr_ic_like = 2131231101;
        public static final int elpr_ic_liked = 2131231102;
        public static final int elpr_ic_notes = 2131231105;
        public static final int elpr_ic_pause = 2131231106;
        public static final int elpr_ic_play = 2131231107;
        public static final int elpr_ic_review = 2131231109;
        public static final int elpr_ic_search = 2131231110;
        public static final int elpr_ic_show_glossary = 2131231112;
        public static final int elpr_ic_unbookmark = 2131231117;
        /**
         * These last three drawables lack the elpr_ prefix and lie far above the elpr_ run, at
         * 2131231322, 2131231610 and 2131231837.
         */
        public static final int ic_more_vert = 2131231322;
        public static final int loader = 2131231610;
        public static final int sample_label = 2131231837;
    }

    /**
     * String resources
     */
    public static final class string {
        private string() {}

        /**
         * String values run consecutively from 2131886517 to 2131886594 in alphabetical name
         * order, which is why the elpr_book_info_* fields declared near the end of the class hold
         * 2131886523 to 2131886536, between elpr_book_info (2131886522) and elpr_book_reviews
         * (2131886537).
         */
        public static final int elpr_add_book_review = 2131886517;
        public static final int elpr_add_note = 2131886518;
        public static final int elpr_all = 2131886519;
        public static final int elpr_average_ratings_format = 2131886520;
        public static final int elpr_book_cover = 2131886521;
        public static final int elpr_book_info = 2131886522;
        public static final int elpr_book_reviews = 2131886537;
        public static final int elpr_bookmark = 2131886538;
        public static final int elpr_bookmarks = 2131886539;
        public static final int elpr_brightness = 2131886540;
        public static final int elpr_cancel = 2131886541;
        public static final int elpr_close = 2131886542;
        public static final int elpr_confirm = 2131886543;
        public static final int elpr_delete = 2131886544;
        public static final int elpr_delete_bookmark_confirmation_message = 2131886545;
        public static final int elpr_delete_confirmation = 2131886546;
        public static final int elpr_delete_highlight_confirmation_message = 2131886547;
        public static final int elpr_delete_note_confirmation_message = 2131886548;
        public static final int elpr_display_mode = 2131886549;
        public static final int elpr_done = 2131886550;
        public static final int elpr_edit_note = 2131886551;
        public static final int elpr_enter_note_hint = 2131886552;
        public static final int elpr_enter_review_hint = 2131886553;
        public static final int elpr_font_size = 2131886554;
        public static final int elpr_font_size_in_settings = 2131886555;
        public static final int elpr_glossary = 2131886556;
        public static final int elpr_highlight = 2131886558;
        public static final int elpr_last_seen = 2131886560;
        public static final int elpr_leave_reader_confirmation_message = 2131886561;
        public static final int elpr_leave_reader_confirmation_title = 2131886562;
        public static final int elpr_my_activities = 2131886563;
        public static final int elpr_my_notes = 2131886564;
        public static final int elpr_no_bookmarks_found = 2131886565;
        public static final int elpr_no_notes_found = 2131886566;
        public static final int elpr_no_reviews_found = 2131886567;
        public static final int elpr_notes = 2131886568;
        public static final int elpr_notes_in_page = 2131886569;
        public static final int elpr_one_page = 2131886570;
        public static final int elpr_others = 2131886571;
        public static final int elpr_page_format = 2131886572;
        public static final int elpr_progress = 2131886573;
        public static final int elpr_progress_alert = 2131886574;
        /**
         * elpr_reading_time (2131886575) and its two variants elpr_reading_time_hour_minute
         * (2131886576) and elpr_reading_time_minute (2131886577) are adjacent in number even
         * though the variants are declared much further down.
         */
        public static final int elpr_reading_time = 2131886575;
        public static final int elpr_save = 2131886579;
        public static final int elpr_search = 2131886580;
        public static final int elpr_search_enter_text = 2131886581;
        public static final int elpr_search_no_results = 2131886582;
        public static final int elpr_search_results_found = 2131886583;
        public static final int elpr_set_in_device_settings = 2131886584;
        public static final int elpr_settings = 2131886585;
        public static final int elpr_table_of_contents = 2131886586;
        public static final int elpr_theme = 2131886587;
        public static final int elpr_total_views = 2131886588;
        public static final int elpr_two_page = 2131886589;
        public static final int elpr_underline = 2131886590;
        public static final int elpr_view_glossary = 2131886591;
        public static final int elpr_voice_language = 2131886592;
        public static final int elpr_worksheet = 2131886593;
        public static final int elpr_worksheet_answer = 2131886594;
        public static final int elpr_book_info_author = 2131886526;
        public static final int elpr_book_info_copyright = 2131886527;
        public static final int elpr_book_info_publisher = 2131886534;
        public static final int elpr_book_info_isbn = 2131886530;
        public static final int elpr_book_info_level = 2131886531;
        public static final int elpr_book_info_edited_by = 2131886528;
        public static final int elpr_book_info_adapted_by = 2131886525;
        public static final int elpr_book_info_acknowledgment = 2131886524;
        public static final int elpr_book_info_abridged_by = 2131886523;
        public static final int elpr_book_info_lexile_level = 2131886532;
        public static final int elpr_book_info_epublisher = 2131886529;
        public static final int elpr_book_info_originalauthor = 2131886533;
        public static final int elpr_book_info_serieseditor = 2131886536;
        public static final int elpr_book_info_remarks = 2131886535;
        /**
         * elpr_image, elpr_sample_ends and elpr_hide_glossary are likewise appended at the end but
         * numbered by name order, at 2131886559, 2131886578 and 2131886557.
         */
        public static final int elpr_image = 2131886559;
        public static final int elpr_sample_ends = 2131886578;
        public static final int elpr_reading_time_hour_minute = 2131886576;
        public static final int elpr_reading_time_minute = 2131886577;
        public static final int elpr_hide_glossary = 2131886557;
    }

    /**
     * Menu resources
     */
    public static final class menu {
        private menu() {}

        /**
         * The menu holder has a single entry, and its value 2131689484 occurs nowhere else in this
         * file, so it cannot equal any layout or view ID constant in a comparison.
         */
        public static final int elpr_menu_reader = 2131689484;
    }

    /**
     * Layout resources
     */
    public static final class layout {
        private layout() {}

        /**
         * Layout values run consecutively from 2131558556 (elpr_activity_main) to 2131558584
         * (elpr_popup_topbar_menu) in alphabetical name order, so entries declared at the end,
         * such as elpr_dialog_dropdown at 2131558559, still fall inside the run.
         */
        public static final int elpr_activity_main = 2131558556;
        public static final int elpr_bottom_sheet_reader_settings = 2131558557;
        public static final int elpr_dialog_confirmation = 2131558558;
        public static final int elpr_dialog_edit_note = 2131558560;
        public static final int elpr_dialog_glossary_popup = 2131558561;
        public static final int elpr_dialog_highlight_palette = 2131558562;
        public static final int elpr_dialog_review = 2131558564;
        public static final int elpr_fragment_bookmark = 2131558567;
        public static final int elpr_fragment_note = 2131558569;
        public static final int elpr_fragment_reader = 2131558571;
        public static final int elpr_fragment_review = 2131558572;
        public static final int elpr_fragment_search = 2131558573;
        public static final int elpr_fragment_table_of_contents = 2131558574;
        public static final int elpr_fragment_glossary = 2131558568;
        public static final int elpr_item_bookmark = 2131558575;
        public static final int elpr_item_chapter = 2131558576;
        public static final int elpr_item_note = 2131558579;
        public static final int elpr_item_review = 2131558580;
        public static final int elpr_item_search_result = 2131558581;
        public static final int elpr_popup_bookmark_palette = 2131558582;
        public static final int elpr_popup_glossary_menu = 2131558583;
        public static final int elpr_popup_topbar_menu = 2131558584;
        public static final int elpr_item_dropdown = 2131558577;
        public static final int elpr_item_glossary = 2131558578;
        public static final int elpr_dialog_sample_ends = 2131558565;
        public static final int elpr_fragment_notes_viewpager = 2131558570;
        /**
         * search_bar is the one layout without the elpr_ prefix and lies outside that run; the id
         * holder also declares a search_bar with the different value 2131363500, so the holder
         * name has to be written out, and statically importing the members of both holders makes
         * the bare name ambiguous.
         */
        public static final int search_bar = 2131558840;
        public static final int elpr_fragment_activities = 2131558566;
        public static final int elpr_dialog_dropdown = 2131558559;
        public static final int elpr_dialog_progress = 2131558563;
    }

    /**
     * Style resources
     */
    public static final class style {
        private style() {}

        // Main themes
        public static final int Theme_ELibraryPlusReader = 2131952259;
        /**
         * The Elpr-prefixed styles fill 2131951933 to 2131951945 in alphabetical order, so
         * ElprPopupMenuThemePale (2131951939) sits below ElprPopupMenuThemeSepia (2131951940)
         * although declared after it; every style with another prefix has a value outside that
         * span.
         */
        public static final int ElprAppTheme = 2131951933;

        // Button styles
        public static final int ElprCancelButtonStyle = 2131951934;
        public static final int ElprConfirmButtonStyle = 2131951935;
        public static final int FilterButtonStyle = 2131951979;
        public static final int Widget_App_Button_OutlinedButton_GroupItem = 2131952459;
        public static final int ThemeOverlay_App_Button_Toggle = 2131952340;

        // Tab styles
        public static final int ElprCustomTabTextAppearance = 2131951936;

        // Popup menu styles
        public static final int ElprPopupMenuThemeDark = 2131951937;
        public static final int ElprPopupMenuThemeLight = 2131951938;
        public static final int ElprPopupMenuThemeSepia = 2131951940;
        public static final int ElprPopupMenuThemePale = 2131951939;

        // Progress bar styles
        public static final int ElprProgressBarStyle = 2131951941;
        public static final int ElprProgressDialogTheme = 2131951942;

        // Toolbar styles
        public static final int ElprToolbarStyle = 2131951945;

        // Corner styles
        public static final int TopRoundedCorners = 2131952456;

        /**
         * The two ThemeOverlay_App entries are adjacent (2131952340 and 2131952341), as are the
         * two Widget_App entries (2131952459 and 2131952460), again following name order rather
         * than declaration order.
         */
        public static final int ThemeOverlay_App_Slider = 2131952341;
        public static final int Widget_App_Slider = 2131952460;
        public static final int ElprSliderTooltipShapeAppearence = 2131951943;
        public static final int ElprSliderTooltipStyle = 2131951944;

    }

    /**
     * Attr resources
     */
    public static final class attr {
        private attr() {}

        // Custom attributes
        public static final int src = 2130969751;
        /**
         * Together with src above, these five attribute IDs reappear as the elements of
         * styleable.ToggleButton; changing one here without changing the matching array element
         * leaves the array holding the old number, so the index constants would no longer line up
         * with the attribute their names give.
         */
        public static final int text = 2130969832;
        public static final int textColor = 2130969876;
        public static final int textSize = 2130969894;
        public static final int cardBackgroundColor = 2130968768;

    }

    /**
     * Styleable resources
     */
    public static final class styleable {
        private styleable() {}

        /**
         * Custom toggle button attributes
         */
        public static final int[] ToggleButton = new int[]{2130968768, 2130969751, 2130969832, 2130969876, 2130969894};

        // Toggle button indexes
        public static final int ToggleButton_src = 1;
        /**
         * Each index is the position of that attribute's ID in ToggleButton, e.g.
         * ToggleButton_text is 2 because element 2 is 2130969832, the value of attr.text. The
         * array lists IDs in ascending order, so cardBackgroundColor, whose ID 2130968768 is the
         * smallest, has index 0 although its constant is declared last.
         */
        public static final int ToggleButton_text = 2;
        public static final int ToggleButton_textColor = 3;
        public static final int ToggleButton_textSize = 4;
        /**
         * Inserting another attribute into the ToggleButton array shifts every element after it,
         * and each index constant whose element moved must be renumbered; with the current five
         * elements, valid indexes are 0 to 4.
         */
        public static final int ToggleButton_cardBackgroundColor = 0;
    }

    /**
     * ID resources
     */
    public static final class id {
        /**
         * Unlike most holders, the id values are not ordered to match the group comments below,
         * which follow screens; the numbers are spread from 2131361879 to 2131364123 in
         * alphabetical name order across the whole class.
         */
        private id() {
        }

        // Root views
        public static final int elpr_fragment_container = 2131362340;

        // Common views
        public static final int statusBarPlaceholderView = 2131363587;
        public static final int topbar = 2131363703;
        public static final int bottomBar = 2131362040;

        // Reader fragment views
        public static final int readiumContainer = 2131363209;
        public static final int contentText = 2131362214;
        public static final int lastAccessedText = 2131362765;
        public static final int readingTimeText = 2131363208;
        public static final int autherText = 2131361987;
        public static final int likeCountText = 2131362786;
        public static final int pageInfoText = 2131363091;
        public static final int hideBarsButton = 2131362528;
        public static final int likeButton = 2131362784;
        public static final int moreButton = 2131362926;
        public static final int showBarsButton = 2131363543;
        public static final int progressText = 2131363183;
        public static final int progress_bar = 2131363184;
        public static final int pageNumberText = 2131363092;
        public static final int pageSlider = 2131363093;
        public static final int bookmarkIcon = 2131362031;
        public static final int bookmarkButtonRed = 2131362029;
        public static final int bookmarkButtonYellow = 2131362030;
        public static final int bookmarkButtonBlue = 2131362028;
        /**
         * The seven highlight button IDs occupy 2131362531 to 2131362537 in name order, starting
         * with highlightButtonBlue and ending with highlightButtonYellow, with the two underline
         * variants at 2131362535 and 2131362536.
         */
        public static final int highlightButtonRed = 2131362534;
        public static final int highlightButtonYellow = 2131362537;
        public static final int highlightButtonBlue = 2131362531;
        public static final int highlightButtonGreen = 2131362532;
        public static final int highlightButtonPurple = 2131362533;
        public static final int highlightButtonUnderlineRed = 2131362536;
        public static final int highlightButtonUnderlineBlue = 2131362535;

        // Audio player views
        public static final int audioPlayButton = 2131361981;
        /**
         * The six audio IDs are consecutive, 2131361981 to 2131361986, in name order:
         * audioPlayButton, audioPopupButton, audioProgressBar, audioProgressTextView,
         * audioProgressView, then audioTotalLengthTextView.
         */
        public static final int audioProgressView = 2131361985;
        public static final int audioTotalLengthTextView = 2131361986;
        public static final int audioPopupButton = 2131361982;
        public static final int audioProgressBar = 2131361983;
        public static final int audioProgressTextView = 2131361984;

        // Highlight related views
        public static final int highlightedTextLayout = 2131362538;

        // Table of contents views
        public static final int tabLayout = 2131363616;
        public static final int viewPager = 2131364076;

        // Note view views
        public static final int addButton = 2131361911;
        public static final int dropdownButton = 2131362306;
        public static final int recyclerView = 2131363238;
        public static final int noteText = 2131363040;
        public static final int editButton = 2131362317;
        public static final int deleteButton = 2131362259;
        public static final int separator = 2131363528;
        public static final int bg = 2131362022;
        public static final int tocLoadingWheel = 2131363691;
        public static final int toggleGroup = 2131363694;
        public static final int averageScoreText = 2131361993;
        public static final int emptyView = 2131362345;
        /**
         * Only three theme buttons are declared in this group; paleThemeButton, the fourth,
         * appears further down among the other views at 2131363099.
         */
        public static final int displayModeToggleGroup = 2131362285;
        public static final int themeToggleGroup = 2131363668;
        public static final int darkThemeButton = 2131362238;
        public static final int lightThemeButton = 2131362783;
        public static final int sepiaThemeButton = 2131363530;
        public static final int brightnessSlider = 2131362048;
        public static final int doneButton = 2131362288;
        public static final int displayModeSettingsLayout = 2131362283;
        public static final int themeSettingsLayout = 2131363667;
        public static final int fontSizeSettingsLayout = 2131362470;
        public static final int brightnessSettingsLayout = 2131362047;
        public static final int filterButtonsLayout = 2131362442;
        public static final int filterTextView = 2131362445;
        public static final int addNoteButton = 2131361912;
        public static final int filterNoteButton = 2131362444;
        public static final int filterHighlightButton = 2131362443;
        public static final int filterUnderlineButton = 2131362446;
        public static final int bookmarkPaletteContainer = 2131362034;
        public static final int bookmarkPalette = 2131362033;
        /**
         * Each elpr_action_* ID has an action_* counterpart below with a different value, e.g.
         * elpr_action_settings is 2131362338 while action_settings is 2131361902, so the two are
         * not interchangeable in an equality check; the eighth pair, elpr_action_glossary and
         * action_glossary, is declared among the other views.
         */
        public static final int elpr_action_settings = 2131362338;
        public static final int elpr_action_search = 2131362337;
        public static final int elpr_action_bookmark = 2131362333;
        public static final int elpr_action_reviews = 2131362336;
        public static final int elpr_action_show_glossary = 2131362339;
        public static final int elpr_action_activities = 2131362332;
        public static final int elpr_action_notes = 2131362335;

        // Review fragment views
        public static final int reviewEditText = 2131363256;
        public static final int saveButton = 2131363468;
        public static final int cancelButton = 2131362138;
        public static final int ratingBar = 2131363205;
        public static final int headerRatingBar = 2131362526;
        public static final int rating = 2131363204;
        public static final int title = 2131363676;
        public static final int description = 2131362263;

        // Search fragment views
        public static final int search_bar = 2131363500;
        public static final int closeButton = 2131362193;
        public static final int searchResultsRecyclerView = 2131363497;
        public static final int resultsCountText = 2131363252;
        public static final int messageText = 2131362905;
        public static final int searchEditText = 2131363494;

        // Notes viewpager views
        public static final int bookmarkImage = 2131362032;
        public static final int chapterText = 2131362163;
        public static final int dateText = 2131362240;

        // Bookmark view views
        public static final int wordingTextView = 2131364123;

        // Glossary fragment view
        public static final int menuButtonsLayout = 2131362901;
        public static final int searchInputLayout = 2131363495;
        public static final int searchButton = 2131363493;
        public static final int tocButton = 2131363690;

        // Other views
        public static final int action_activities = 2131361879;
        public static final int action_bookmark = 2131361887;
        public static final int action_glossary = 2131361891;
        public static final int action_notes = 2131361898;
        public static final int action_reviews = 2131361900;
        public static final int action_search = 2131361901;
        public static final int action_settings = 2131361902;
        public static final int action_show_glossary = 2131361903;
        public static final int actionsContainer = 2131361906;
        public static final int chapterBookmarkCountButton = 2131362161;
        public static final int chapterNoteCountButton = 2131362162;
        public static final int chapterTitleText = 2131362164;
        public static final int displayModeTextView = 2131362284;
        public static final int elpr_action_glossary = 2131362334;
        /**
         * The buttons that belong with this group by name, smallTextSizeButton,
         * mediumTextSizeButton and largeTextSizeButton, are listed separately in name order rather
         * than beside it.
         */
        public static final int font_size_toggle_group = 2131362471;
        public static final int glossaryPopupButton = 2131362506;
        public static final int glossaryPopupMenuLayout = 2131362507;
        public static final int largeTextSizeButton = 2131362764;
        public static final int leftArrow = 2131362778;
        public static final int leftNavButton = 2131362779;
        public static final int likeContainer = 2131362785;
        public static final int mediumTextSizeButton = 2131362900;
        public static final int noteEditText = 2131363039;
        /**
         * The on-screen audio button and page text each have a FirstPage and a SecondPage ID, so
         * there are two IDs per control, in line with the onePageButton and twoPageButton display
         * modes.
         */
        public static final int onScreenAudioPlayButtonFirstPage = 2131363060;
        public static final int onScreenAudioPlayButtonSecondPage = 2131363061;
        public static final int onScreenPageTextFirstPage = 2131363062;
        public static final int onScreenPageTextSecondPage = 2131363063;
        public static final int onePageButton = 2131363065;
        public static final int pageSliderTooltip = 2131363094;
        public static final int pageSliderTooltipContainer = 2131363095;
        public static final int pageSliderTooltipTriangle = 2131363096;
        public static final int paleThemeButton = 2131363099;
        public static final int positiveButton = 2131363173;
        public static final int readingProgressExplanationText = 2131363207;
        public static final int rightArrow = 2131363258;
        public static final int rightNavButton = 2131363259;
        public static final int sampleLabelImageView = 2131363466;
        public static final int searchResultText = 2131363496;
        public static final int smallTextSizeButton = 2131363552;
        public static final int swipeOverlay = 2131363613;
        public static final int titleText = 2131363678;
        public static final int titleTextView = 2131363679;
        public static final int totalRatingText = 2131363704;
        public static final int totalViewsText = 2131363705;
        public static final int translationTextView = 2131363718;
        public static final int ttsButton = 2131363720;
        public static final int twoPageButton = 2131364023;
        public static final int webView = 2131364105;
    }

    /**
     * XML resources
     */
    public static final class xml {
        private xml() {}

        /**
         * The xml holder's three values are consecutive, 2132082691 to 2132082693, in alphabetical
         * name order, and none of them occurs elsewhere in the file.
         */
        public static final int backup_rules = 2132082691;
        public static final int data_extraction_rules = 2132082692;
        public static final int file_paths = 2132082693;
    }
}
