/*
 * Binds one class circle post row: the sender header, the text, a face-recognition summary, a
 * single video, a single photo or a photo grid, the flower givers and a collapsible comment list.
 * Each convert call resets every part of the recycled row for the new bean, showing or hiding
 * views according to what the bean carries. It also wires click handlers that forward to the
 * ClassCircleListener given through setListener. Handlers capture the bean and adapter position of
 * the bind that created them, so a rebind replaces them. The comments and visibleComments fields
 * are shared by all rows and rewritten on each bind that has comments.
 */
package com.prilavan.k12_p.activity.main.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.adapter2.CommentsAdapter;
import com.prilavan.k12_p.activity.adapter2.SendFlowerAdapter;
import com.prilavan.k12_p.activity.adapter.PhotoAdapter;
import com.prilavan.k12_p.bean.CPhotoBean;
import com.prilavan.k12_p.bean.ClassCircleContentBean;
import com.prilavan.k12_p.bean.CommentsBean;
import com.prilavan.k12_p.component.MyGridView;
import com.prilavan.k12_p.component.MyRectangleView;
import com.prilavan.k12_p.component.xrecycleview.adapter.base.ItemViewDelegate;
import com.prilavan.k12_p.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.prilavan.k12_p.util.ImageLoader;
import com.prilavan.k12_p.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ClassCircleContentItem implements ItemViewDelegate<ClassCircleContentBean> {

    private Context context;
    private ClassCircleAdapter.ClassCircleListener listener;
    private String faceName;
    private Integer currentUserId;
    /**
     * Both lists are rewritten by every bind of a row with comments, so they hold only the last
     * such row's data; each row's CommentsAdapter receives its own freshly built visibleComments
     * list.
     */
    private List<CommentsBean> comments;
    private List<CommentsBean> visibleComments;


    public ClassCircleContentItem(Context context, String faceName, Integer currentUserId) {
        this.context = context;
        this.faceName = faceName;
        this.currentUserId = currentUserId;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_class_circle_ctype;
    }

    @Override
    public boolean isForViewType(ClassCircleContentBean classCircleBean, int position) {
        boolean flag = true;
        switch (classCircleBean.getType()) {
            case 5:
            case 9:
            case 10:
            case 11:
            case 13:
                flag = true;
                break;
            case 8:
            case 12:
            case 14:
            case 15:
                flag = false;
                break;
            default:
                flag = false;
                break;
        }
        return flag;
    }

    @Override
    public void convert(RecyclerViewHolder holder, final ClassCircleContentBean bean, final int position) {
        // The switch has only a default branch, so every bean that reaches this delegate is bound
        // the same way.
        switch (bean.getType()) {

            // Root and share taps go through ItemViewClickListener, which picks the callback by
            // the tapped view's id; the listener put on the comment button here is replaced
            // further down.
            default:

                //点击item
                holder.setOnClickListener(R.id.ll_rootview, new ItemViewClickListener(null, bean, position));
                //分享点击
                holder.setOnClickListener(R.id.item_class_circle_ctype_tv_share, new ItemViewClickListener(bean));
                //留言点击
                holder.setOnClickListener(R.id.item_class_circle_ctype_tv_comment, new ItemViewClickListener(holder.getView(R.id.item_class_circle_ctype_tv_comment), bean, position));

                //加载头像
                holder.loadImage(context, R.id.item_class_circle_ctype_mrv_headImg, bean.getSenderPhoto(), false, R.drawable.default_avatar, R.drawable.default_avatar);
                //发送者姓名
                holder.setText(R.id.item_class_circle_ctype_tv_name, bean.getSender());
                //发送者角色
                TextView roleView = holder.getView(R.id.item_class_circle_ctype_tv_roleName);
                // Only sender types 1 and 3 set a background. Any other value clears the
                // background the view already had.
                int senderUserType = bean.getSenderUserType();
                if (senderUserType == 1) {
                    roleView.setBackgroundResource(R.drawable.dynamic_grow_up_label_bg_yellow);
                } else if (senderUserType == 3) {
                    roleView.setBackgroundResource(R.drawable.dynamic_grow_up_label_bg_blue);
                } else {
                    roleView.setBackgroundResource(0);
                }
                // An empty role hides the label, so a recycled row never keeps the previous
                // sender's role text.
                if (!StringUtils.isEmpty(bean.getSenderRole())) {
                    roleView.setVisibility(View.VISIBLE);
                    roleView.setText(bean.getSenderRole());
                } else {
                    roleView.setVisibility(View.GONE);
                }
                //更多点击状态,只有自己的课堂圈才显示
                final ImageView moreView = holder.getView(R.id.item_class_circle_ctype_iv_more);
                // The more button shows only when the sender id equals the current user id; its
                // click handler is attached either way.
                if (this.currentUserId == bean.getSenderId()) {
                    moreView.setVisibility(View.VISIBLE);
                } else {
                    moreView.setVisibility(View.GONE);
                }
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onMoreClick(moreView, bean);
                        }
                    }
                });

                //课堂圈文字内容发布时间
                holder.setText(R.id.item_class_circle_ctype_tv_pushTime, bean.getStime())
                        //课堂圈文字内容
                        .setText(R.id.item_class_circle_ctype_tv_content, bean.getContent());

                //识别信息
                LinearLayout distinguishLayout = holder.getView(R.id.item_class_circle_ctype_ll_distinguish);
                TextView distinguishView = holder.getView(R.id.item_class_circle_ctype_tv_college);
                final int faceTotalNum = bean.getFaceTotalNum();
                // The recognition strip shows only for a positive count; a count of 3 gives 识别出3张,
                // then faceName, then 照片.
                if (faceTotalNum > 0) {
                    distinguishLayout.setVisibility(View.VISIBLE);
                    //识别照片数量
                    holder.setText(R.id.item_class_circle_ctype_tv_distinguish_num, "识别出" + faceTotalNum + "张" + this.faceName + "照片");
                    // Taps are taken on the college view inside the strip, not on the whole strip.
                    distinguishView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onDistinguishClick(bean);
                            }
                        }
                    });
                } else {
                    distinguishLayout.setVisibility(View.GONE);
                }

                final FrameLayout videoLayout = holder.getView(R.id.item_class_circle_ctype_fl_video);
                //显示视频
                final MyRectangleView videoView = holder.getView(R.id.item_class_circle_ctype_iv_video);
                //显示唯一照片
                final MyRectangleView photoView = holder.getView(R.id.item_class_circle_ctype_iv_photo);
                //显示多张照片
                MyGridView gridView = holder.getView(R.id.item_class_circle_ctype_mgv_list);
                //显示标识
                final TextView faceNameView = holder.getView(R.id.item_class_circle_ctype_tv_faceName);

                //图片或视频信息
                final List<CPhotoBean> res = bean.getRes();
                // A null or empty resource list hides all four media views, one resource shows a
                // single video or photo, and two or more show the grid.
                if (res != null && res.size() > 0) {
                    //只有一张视频或照片
                    if (res.size() == 1) {
                        gridView.setVisibility(View.GONE);
                        int resType = res.get(0).getResType();

                        // The face badge appears only on a single resource whose isFace is 1; grid
                        // cells get faceName through PhotoAdapter instead.
                        if (res.get(0).getIsFace() == 1) {
                            faceNameView.setVisibility(View.VISIBLE);
                            faceNameView.setText(this.faceName);
                        } else {
                            faceNameView.setVisibility(View.GONE);
                        }
                        //2:视频 其他:照片
                        if (resType == 2) {
                            //视频
                            videoLayout.setVisibility(View.VISIBLE);
                            photoView.setVisibility(View.GONE);
                            //加载网络图片
                            ImageLoader.loadImage(context.getApplicationContext(), videoView, res.get(0).getThumbpath(), R.drawable.img_default_article, R.drawable.img_default_article);
                            //设置背景为播放按钮
                            videoView.setBackgroundResource(R.drawable.icon_vedio_play);
                            //点击图片开始播放
                            videoView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (listener != null) {
                                        // Reports index 0 of a total of 1, together with the full
                                        // list, the post id and this row's adapter position.
                                        listener.onMediaClick(0, 1, res, bean.getDynamicid(), position);
                                    }
                                }
                            });
                        } else {
                            //是照片
                            videoLayout.setVisibility(View.GONE);
                            photoView.setVisibility(View.VISIBLE);
                            //优先加载Thumbpath,为空时加载path
                            String mediaPath = StringUtils.isEmpty(res.get(0).getThumbpath()) ? res.get(0).getPath() : res.get(0).getThumbpath();
                            //加载网络图片
                            ImageLoader.loadImage(context.getApplicationContext(), photoView, mediaPath, R.drawable.circle_default_img, R.drawable.circle_default_img);
                            photoView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (listener != null) {
                                        listener.onMediaClick(0, 1, res, bean.getDynamicid(), position);
                                    }
                                }
                            });
                        }

                    } else {
                        //有多张照片
                        videoLayout.setVisibility(View.GONE);
                        photoView.setVisibility(View.GONE);
                        faceNameView.setVisibility(View.GONE);
                        // The grid is given resTotalNum rather than res.size(), so the count it
                        // uses can differ from the number of loaded items.
                        gridView.setVisibility(View.VISIBLE);
                        //加载网络数据
                        gridView.setAdapter(new PhotoAdapter(context, res, R.layout.item_gv_cc_img, bean.getResTotalNum(), this.faceName));
                        //点击进入查看大图
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                                if (listener != null) {
                                    // index is the tapped cell; with four photos, tapping the
                                    // third sends index 2, with resTotalNum as the size.
                                    listener.onMediaClick(index, bean.getResTotalNum(), res, bean.getDynamicid(), position);
                                }
                            }
                        });
                    }

                } else {
                    videoLayout.setVisibility(View.GONE);
                    photoView.setVisibility(View.GONE);
                    faceNameView.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                }


                //——————需要用到的一些标识参数——————
                final LinearLayout flowerLayout = holder.getView(R.id.item_class_circle_ctype_ll_send_flower);
                final TextView flowerNumView = holder.getView(R.id.item_class_circle_ctype_tv_send_flower_num);
                final TextView flowerView = holder.getView(R.id.item_class_circle_ctype_tv_send_flower);

                //送花用户
                if (bean.getSendFlowerUsers() != null && bean.getSendFlowerUsers().size() != 0) {

                    // The flower section shows only when at least one giver is listed; the button
                    // icon and enabled state are set in every branch so a recycled row never keeps
                    // the previous post's state.
                    flowerLayout.setVisibility(View.VISIBLE);

                    // A send value of 1 shows the red icon and disables the button, so the click
                    // handler below is not fired; any other value shows the plain, enabled button.
                    if (bean.getSend() == 1) {
                        Log.e("Yeusd", "99");
                        //送过花了
                        Drawable drawable = context.getResources().getDrawable(R.drawable.dynamic_flower_red_btn);
                        // setCompoundDrawables draws nothing for a drawable without bounds, so the
                        // bounds are set to the drawable's minimum size first.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        flowerView.setCompoundDrawables(drawable, null, null, null);
                        flowerView.setEnabled(false);
                    } else {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.dynamic_flower_btn);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        flowerView.setCompoundDrawables(drawable, null, null, null);
                        flowerView.setEnabled(true);
                    }

                    // The count comes from sendFlowerUserNum, not from the size of the givers
                    // list.
                    flowerNumView.setText(bean.getSendFlowerUserNum() + "人送花");

                    //创建一个线性布局管理器
                    LinearLayoutManager manager = new LinearLayoutManager(context) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };
                    //设置水平显示
                    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    RecyclerView recyclerView = holder.getView(R.id.item_class_circle_ctype_rv_send_flower);
                    recyclerView.setLayoutManager(manager);
                    SendFlowerAdapter adapter = new SendFlowerAdapter(context, R.layout.sub_send_flower_item, bean.getSendFlowerUsers());
                    recyclerView.setAdapter(adapter);

                } else {
                    // Without givers, the section hides and the button returns to the plain,
                    // enabled state.
                    flowerLayout.setVisibility(View.GONE);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.dynamic_flower_btn);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    flowerView.setCompoundDrawables(drawable, null, null, null);
                    flowerView.setEnabled(true);
                }

                flowerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onFlowerClick(flowerView, position, bean);
                        }
                    }
                });

                //留言情况
                final LinearLayout commentLayout = holder.getView(R.id.item_class_circle_ctype_ll_comment);
                // The comment section shows only for a non-null, non-empty comment list.
                if (bean.getComments() != null && bean.getComments().size() != 0) {

                    boolean lookAll = bean.isLookAll();
                    commentLayout.setVisibility(View.VISIBLE);

                    this.comments = bean.getComments();
                    this.visibleComments = new ArrayList<>();

                    // Up to three comments show while collapsed. With 5 comments and lookAll
                    // false, only the first three go in; with lookAll true, all five do. Lists of
                    // three or fewer are shown whole.
                    if (comments.size() > 3) {
                        if (lookAll) {
                            this.visibleComments.addAll(comments);
                        } else {
                            for (int i = 0; i < 3; i++) {
                                CommentsBean commentsBean = comments.get(i);
                                this.visibleComments.add(commentsBean);
                            }
                        }
                    } else {
                        this.visibleComments.addAll(comments);
                    }

                    final TextView lookAllView = holder.getView(R.id.item_class_circle_ctype_tv_lookAllComment);
                    ListView listView = holder.getView(R.id.item_class_circle_ctype_lv_comment);

                    // A new CommentsAdapter is built on each bind over this bind's visible list.
                    listView.setAdapter(new CommentsAdapter(context, this.visibleComments, R.layout.item_class_circle_comment));

                    // The toggle depends on commentNum, the reported total, not on the loaded list
                    // size; with commentNum 5, the collapsed label reads 查看全部5条评论 and the expanded
                    // one reads 收起评论.
                    int commentNum = bean.getCommentNum();
                    if (commentNum > 3) {
                        if (lookAll) {

                            lookAllView.setVisibility(View.VISIBLE);
                            lookAllView.setText("收起评论");

                        } else {
                            lookAllView.setVisibility(View.VISIBLE);
                            lookAllView.setText("查看全部" + commentNum + "条评论");
                        }
                        lookAllView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    // The direction is read back from the label text: a label
                                    // containing 查看全部 asks to expand (true), and any other label
                                    // asks to collapse (false). The bean's lookAll is not changed
                                    // here.
                                    if (lookAllView.getText().toString().contains("查看全部")) {
                                        listener.onLookAllCommentsClick(true, bean);
                                    } else {
                                        listener.onLookAllCommentsClick(false, bean);
                                    }

                                }
                            }
                        });
                    } else {
                        lookAllView.setVisibility(View.GONE);
                    }

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                            // The item comes from the list adapter, so it is one of the visible
                            // comments.
                            CommentsBean item = (CommentsBean) parent.getItemAtPosition(i);
                            if (listener != null) {
                                listener.onCommentItemClick(commentLayout, bean, item);
                            }
                        }
                    });
                } else {
                    commentLayout.setVisibility(View.GONE);
                }

                // This replaces the ItemViewClickListener attached to the same view earlier, so a
                // tap on the comment button reaches onCommentClick.
                holder.getView(R.id.item_class_circle_ctype_tv_comment).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCommentClick(bean);
                        }
                    }
                });
                break;
        }
    }


    /**
     * Routes taps by the id of the clicked view: the root gives onItemClick and share gives
     * onShareClick; ids without a case do nothing.
     */
    private class ItemViewClickListener implements View.OnClickListener {

        private ClassCircleContentBean bean;
        private View view;
        private int position;

        /**
         * view and position are stored, but onClick uses only the bean.
         */
        public ItemViewClickListener(View view, ClassCircleContentBean bean, int position) {
            this.view = view;
            this.bean = bean;
            this.position = position;
        }

        /**
         * Share-button form; view stays null and position stays 0.
         */
        public ItemViewClickListener(ClassCircleContentBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_rootview:
                    listener.onItemClick(bean);
                    break;
                case R.id.item_class_circle_ctype_tv_share:
                    listener.onShareClick(bean);
                    break;
                case R.id.tv_class_circle_content:
                    listener.onItemClick(bean);
                    break;
                case R.id.ietm_main_mine_head:
                    listener.onHeadClick(bean);
                    break;
            }
        }
    }

    /**
     * The handlers read this field at tap time, so a listener set after rows are bound still
     * receives their taps.
     */
    public void setListener(ClassCircleAdapter.ClassCircleListener listener) {
        this.listener = listener;
    }
}
