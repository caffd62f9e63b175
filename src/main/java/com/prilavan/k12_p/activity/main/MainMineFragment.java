/*
 * Shows the parent's own page: a parent header, an optional student section and entries for
 * settings, switching student, editing the student, editing the parent's profile and a dial-out
 * dialog. loadUserData and reloadData both re-read the child flag and the parent and student beans
 * from CommonUtils storage, show or hide the student section, and then fill the header. One shared
 * click listener routes each tapped view by id. The two edit pages open MainCollegeActivity with a
 * web URL that carries a token built from loginToken and the school, parent and student ids; the
 * result returns to MainActivity under request code 2000, while switching student uses 1000.
 */
package com.prilavan.k12_p.activity.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.fragment.base.BaseFragment;
import com.prilavan.k12_p.activity.sub.MainCollegeActivity;
import com.prilavan.k12_p.activity.sub.lbt.ConfigActivity;
import com.prilavan.k12_p.bean.ParentInfoBean;
import com.prilavan.k12_p.bean.StudentBean;
import com.prilavan.k12_p.bean.requestbean.PerfectStudentBean;
import com.prilavan.k12_p.common.Constants;
import com.prilavan.k12_p.component.CircleImageView;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

/**
 * 用户信息Fragment
 */

public class MainMineFragment extends BaseFragment {

  private ImageView settingView;// 设置按钮
  private RelativeLayout phoneView;// 一键电话
  private CircleImageView headView;// 用户头像
  private TextView nameView;// 用户名称
  private LinearLayout personalInfoLayout;// 个人资料布局
  private LinearLayout studentInfoLayout;// 学生信息布局
  private LinearLayout studentDetailLayout;// 完善学生信息布局
  private TextView changeStudentView;// 切换学生
  private CircleImageView studentHeadView;// 学生头像
  private TextView studentNameView;// 学生姓名
  private Dialog phoneDialog;
  private TextView schoolNameView;// 学校班级名称
  /**
   * Mirrors the stored CFG_IS_HAVE_CHILD flag, which defaults to false when it is absent, and
   * decides whether the student section is shown.
   */
  private boolean hasChild = false;
  /**
   * Holds the name last shown by refreshUserData, so the settings screen and the profile URL get
   * what the user sees; it stays empty until the first refresh.
   */
  private String nickName = "";

  public MainMineFragment() {
    super();
  }

  @SuppressLint("ValidFragment")
  public MainMineFragment(Context context, Integer style) {
    super(context, style);
  }

  @Override
  protected void initViews(View view) {
    super.initViews(view);

    settingView = (ImageView) view.findViewById(R.id.fm_main_mine_iv_setting);
    headView = (CircleImageView) view.findViewById(R.id.fm_main_mine_head);
    nameView = (TextView) view.findViewById(R.id.fm_main_mine_name);
    personalInfoLayout = (LinearLayout) view.findViewById(R.id.ll_personal_info);
    studentInfoLayout = (LinearLayout) view.findViewById(R.id.fm_main_mine_ll_student_info);
    studentDetailLayout = (LinearLayout) view.findViewById(R.id.fm_main_mine_ll_student_detail);
    changeStudentView = (TextView) view.findViewById(R.id.fm_main_mine_tv_change_student);
    studentHeadView = (CircleImageView) view.findViewById(R.id.fm_main_mine_civ_student_head);
    studentNameView = (TextView) view.findViewById(R.id.fm_main_mine_tv_student_name);
    schoolNameView = (TextView) view.findViewById(R.id.fm_main_mine_tv_school);
    phoneView = (RelativeLayout) view.findViewById(R.id.fm_main_mine_phone);
  }

  @Override
  protected void initData() {
    super.initData();
    // The views share one listener that branches on view id; studentInfoLayout, headView and
    // nameView get no listener.
    settingView.setOnClickListener(clickListener);
    studentDetailLayout.setOnClickListener(clickListener);
    personalInfoLayout.setOnClickListener(clickListener);
    changeStudentView.setOnClickListener(clickListener);
    phoneView.setOnClickListener(clickListener);
  }

  @Override
  protected void loadUserData() {
    super.loadUserData();
    // 用户名称和头像
    hasChild = CommonUtils.getBoolean(context, "CFG_IS_HAVE_CHILD", false);
    parentInfo = CommonUtils.getObject(context, ParentInfoBean.class);
    student = CommonUtils.getObject(context, StudentBean.class);
    // Without a child, the section is hidden and not filled, but student is still loaded because
    // the click handlers read its ids.
    if (hasChild == true) {
      studentInfoLayout.setVisibility(View.VISIBLE);
      updateStudentInfo();
    } else {
      studentInfoLayout.setVisibility(View.GONE);
    }
    // The parent header is refreshed in both branches.
    refreshUserData();
  }

  public void refreshUserData() {
    // The default avatar serves both as the placeholder and as the image shown when loading fails.
    ImageLoader.loadImage(context.getApplicationContext(), headView, parentInfo.getPhotopath(), R.drawable.default_avatar, R.drawable.default_avatar);
    nickName = parentInfo.getNickName();
    nameView.setText(nickName);
  }

  public void updateStudentInfo() {
    ImageLoader.loadImage(context.getApplicationContext(), studentHeadView, student.getvPhotoPath(), R.drawable.default_avatar, R.drawable.default_avatar);
    studentNameView.setText(student.getStudentName());
    // School and class are joined by one space, e.g. "School A" and "Class 3" give "School A Class
    // 3".
    schoolNameView.setText(student.getSchoolName() + " " + student.getUnitName());
  }

