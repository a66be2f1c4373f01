/*
 * Holds the integer Android resource identifiers that the crop module refers to, grouped by
 * resource kind in nested static classes. Code names them as ResourceIds.Layout, ResourceIds.Id
 * and so on. The values are fixed constants, so they must match the ids under which the resources
 * are actually packaged. CropPictureActivity uses them for its layout, its views, its raw window
 * background and its toast strings.
 */
package com.norvomex.module.cropview;

public final class ResourceIds {

    /**
     * Styleable follows the usual Android attribute scheme: one array of attribute ids, plus one
     * index constant per attribute giving that attribute's slot in the array.
     */
    public static final class Styleable {
        public static final int com_norvomex_module_cropview_attr_PictureView_com_norvomex_module_cropview_attr_cropbk = 1;
        public static final int com_norvomex_module_cropview_attr_PictureView_com_norvomex_module_cropview_attr_cropframe = 2;
        public static final int com_norvomex_module_cropview_attr_PictureView_com_norvomex_module_cropview_attr_picture = 0;
        /**
         * The index constants above are positions in this array: picture is 0, cropbk is 1 and
         * cropframe is 2. Reading index 1 from a TypedArray obtained with this array therefore
         * yields the cropbk value. Reordering the array means updating those indexes to match.
         */
        public static final int[] com_norvomex_module_cropview_attr_PictureView = {
                2130772229,
                                2130772230,
                                2130772231
        };
    }

    public static final class Animation {
        public static final int fivestar_dialog_animation = 2131296587;
    }

    /**
     * String resource ids. CropPictureActivity passes choose_picture_first and set_picture_success
     * straight to Toast.makeText, which resolves them to text.
     */
    public static final class Strings {
        public static final int back = 2131099718;
        public static final int choose_picture_first = 2131099719;
        public static final int from_album = 2131099727;
        public static final int from_camera = 2131099720;
        public static final int set_picture_success = 2131099721;
        public static final int toolbar_text = 2131099722;
    }

    public static final class Raw {
        /**
         * Opened as a stream by CropPictureActivity and decoded into the window's background
         * bitmap.
         */
        public static final int com_norvomex_module_cropview_raw_picture_activity = 2131034112;
    }

    public static final class Layout {
        /**
         * picturescrop is the content view that CropPictureActivity.onCreate sets.
         */
        public static final int com_norvomex_module_cropview_layout_croplayout = 2130903065;
        public static final int com_norvomex_module_cropview_layout_picturescrop = 2130903066;
    }

    /**
     * View ids found in CropPictureActivity. Its onClick compares v.getId() against
     * picture_choose, picture_sure, picture_refresh, picture_layout and picture_view to pick an
     * action.
     */
    public static final class Id {
        public static final int com_norvomex_module_cropview_id_crop_dialog_content = 2131558499;
        public static final int com_norvomex_module_cropview_id_crop_dialog_title = 2131558498;
        public static final int com_norvomex_module_cropview_id_from_album = 2131558501;
        public static final int com_norvomex_module_cropview_id_from_camera = 2131558500;
        public static final int com_norvomex_module_cropview_id_picture_choose = 2131558504;
        public static final int com_norvomex_module_cropview_id_picture_layout = 2131558502;
        public static final int com_norvomex_module_cropview_id_picture_refresh = 2131558506;
        public static final int com_norvomex_module_cropview_id_picture_sure = 2131558505;
        public static final int com_norvomex_module_cropview_id_picture_view = 2131558503;
    }

    /**
     * Because these are plain int constants, a resource that is renamed or removed leaves a stale
     * value here rather than causing a compile error.
     */
    public static final class Drawable {
        public static final int com_norvomex_module_cropview_drawable_crop_dialog_album = 2130837581;
        public static final int com_norvomex_module_cropview_drawable_crop_dialog_album_drawable = 2130837582;
        public static final int com_norvomex_module_cropview_drawable_crop_dialog_album_pressed = 2130837583;
        public static final int com_norvomex_module_cropview_drawable_crop_dialog_camera = 2130837584;
        public static final int com_norvomex_module_cropview_drawable_crop_dialog_camera_drawable = 2130837585;
        public static final int com_norvomex_module_cropview_drawable_crop_dialog_camera_pressed = 2130837586;
        public static final int com_norvomex_module_cropview_drawable_picture_add = 2130837587;
        public static final int com_norvomex_module_cropview_drawable_picture_bk = 2130837588;
        public static final int com_norvomex_module_cropview_drawable_picture_choose = 2130837589;
        public static final int com_norvomex_module_cropview_drawable_picture_choose_pressed = 2130837590;
        public static final int com_norvomex_module_cropview_drawable_picture_default = 2130837591;
        public static final int com_norvomex_module_cropview_drawable_picture_edit_bt = 2130837592;
        public static final int com_norvomex_module_cropview_drawable_picture_frame = 2130837593;
        public static final int com_norvomex_module_cropview_drawable_picture_refresh = 2130837594;
        public static final int com_norvomex_module_cropview_drawable_picture_refresh_bt = 2130837595;
        public static final int com_norvomex_module_cropview_drawable_picture_refresh_pressed = 2130837596;
        public static final int com_norvomex_module_cropview_drawable_picture_sure = 2130837597;
        public static final int com_norvomex_module_cropview_drawable_picture_sure_bt = 2130837598;
        public static final int com_norvomex_module_cropview_drawable_picture_sure_pressed = 2130837599;
        public static final int com_norvomex_module_cropview_drawable_settingback = 2130837600;
        public static final int com_norvomex_module_cropview_drawable_superdialog_screenbottom_paper = 2130837601;
        public static final int com_norvomex_module_cropview_superdialog_screentop_paper = 2130837602;
    }
}
