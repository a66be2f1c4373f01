/*
 * Shows a centered dialog with an album button and a camera button, and reports which one is
 * tapped to a PictureListener. The layout is inflated and wired once in the constructor. show()
 * then attaches it and sizes the window, and onClick routes each tap by view id to the listener
 * set through setListener.
 */
package com.norvomex.module.cropview.main;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.norvomex.module.cropview.ResourceIds;
import com.norvomex.module.cropview.callback.PictureListener;
import com.norvomex.module.cropview.util.DisplayUtil;

public class CropDialog extends AlertDialog implements View.OnClickListener {

    private LayoutInflater inflater;
    private RelativeLayout contentView;
    private FrameLayout cameraButton;
    private FrameLayout albumButton;
    private WindowManager.LayoutParams dialogParams;
    private PictureListener listener;

    protected CropDialog(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.getWindow().setGravity(Gravity.CENTER);
        initViews();
    }


    /**
     * Calling this again inflates a fresh layout and replaces contentView, which show() then
     * attaches. Both buttons send their taps to this dialog's onClick.
     */
    public void initViews() {
        contentView = (RelativeLayout) inflater.inflate(ResourceIds.Layout.com_norvomex_module_cropview_layout_croplayout, null);
        albumButton = (FrameLayout) contentView.findViewById(ResourceIds.Id.com_norvomex_module_cropview_id_from_album);
        cameraButton = (FrameLayout) contentView.findViewById(ResourceIds.Id.com_norvomex_module_cropview_id_from_camera);
        cameraButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
    }

    public void show() {
        super.show();
        setContentView(contentView);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.getWindow().setWindowAnimations(ResourceIds.Animation.fivestar_dialog_animation);
        dialogParams = this.getWindow().getAttributes();
        // The size is taken from the screen on every show, with integer division. On a 1080 x 1920
        // screen the dialog is 1080*3/4 = 810 wide and 1920/4 = 480 high.
        dialogParams.height = DisplayUtil.getScreenHeight(this.getWindow().getWindowManager()) / 4;
        dialogParams.width = DisplayUtil.getScreenWidth(this.getWindow().getWindowManager()) * 3 / 4;
        this.getWindow().setAttributes(dialogParams);

    }

    @Override
    public void onClick(View v) {
        // Taps are matched by view id. With no listener set, a tap does nothing.
        if(v.getId()==ResourceIds.Id.com_norvomex_module_cropview_id_from_album)
        {
            if(listener!=null)
            {
                listener.onPickAlbum();
            }
        }
        else if(v.getId()==ResourceIds.Id.com_norvomex_module_cropview_id_from_camera)
        {
            if(listener!=null)
            {
                listener.onTakePhoto();
            }
        }
    }

    public void setListener(PictureListener listener) {
        this.listener = listener;
    }
}
