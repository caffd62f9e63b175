/*
 * Renders a list of dated photo groups, where each row shows date labels above a non-scrolling
 * grid of that group's thumbnails. BaseListAdapter's getView calls getItemView here, which reuses
 * the row's view holder through the view tag and binds the group at that position. Binding builds
 * a new ClassPhotoGridAdapter over the group's photo list and attaches a click listener that
 * carries the row position. The groups field points to the same list object the base class counts,
 * so adding or clearing groups changes getCount directly.
 */
package com.prilavan.k12_p.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.adapter.base.BaseListAdapter;
import com.prilavan.k12_p.bean.ClassPhotoBean;
import com.prilavan.k12_p.bean.ClassPhotoContentBean;
import com.prilavan.k12_p.component.NoScrollGridView;
import com.prilavan.k12_p.util.AppUtil;
import com.prilavan.k12_p.util.ImageLoader;
import com.prilavan.k12_p.util.StringUtils;

import java.util.List;

public class ClassPhotoAdapter extends BaseListAdapter<ClassPhotoContentBean> {
    private Context photoContext;
    private List<ClassPhotoContentBean> groups;
    private int itemLayoutId;

    /**
     * The context must be an Activity, because the base constructor casts it to one to reach the
     * application object.
     */
    public ClassPhotoAdapter(Context context, List<ClassPhotoContentBean> items, int layoutId) {
        super(context, items, layoutId);
        photoContext = context;
        groups = items;
        itemLayoutId = layoutId;
    }

    /**
     * Reads groups instead of the items argument; both are the same list reference, so they give
     * the same group for a position. A row inflated here stores its holder as the view's tag, so
     * the cast on the recycled path relies on every row coming from this method.
     */
    @Override
    public View getItemView(Context context, List<ClassPhotoContentBean> items, int layoutId, int position, View convertView) {
        ClassPhotoViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ClassPhotoViewHolder();
            // Inflating with a null parent means the root layout parameters from the XML are not
            // applied to the row.
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            viewHolder.bindViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ClassPhotoViewHolder) convertView.getTag();
        }
        viewHolder.bind(groups, position);
        return convertView;
    }

    /**
     * Appends to the shared list without notifying, so the new rows appear only after
     * notifyDataSetChanged.
     */
    public void addGroups(List<ClassPhotoContentBean> list) {
        groups.addAll(list);
    }

    public void clearGroups() {
        groups.clear();
    }

    /**
     * Holds the child views, looked up once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    private class ClassPhotoViewHolder {
        private TextView monthView;
        private TextView yearView;
        private TextView ageView;
        public NoScrollGridView gridView;

        private void bindViews(View convertView) {
            monthView = (TextView) convertView.findViewById(R.id.item_class_photo_list_tv_month);
            yearView = (TextView) convertView.findViewById(R.id.item_class_photo_list_tv_year);
            ageView = (TextView) convertView.findViewById(R.id.item_class_photo_list_tv_age);
            gridView = (NoScrollGridView) convertView.findViewById(R.id.item_class_photo_list_noscroll);
        }

        public void bind(List<ClassPhotoContentBean> items, int position) {
            // Returns before items.get is reached when the list is reported empty.
            if (!AppUtil.isNotEmpty(items)) {
                return;
            }
            ClassPhotoContentBean cpcb = items.get(position);
            if (cpcb == null) {
                return;
            }
            monthView.setText(cpcb.getGroupDateMD());
            // The year gets a leading slash so it reads as a continuation of the month-day label.
            yearView.setText("/" + cpcb.getGroupDateY());
            ageView.setText(cpcb.getGroupDateYear());

            List<ClassPhotoBean> photos = cpcb.getCPvcollectBean();
            // A new grid adapter is built on every bind, so a recycled row never keeps the
            // previous group's photos.
            ClassPhotoGridAdapter classGridViewAdapter = new ClassPhotoGridAdapter(photos);
            gridView.setAdapter(classGridViewAdapter);
            // The listener keeps the grid adapter so that a tapped cell index can be resolved to
            // its ClassPhotoBean.
            gridView.setOnItemClickListener(new ClassPhotoGridClickListener(classGridViewAdapter, position));
        }

    }

    /**
     * Feeds one group's photos to a grid. It is an inner class so that getView can inflate with
     * the outer adapter's context.
     */
    public class ClassPhotoGridAdapter extends BaseAdapter {
        private List<ClassPhotoBean> photos;

        public ClassPhotoGridAdapter(List<ClassPhotoBean> photos) {
            this.photos = photos;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell view is inflated on every call and convertView is not used, so each cell
            // is built and bound from scratch.
            View classPhotoGroupView = LayoutInflater.from(photoContext).inflate(R.layout.item_class_photo_gride_list, null);
            ImageView photoImg = (ImageView) classPhotoGroupView.findViewById(R.id.item_class_photo_gride_list_iv_photo);
            ImageView photoImgPlay = (ImageView) classPhotoGroupView.findViewById(R.id.item_class_photo_gride_list_iv_play);
            TextView photoVideoLength = (TextView) classPhotoGroupView.findViewById(R.id.item_class_photo_gride_list_tv_video_length);
            TextView photoStudentName = (TextView) classPhotoGroupView.findViewById(R.id.item_class_photo_gride_list_tv_student_name);

            ClassPhotoBean cpb = photos.get(position);
            ImageLoader.loadImage(photoContext, photoImg, cpb.getThumbPath(), R.drawable.img_default_article, R.drawable.img_default_article);
            // Type 2 items show their length text, or a play icon instead when the length is empty
            // or "00:00". Every other type hides both.
            if (cpb.getType() == 2) {
                if (!StringUtils.isEmpty(cpb.getLengthS()) && !"00:00".equals(cpb.getLengthS())) {
                    photoImgPlay.setVisibility(View.GONE);
                    photoVideoLength.setVisibility(View.VISIBLE);
                    photoVideoLength.setText("" + cpb.getLengthS());
                } else {
                    photoImgPlay.setVisibility(View.VISIBLE);
                    photoVideoLength.setVisibility(View.GONE);
                }
            } else {
                photoVideoLength.setVisibility(View.GONE);
                photoImgPlay.setVisibility(View.GONE);
            }

            String studentName = cpb.getStudentName();
            if (!StringUtils.isEmpty(studentName)) {
                photoStudentName.setVisibility(View.VISIBLE);
                photoStudentName.setText(studentName);
            } else {
                photoStudentName.setVisibility(View.GONE);
            }

            return classPhotoGroupView;
        }

        public List<ClassPhotoBean> getPhotos() {
            return photos;
        }
    }

    private class ClassPhotoGridClickListener implements android.widget.AdapterView.OnItemClickListener {
        private ClassPhotoGridAdapter adapter;
        private int position;

        public ClassPhotoGridClickListener(ClassPhotoGridAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int groupPosition, long id) {
            // groupPosition here is the index of the tapped cell within this grid, looked up in
            // the same photo list the grid adapter shows.
            ClassPhotoBean cpb = this.adapter.getPhotos().get(groupPosition);
            if (cpb == null) {
                return;
            }

        }
    }
}
