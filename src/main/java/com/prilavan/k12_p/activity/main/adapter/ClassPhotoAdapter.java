/*
 * Pages through class photos and videos in a full-screen viewer. Each page is inflated fresh and
 * shows the thumbnail, or the full path when there is no thumbnail. Video entries, type 2, are
 * marked with a play button. Tapping play swaps the image for the play area and hands the page
 * position and the video panel to PhotoPagerListener; a tap on the image is forwarded as
 * onPhotoTap.
 */
package com.prilavan.k12_p.activity.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.pager.ListPagerAdapter;
import com.prilavan.k12_p.bean.ClassPhotoBean;
import com.prilavan.k12_p.util.ImageLoader;
import com.prilavan.k12_p.util.StringUtils;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ClassPhotoAdapter extends ListPagerAdapter<ClassPhotoBean> {

    private PhotoPagerListener listener;

    public ClassPhotoAdapter(Context context, List<ClassPhotoBean> list, int resId) {
        super(context, list, resId);
    }

    @Override
    public void destroyView(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes ViewPager treat every page as gone on
        // notifyDataSetChanged, so all pages are rebuilt from the current list.
        return POSITION_NONE;

    }

    @Override
    public View instantiateView(Context context, List<ClassPhotoBean> list, int resId, final int position, ViewGroup container, View convertView) {

        LayoutInflater inflater = LayoutInflater.from(context);
        //加载条目布局
        View view = inflater.inflate(resId, container, false);

        //显示图片的控件
        final PhotoView photoView = (PhotoView) view.findViewById(R.id.item_photo_big_img_pv);
        photoView.setVisibility(View.VISIBLE);

        final ImageView playView = (ImageView) view.findViewById(R.id.item_photo_big_img_iv_play);

        final RelativeLayout playLayout = (RelativeLayout) view.findViewById(R.id.item_photo_big_img_rl_play);
        playLayout.setVisibility(View.GONE);


        //播放视频的布局
        final View videoPanel = view.findViewById(R.id.common_video_panel);

        //1.拿到指定条目的数据源
        ClassPhotoBean photo = getItem(position);
        //2.根据条目的数据源给图片控件设置图片（加载服务器上的图片到图片控件）
        String path;
        // An empty thumbnail path falls back to the full path.
        if (StringUtils.isEmpty(photo.getThumbPath())) {
            path = photo.getPath();
        } else {
            path = photo.getThumbPath();
        }

        if (StringUtils.isEmpty(path)) {
            path = photo.getPath();
        }

        // Only type 2 shows the play button.
        if (photo.getType() == 2) {
            playView.setVisibility(View.VISIBLE);
        } else {
            playView.setVisibility(View.GONE);

        }

        ImageLoader.loadImageSimple(context, photoView, path, R.drawable.circle_default_img, R.drawable.circle_default_img);
        //3.把inflate()得到的视图添加到容器中
        container.addView(view, 0);
        view.setId(position);

        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (listener != null) {
                    listener.onPhotoTap();
                }
            }
        });

        // The switch to the play area is one-way for this page; it returns to picture mode only
        // when the page is instantiated again.
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playView.setVisibility(View.GONE);
                photoView.setVisibility(View.GONE);
                playLayout.setVisibility(View.VISIBLE);

                if (listener != null) {
                    listener.onVideoPlay(position, videoPanel);
                }
            }
        });

        return view;
    }

    public void setListener(PhotoPagerListener listener) {
        this.listener = listener;
    }

    public interface PhotoPagerListener {
        /**
         * 点击播放按钮开始播放
         */
        void onVideoPlay(int position, View videoPanel);

        /**
         * 点击照片的点击事件
         */
        void onPhotoTap();
    }
}
