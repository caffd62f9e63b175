/*
 * Drives a grid of picked images for a publish screen. Each LocalMedia item shows its compressed
 * file, and a null item stands for the add tile. Taps on the add tile and on a tile's delete icon
 * go to the one OnImageActionListener set through setOnImageActionListener. With no listener set,
 * those taps do nothing.
 */
package com.prilavan.k12_p.activity.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.luck.picture.lib.entity.LocalMedia;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.adapter.base.BaseListAdapter;
import com.prilavan.k12_p.util.ImageLoader;

import java.util.List;

public class PublishImageAdapter extends BaseListAdapter<LocalMedia> {
    private OnImageActionListener listener;
    private String filePrefix = "file://";

    public PublishImageAdapter(Context context, List<LocalMedia> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public View getItemView(Context context, List<LocalMedia> items, int layoutId, int position, View currentView) {

        // A new row is inflated on every call and currentView is ignored, so each listener below
        // is attached to views that belong to this position alone.
        View item = LayoutInflater.from(context).inflate(layoutId, null);
        FrameLayout fmGridItemImg = (FrameLayout) item.findViewById(R.id.fm_notify_publish_grid_item_img);
        ImageView imgIcon = (ImageView) item.findViewById(R.id.sub_notify_publish_grid_item_img);
        ImageView addIcon = (ImageView)item.findViewById(R.id.sub_notify_publish_grid_item_add);
        ImageView upLoadPicDelate = (ImageView)item.findViewById(R.id.up_load_pic_delate);
        // A null entry in the list is drawn as the add button with the image frame hidden. Any
        // other entry hides the add button and shows its image.
        if (getItem(position)==null){
            fmGridItemImg.setVisibility(View.GONE);
            addIcon.setVisibility(View.VISIBLE);
        }else {
            String imgPath = ((LocalMedia) getItem(position)).getCompressPath();
            fmGridItemImg.setVisibility(View.VISIBLE);
            addIcon.setVisibility(View.GONE);
            if(imgPath==null){
                imgPath = "";
            }
            ImageLoader.loadImage(context, imgIcon, filePrefix + imgPath, R.drawable.img_default_article, R.drawable.img_default_article);
        }

        addIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (listener != null)
                        listener.onAddClick();
            }
        });
        upLoadPicDelate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is captured when the row is built, so it matches the list only until
                // the list changes and the grid is redrawn.
                if (listener != null)
                    listener.onDeleteClick(position);
            }
        });
        imgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return item;
    }

    public void setOnImageActionListener(OnImageActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the grid: onAddClick fires from the add tile, and onDeleteClick fires from a
     * tile's delete icon with that tile's list index.
     */
    public interface OnImageActionListener {
        void onAddClick();

        void onDeleteClick(int position);
    }
}
