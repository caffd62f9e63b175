/*
 * Renders dated photo groups for selection. Each row shows date labels from a parallel album list
 * and a non-scrolling grid of the group's photos, and in edit mode each photo cell can show a
 * select toggle. getView is overridden directly, which bypasses BaseListAdapter's getItemView
 * path, but getCount still comes from the base class over the same list object held in contents.
 * Selection is stored on the ClassPhotoBean objects themselves: tapping a toggle recounts selected
 * photos across every group, enforces a cap of 30 and writes the total into countView. Tapping a
 * cell's body instead reports the row and cell indices to the registered OnItemSelectListener.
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
import com.prilavan.k12_p.bean.TimeAlbumBean;
import com.prilavan.k12_p.component.NoScrollGridView;
import com.prilavan.k12_p.util.AppUtil;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.ImageLoader;
import com.prilavan.k12_p.util.StringUtils;

import java.util.List;

public class CollectPhotoAdapter extends BaseListAdapter<ClassPhotoContentBean> {
    /**
     * Recomputed from the beans' flags on each toggle tap, so it never drifts from them between
     * taps.
     */
    private int selectedCount = 0;
    private Context photoContext;
    /**
     * Indexed by the same position as contents, so the date labels for row n come from albums
     * entry n and not from the group bean.
     */
    private List<TimeAlbumBean> albums;
    private List<ClassPhotoContentBean> contents;
    private int itemLayoutId;
    /**
     * Supplied by the caller and set to the selected total after every toggle tap.
     */
    private TextView countView;
    private boolean editMode = false;
    /**
     * While true, every cell drawn in edit mode clears its photo's selection. It stays in force
     * for every redraw until it is set back to false.
     */
    private boolean resetSelect = false;
    private OnItemSelectListener listener;

    /**
     * The context must be an Activity, because the base constructor casts it to one to reach the
     * application object.
     */
    public CollectPhotoAdapter(Context context, List<TimeAlbumBean> albums, List<ClassPhotoContentBean> items, int layoutId, TextView countView) {
        super(context, items, layoutId);
        this.photoContext = context;
        this.albums = albums;
        this.contents = items;
        this.itemLayoutId = layoutId;
        this.countView = countView;
    }

    /**
     * Row holders are cached in the view tag, and the recycled branch assumes every recycled row
     * was inflated here.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CollectViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new CollectViewHolder();
            convertView = LayoutInflater.from(photoContext).inflate(itemLayoutId, null);
            viewHolder.bindViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CollectViewHolder) convertView.getTag();
        }
        viewHolder.bind(contents, position);
        return convertView;
    }

    /**
     * Appends to the shared list without notifying, so the new rows appear after
     * notifyDataSetChanged.
     */
    public void addContents(List<ClassPhotoContentBean> items) {
        contents.addAll(items);
    }

    /**
     * Returns the live list held by the adapter, so changes the caller makes to it affect what the
     * adapter shows.
     */
    public List<ClassPhotoContentBean> getContents() {
        return contents;
    }

    public void clearContents() {
        contents.clear();
    }

    /**
     * Stores the passed reference itself, so later changes to that list show up on the next bind.
     */
    public void setAlbums(List<TimeAlbumBean> albums) {
        this.albums = albums;
    }

    /**
     * Changes only what the next getView draws, so the caller must refresh the list to see the
     * change.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setResetSelect(boolean resetSelect) {
        this.resetSelect = resetSelect;
    }

    private class CollectViewHolder {
        private TextView monthView;
        private TextView yearView;
        private TextView weekView;
        public NoScrollGridView gridView;

        private void bindViews(View convertView) {
            monthView = (TextView) convertView.findViewById(R.id.item_collect_photo_list_tv_month);
            yearView = (TextView) convertView.findViewById(R.id.item_collect_photo_list_tv_year);
            weekView = (TextView) convertView.findViewById(R.id.item_collect_photo_list_tv_week);
            gridView = (NoScrollGridView) convertView.findViewById(R.id.item_collect_photo_list_noscroll);
        }

        public void bind(List<ClassPhotoContentBean> items, int position) {
            if (!AppUtil.isNotEmpty(items)) {
                return;
            }
            ClassPhotoContentBean cpcb = items.get(position);
            if (cpcb == null) {
                return;
            }
            List<ClassPhotoBean> photos = cpcb.getCPvcollectBean();
            // Groups with no photos get blank labels and an empty grid.
            if (photos != null && photos.size() > 0) {
                // Labels are read from albums at the row position, so when albums is non-empty it
                // must be at least as long as contents.
                if (AppUtil.isNotEmpty(albums)) {
                    TimeAlbumBean cpTime = albums.get(position);
                    monthView.setText(cpTime.getGroupDateMD());
                    yearView.setText("/" + cpTime.getGroupDateY());
                    weekView.setText(cpTime.getGroupDateYear());
                }
                // Builds a new grid adapter per bind, and the listener captures this row's
                // position for reporting taps.
                CollectPhotoGridAdapter collectGridViewAdapter = new CollectPhotoGridAdapter(photos);
                gridView.setAdapter(collectGridViewAdapter);
                gridView.setOnItemClickListener(new CollectGridClickListener(collectGridViewAdapter, position));
            } else {
                monthView.setText("");
                yearView.setText("");
                weekView.setText("");
                // Clearing the adapter and listener stops a recycled row from showing, or reacting
                // to, the previous group's photos.
                gridView.setAdapter(null);
                gridView.setOnItemClickListener(null);
            }
        }

    }

    public class CollectPhotoGridAdapter extends BaseAdapter {
        private List<ClassPhotoBean> photos;

        public CollectPhotoGridAdapter(List<ClassPhotoBean> photos) {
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
            // Each call inflates a new cell and ignores convertView, so every visibility state
            // below is set explicitly.
            View collectPhotoGroupView = LayoutInflater.from(photoContext).inflate(R.layout.item_collect_photo_gride_list, null);
            ImageView photoImg = (ImageView) collectPhotoGroupView.findViewById(R.id.item_collect_photo_gride_list_iv_photo);
            final ImageView photoImgSelect = (ImageView) collectPhotoGroupView.findViewById(R.id.item_collect_photo_gride_list_iv_select_img);
            TextView photoIsCollect = (TextView) collectPhotoGroupView.findViewById(R.id.item_collect_photo_gride_list_tv_isCollect);
            ImageView photoImgPlay = (ImageView) collectPhotoGroupView.findViewById(R.id.item_collect_photo_gride_list_iv_play);
            TextView photoVideoLength = (TextView) collectPhotoGroupView.findViewById(R.id.item_collect_photo_gride_list_tv_video_length);
            TextView photoStudentName = (TextView) collectPhotoGroupView.findViewById(R.id.item_collect_photo_gride_list_tv_student_name);

            final ClassPhotoBean cpb = photos.get(position);

            // In edit mode exactly one of the select toggle and the collected label ends up
            // visible. Timetype "1" shows the label and any other value shows the toggle,
            // overriding the two setVisibility calls made first.
            if (editMode) {
                photoImgSelect.setVisibility(View.VISIBLE);
                photoIsCollect.setVisibility(View.VISIBLE);
                // Clearing here changes the bean itself, so the recount on the next toggle tap no
                // longer includes it.
                if (resetSelect) {
                    cpb.setSelect(false);
                }
                if (cpb.isSelect()) {
                    photoImgSelect.setImageResource(R.drawable.photo_selected_btn);
                } else {
                    photoImgSelect.setImageResource(R.drawable.photo_notselected_btn);
                }
                if ("1".equals(cpb.getTimetype())) {
                    photoImgSelect.setVisibility(View.GONE);
                    photoIsCollect.setVisibility(View.VISIBLE);
                } else {
                    photoImgSelect.setVisibility(View.VISIBLE);
                    photoIsCollect.setVisibility(View.GONE);
                }
            } else {
                photoImgSelect.setVisibility(View.GONE);
                photoIsCollect.setVisibility(View.GONE);
            }

            // Type 2 items show their length text, or a play icon when the length is empty or
            // "00:00". Other types show neither.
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
            // The handler first recounts selected beans across all groups, so the total reflects
            // changes made elsewhere, such as resetSelect clearing flags during a redraw.
            photoImgSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedCount = 0;
                    if (contents != null) {
                        for (int i = 0; i < contents.size(); i++) {
                            ClassPhotoContentBean contentBean = contents.get(i);
                            List<ClassPhotoBean> photoBeans = contentBean.getCPvcollectBean();
                            for (int j = 0; j < photoBeans.size(); j++) {
                                ClassPhotoBean photoBean = photoBeans.get(j);
                                if (photoBean.isSelect()) {
                                    selectedCount++;
                                }
                            }
                        }
                    }
                    // The recount includes this bean while it is selected, so decrementing gives
                    // the total after deselection. The zero branch keeps the count from going
                    // negative.
                    if (cpb.isSelect()) {
                        if (selectedCount > 0) {
                            selectedCount--;
                        } else {
                            selectedCount = 0;
                        }
                        cpb.setSelect(false);
                        photoImgSelect.setImageResource(R.drawable.photo_notselected_btn);
                    } else {
                        // Example: with 29 selected, tapping an unselected photo makes 30. Tapping
                        // another then finds 30, shows the limit toast and leaves that bean
                        // unselected.
                        if (selectedCount >= 30) {
                            CommonUtils.showShortToast(photoContext, "最多可选30张图片");
                        } else {
                            selectedCount++;
                            cpb.setSelect(true);
                            photoImgSelect.setImageResource(R.drawable.photo_selected_btn);
                        }
                    }
                    // Written on every tap, including the capped case, so the label shows the
                    // recounted total.
                    countView.setText("" + selectedCount);
                }
            });
            ImageLoader.loadImage(photoContext, photoImg, cpb.getThumbPath(), R.drawable.img_default_article, R.drawable.img_default_article);
            return collectPhotoGroupView;
        }
    }

    /**
     * Handles taps on a grid cell's body; the select toggle has its own click listener, set in
     * getView.
     */
    private class CollectGridClickListener implements android.widget.AdapterView.OnItemClickListener {
        private CollectPhotoGridAdapter adapter;
        private int position;

        public CollectGridClickListener(CollectPhotoGridAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int groupPosition, long id) {
            // The first argument is the outer row captured at bind time, and the second is the
            // tapped cell's index within that row's grid.
            if (listener != null) {
                listener.onItemSelected(position, groupPosition);
            }
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the group row and the photo index within it when a cell body is tapped.
     */
    public interface OnItemSelectListener {
        void onItemSelected(int groupPosition, int childPosition);
    }
}