  private void openPerfectStudentInfo() {
    // Copies the stored student and parent fields into the request bean; sex becomes text by
    // concatenation, e.g. 1 becomes "1".
    PerfectStudentBean requestBean = new PerfectStudentBean();
    requestBean.setStudentName(student.getStudentName());
    requestBean.setStudentId(student.getStudentID());
    requestBean.setSex(student.getSex() + "");
    requestBean.setBirthday(student.getBirthday());
    requestBean.setRelation(student.getRelation());
    requestBean.setFirsterRelation(student.getFirsterRelation());
    requestBean.setHeight(student.getHeight());
    requestBean.setWeight(student.getWeight());
    requestBean.setSchoolId(student.getSchoolID());
    requestBean.setSchoolName(student.getSchoolName());
    requestBean.setEduunitId(student.getUnitID());
    requestBean.setEduunitName(student.getUnitName());
    requestBean.setParentId(parentInfo.getUsersid());
    requestBean.setJoinDate(student.getAddTime());
    requestBean.setPhotoPath(student.getvPhotoPath());
    String phone = parentInfo.getPhone();
    requestBean.setPhone(phone);
    Gson gson = new Gson();
    String studentInfo = gson.toJson(requestBean);
    // Token example: loginToken "abc", school 10, user 20, student 30 give
    // "sys_token=abc&sys_id=10_20_3_30"; it is URL-encoded below so its own & and = do not split
    // the outer query.
    String token = "sys_token=" + loginToken + "&sys_id=" + student.getSchoolID() + "_"
        + parentInfo.getUsersid() + "_3_" + student.getStudentID();
    // The whole student JSON travels encoded in the single studentInfo query parameter.
    String url = Constants.DEBUG_URL_WEB + "pages/student/editStudentInfo?studentInfo=" + URLEncoder.encode(studentInfo)
        + "&from=2" + "&token=" + URLEncoder.encode(token);
    Intent intent = new Intent(context, MainCollegeActivity.class);
    intent.putExtra("URL", url);
    // The cast means the fragment must be hosted by MainActivity, which receives the result under
    // code 2000; any other host throws ClassCastException.
    intent.putExtra("webType", "perfectInfo");
    ((MainActivity) context).startActivityForResult(intent, 2000);
  }

  private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.fm_main_mine_iv_setting:
          // Settings gets the cached nickName rather than re-reading parentInfo.
          Intent intent2Settings = new Intent(context, ConfigActivity.class);
          intent2Settings.putExtra("nickName", nickName);
          context.startActivity(intent2Settings);
          applySlideTransition();
          break;
        case R.id.fm_main_mine_tv_change_student:// 切换学生
          Intent intent1 = new Intent();
          intent1.setClass(context, ChooseStudentActivity.class);
          Bundle bundle = new Bundle();
          // The current student's id goes along as selectId, and the result returns to
          // MainActivity under code 1000.
          bundle.putInt("selectId", student.getStudentID());
          intent1.putExtras(bundle);
          ((MainActivity) context).startActivityForResult(intent1, 1000);
          applySlideTransition();
          break;
        case R.id.fm_main_mine_ll_student_detail:// 完善学生信息
          openPerfectStudentInfo();
          break;
        case R.id.fm_main_mine_phone:// 一键电话
          // The dialog is kept in a field so its confirm handler can dismiss it; confirming uses
          // ACTION_DIAL, which opens the dialer with the number filled in rather than placing the
          // call.
          phoneDialog = CommonUtils.createTwoButtonDialog(context, "", "拨打:0371-12345678", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              phoneDialog.dismiss();
              Intent intent_ = new Intent();
              intent_.setAction(Intent.ACTION_DIAL);
              intent_.setData(Uri.parse("tel:" + "0371-12345678"));
              startActivity(intent_);
            }
          }, true, false, false, "确定", "取消");
          applySlideTransition();
          break;
        case R.id.ll_personal_info:// 个人资料
          // Same token format as in openPerfectStudentInfo, so student must be loaded even when
          // the student section is hidden.
          String token = "sys_token=" + loginToken + "&sys_id=" + student.getSchoolID() + "_"
              + parentInfo.getUsersid() + "_3_" + student.getStudentID();
          // String.valueOf turns a null photo path or name into the text "null" before encoding,
          // so the URL is always built.
          String url = Constants.DEBUG_URL_WEB + "pages/user/editInfo?token=" + URLEncoder.encode(token)
              + "&phone=" + parentInfo.getPhone()
              + "&photoPath=" + URLEncoder.encode(String.valueOf(parentInfo.getPhotopath()))
              + "&&nickName=" + URLEncoder.encode(String.valueOf(nickName))
              + "&userId=" + parentInfo.getUsersid();
          Intent intent = new Intent(context, MainCollegeActivity.class);
          intent.putExtra("URL", url);
          intent.putExtra("webType", "userInfo");
          ((MainActivity) context).startActivityForResult(intent, 2000);
          break;
        default:
          break;
      }
    }
  };

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  /**
   * 用户数据刷新
   */
  public void reloadData() {
    // Repeats the loadUserData steps without calling super.loadUserData, for refreshing while the
    // view already exists.
    hasChild = CommonUtils.getBoolean(context, "CFG_IS_HAVE_CHILD", false);
    parentInfo = CommonUtils.getObject(context, ParentInfoBean.class);
    student = CommonUtils.getObject(context, StudentBean.class);
    if (hasChild == true) {
      studentInfoLayout.setVisibility(View.VISIBLE);
      updateStudentInfo();
    } else {
      studentInfoLayout.setVisibility(View.GONE);
    }
    refreshUserData();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Starts the analytics page timer for "MainScreen"; onPause ends it, so the two calls stay
    // paired.
    MobclickAgent.onPageStart("MainScreen");
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("MainScreen");
  }

}
