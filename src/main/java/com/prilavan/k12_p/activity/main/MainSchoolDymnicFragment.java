/*
 * Shows the school-news tab: a header with the student's avatar, name and school, above a
 * ViewPager of notice lists with a sliding tab strip. loadUserData builds the pager and fills the
 * header from the inherited student field. refreshUserData first re-reads the student from
 * CommonUtils storage. The adapter creates each page lazily as a TopicConversationFragment for one
 * notice type and takes its tab titles from a string array resource.
 */
package com.prilavan.k12_p.activity.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.fragment.base.BaseFragment;
import com.prilavan.k12_p.bean.StudentBean;
import com.prilavan.k12_p.component.CircleImageView;
import com.prilavan.k12_p.component.lazyviewpager.LazyPagerAdapter;
import com.prilavan.k12_p.component.smarttab.SlidingTabLayout;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.ImageLoader;

/**
 * 首页-校园动态
 */

public class MainSchoolDymnicFragment extends BaseFragment {


  /**
   * tab标题列表
   */
  private SlidingTabLayout tabLayout;
  /**
   * 班级学校通知分页视图
   */
  private ViewPager viewPager;
  /**
   * 学生头像
   */
  private CircleImageView studentImageView;
  /**
   * 学生姓名
   */
  private TextView studentNameView;
  /**
   * 学校名称
   */
  private TextView schoolNameView;
  /**
   * Page selected when the pager is set up; nothing in this class changes it from 0.
   */
  private int currentPage = 0;

  public MainSchoolDymnicFragment() {
    super();
  }

  @SuppressLint("ValidFragment")
  public MainSchoolDymnicFragment(Context context, Integer style) {
    super(context, style);
  }

  @Override
  protected void initViews(View view) {
    super.initViews(view);
    studentImageView = (CircleImageView) view.findViewById(R.id.main_school_dynamic_civ_studentImg);
    studentNameView = (TextView) view.findViewById(R.id.main_school_dynamic_tv_studentName);
    schoolNameView = (TextView) view.findViewById(R.id.main_school_dynamic_tv_schoolName);
    tabLayout = (SlidingTabLayout) view.findViewById(R.id.main_school_dynamic_stl_indicator);
    viewPager = (ViewPager) view.findViewById(R.id.main_school_dynamic_vp_column);
  }

  @Override
  protected void loadUserData() {
    super.loadUserData();
    setupViewPager();
    // Uses student as the base class left it, with the default_avatar fallback; refreshUserData
    // uses a different default image.
    ImageLoader.loadImage(context.getApplicationContext(), studentImageView, student.getvPhotoPath(), R.drawable.default_avatar, R.drawable.default_avatar);
    studentNameView.setText(student.getStudentName());
    schoolNameView.setText(student.getSchoolName());
  }

  /**
   * 用户数据刷新
   */
  public void refreshUserData() {
    student = CommonUtils.getObject(context, StudentBean.class);
    ImageLoader.loadImage(context.getApplicationContext(), studentImageView, student.getvPhotoPath(), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
    studentNameView.setText(student.getStudentName());
    schoolNameView.setText(student.getSchoolName());
  }

  private void setupViewPager() {
    // The child fragment manager ties the page fragments to this fragment's lifecycle.
    viewPager.setAdapter(new SchoolNoticePagerAdapter(getChildFragmentManager()));
    // Keeps one neighbouring page on each side alive while swiping.
    viewPager.setOffscreenPageLimit(1);
    viewPager.setCurrentItem(currentPage);
    tabLayout.setTabWidth(100);
    tabLayout.setDistributeEvenly(true);
    // A single colour, so every tab shows the same indicator colour.
    tabLayout.setSelectedIndicatorColors(new int[]{
      getResources().getColor(R.color.green_3),
    });
    // Runs after setAdapter so the tab strip can build its tabs from the adapter's titles and
    // count.
    tabLayout.setViewPager(viewPager);
  }

  public class SchoolNoticePagerAdapter extends LazyPagerAdapter {
    /**
     * Read when the adapter is built, which needs the fragment attached for getResources.
     */
    String[] titles = getResources().getStringArray(R.array.school_notice_list_title);
    // 每页对应的通知类型
    private int[] pageIds = {0, 5, 9};

    @Override
    protected Object createItem(ViewGroup view, int position) {
      return createFragment(view, position);
    }

    public SchoolNoticePagerAdapter(FragmentManager fm) {
      super(fm);
    }

    /**
     * Maps the position through pageIds: 0 to type 0, 1 to 5 and 2 to 9; getCount comes from
     * titles, so the title array must have no more than three entries.
     */
    protected Fragment createFragment(ViewGroup view, int position) {
      return TopicConversationFragment.newInstance(pageIds[position]);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
      return titles[position];
    }

    @Override
    public int getCount() {
      return titles.length;
    }
  }
}
