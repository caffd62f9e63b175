/*
 * Lets a logged-in parent switch the current student and returns to the caller. The student list
 * is fetched with the id passed in as "selectId" and shown in a ListView whose adapter marks that
 * id. Tapping a different row stores its id, fetches that student again through the same
 * selectStudents endpoint, and saves its module flags and bean to local storage. Depending on the
 * student's school and profile state, it either re-marks the row or opens a web page to complete
 * the profile. The activity then finishes with RESULT_OK and an "isChoose" flag, which the back
 * button and system back also return. loadingHud is shown on a tap and dismissed by whichever
 * callback answers.
 */
package com.prilavan.k12_p.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.adapter2.StudentListAdapter;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.activity.sub.MainCollegeActivity;
import com.prilavan.k12_p.api.AccountApi;
import com.prilavan.k12_p.bean.LoginStudentAndroidData;
import com.prilavan.k12_p.bean.ModuleBean;
import com.prilavan.k12_p.bean.StudentBean;
import com.prilavan.k12_p.bean.requestbean.PerfectStudentBean;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.common.Constants;
import com.prilavan.k12_p.common.MainApplication;
import com.prilavan.k12_p.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.prilavan.k12_p.util.CommonUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ChooseStudentActivity extends BaseBussActivity {

    private ListView studentListView;
    private Button addStudentButton;
    /**
     * Becomes true on any row tap, including a tap on the row already chosen, and is returned to
     * the caller as the "isChoose" extra.
     */
    private boolean isChosen;
    /**
     * Starts at -1, so the first tap on any row triggers a load. A second tap on the same row only
     * sets isChosen and sends no request.
     */
    private int selectedPosition = -1;
    private KProgressHUD loadingHud;
    private StudentListAdapter studentAdapter;
    protected MainApplication app2;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            isChosen = true;
            if(position!=selectedPosition){
                selectedPosition = position;
                StudentBean bean = (StudentBean) parent.getItemAtPosition(position);
                loadingHud.show();
                // Saved before the request is made, so the preference holds the tapped id even if
                // the request fails. StudentInfoCallback writes it again on a 10000 reply.
                CommonUtils.putInt(activity, "CFG_LASTSTUID",bean.getStudentID());
                loadStudentInfo(bean.getStudentID());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before the base onCreate runs, so any base logic called from there already sees that
        // login is required.
        loginRequired = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.choose_student);
        // The inherited activity field is the Context that the listeners and both callbacks use
        // for storage, toasts and intents.
        activity = this;
        setTitleVisible(true);
        setDataToastVisible(false);
    }

    @Override
    public void initViews() {
        super.initViews();
        studentListView = (ListView) findViewById(R.id.lv_stu);
        addStudentButton = (Button) findViewById(R.id.choose_student_btn_addStudent);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        titleCenterText.setText("");

        app2 = (MainApplication) getApplication();
        loadingHud = CommonUtils.createProgressHud(this,"");
        // The caller must supply extras, or getExtras() returns null and this line fails. If
        // extras exist without "selectId", getInt yields 0. studentId is an inherited field that
        // StudentListCallback reads later.
        studentId = getIntent().getExtras().getInt("selectId");
        loadStudents(studentId);
    }

    /**
     * Uses the same selectStudents call as loadStudentInfo and differs only in its callback. The
     * id is sent as a String and the parent id is passed unchanged.
     */
    private void loadStudents(int studentId) {
        Map<String,Object> map = new HashMap<>();
        map.put("studentId", ""+studentId);
        map.put("parentId",parentInfo.getUsersid());
        apiClient.create(AccountApi.class).selectStudents(map).enqueue(new StudentListCallback());
    }

    @Override
    public void bindListeners() {
        studentListView.setOnItemClickListener(itemClickListener);
        // Builds the same result as onBackPressed, so both exits report isChosen the same way.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isChoose", isChosen);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        addStudentButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Joins loginToken, the current student's school id, the parent id, a literal 3
                // and the student id. There is no separator after the token. For example, school
                // 12, parent 34 and student 56 give "sys_token=<token>12_34_3_56".
                String token1 = "sys_token=" + loginToken
                        + "" + "" + student.getSchoolID()
                        + "_" + parentInfo.getUsersid() + "_3"
                        + "_" + student.getStudentID();
                // The one-argument URLEncoder.encode uses the platform default charset. The parent
                // id and phone are appended without encoding.
                String URL = Constants.DEBUG_URL_WEB + "pages/student/joinSchool?parentId="
                        +parentInfo.getUsersid()+"&phone="+parentInfo.getPhone()
                        +"&token=" + URLEncoder.encode(token1);
                Intent intent = new Intent(activity, MainCollegeActivity.class);
                intent.putExtra("URL", URL);
                intent.putExtra("webType", "joinSchool");
                startActivity(intent);
            }
        });
    }

    /**
     * Fills the list only on code 10000 with a non-empty students list. An empty list leaves the
     * ListView unchanged and shows no toast.
     */
    private class StudentListCallback extends CommonCallBack<LoginStudentAndroidData> {

        @Override
        public void onresponse(Call<LoginStudentAndroidData> call, Response<LoginStudentAndroidData> response) {
            loadingHud.dismiss();
            if (response != null && response.body() != null) {
                LoginStudentAndroidData bean = response.body();
                int rtnCode = bean.getRtnCode();
                switch (rtnCode) {
                    case 10000:
                        List<StudentBean> students = bean.getStudents();
                        if (students != null && students.size() > 0) {
                            studentAdapter = new StudentListAdapter(activity, students,R.layout.fm_main_menu_stu_list_item);
                            // -1 means no student to mark, so the adapter keeps its own default.
                            if(studentId!=-1){
                                studentAdapter.setStudentId(studentId);
                            }
                            studentListView.setAdapter(studentAdapter);
                        }

                        break;
                    default:
                        CommonUtils.showShortToast(activity, "");
                        break;
                }
            } else {
                CommonUtils.showShortToast(activity, "");
            }
        }

        @Override
        public void onfailure(Call<LoginStudentAndroidData> call, Throwable t) {
            loadingHud.dismiss();
            CommonUtils.showShortToast(activity, "");
        }
    }

    private void loadStudentInfo(int studentId) {
        Map<String,Object> map = new HashMap<>();
        map.put("studentId", ""+studentId);
        map.put("parentId",parentInfo.getUsersid());
        apiClient.create(AccountApi.class).selectStudents(map).enqueue(new StudentInfoCallback());
    }

    /**
     * Unlike StudentListCallback, this reads the student from rtnData, and only its first element,
     * not from students.
     */
    private class StudentInfoCallback extends CommonCallBack<LoginStudentAndroidData> {

        @Override
        public void onresponse(Call<LoginStudentAndroidData> call, Response<LoginStudentAndroidData> response) {
            loadingHud.dismiss();
            if (response != null && response.body() != null) {
                LoginStudentAndroidData bean = response.body();
                int rtnCode = bean.getRtnCode();
                switch (rtnCode) {
                    case 10000:
                        if(bean.getRtnData()!=null && bean.getRtnData().size()>0){
                            StudentBean studentBean = bean.getRtnData().get(0);
                            // Copies attUserIds onto the bean before putObject stores it, so the
                            // stored bean carries them.
                            if(bean.getAttUserIds()!=null){
                                studentBean.setAttUserIds(bean.getAttUserIds());
                            }
                            // Each flag defaults to false, so a module missing from the list is
                            // stored as disabled. If one module id appears twice, the later entry
                            // wins.
                            boolean isOpenBusiness = false;
                            boolean isOpenAttent = false;
                            boolean isOpenChildWindow = false;
                            if(studentBean.getModules()!=null && !studentBean.getModules().isEmpty()){
                                for(ModuleBean module : studentBean.getModules()){
                                    // Module ids 404, 408 and 411 map to the business, attent and
                                    // child-window flags, and only an isEnable of 1 counts as
                                    // true.
                                    if(module.getModuleid() == 404){
                                        isOpenBusiness = (module.getIsEnable() == 1 ? true : false);
                                    }else if(module.getModuleid() == 408){
                                        isOpenAttent = (module.getIsEnable() == 1 ? true : false);
                                    }else if(module.getModuleid() == 411){
                                        isOpenChildWindow = (module.getIsEnable() == 1 ? true : false);
                                    }
                                }
                            }

                            // Written on every successful reply, replacing the previous student's
                            // values.
                            CommonUtils.putBoolean(activity,"CFG_IS_OPEN_BUSINESS",isOpenBusiness);
                            CommonUtils.putBoolean(activity,"CFG_IS_OPEN_ATTENT",isOpenAttent);
                            CommonUtils.putBoolean(activity,"CFG_IS_OPEN_CHILDWINDOW",isOpenChildWindow);

                            CommonUtils.putInt(activity,"CFG_LASTSTUID",studentBean.getStudentID());
                            // Stores the whole bean. ClassClockRankFragment reads the current
                            // StudentBean back with getObject.
                            CommonUtils.putObject(activity, studentBean);
                            //完善学生信息、加入学校
                            if(studentBean.getSchoolInfoStatus() != 1 || studentBean.getIsPerfect() != 0){
                                if(studentBean.getSchoolInfoStatus() != 2 && studentBean.getUnitID()!=null && studentBean.getUnitID()!=0){
                                    studentAdapter.setStudentId(studentBean.getStudentID());
                                    studentAdapter.notifyDataSetChanged();
                                }else{
                                    PerfectStudentBean stuBean = new PerfectStudentBean();
                                    stuBean.setStudentName(studentBean.getStudentName());
                                    stuBean.setStudentId(studentBean.getStudentID());
                                    stuBean.setSex("" + studentBean.getSex());
                                    stuBean.setBirthday(studentBean.getBirthday());
                                    stuBean.setRelation(studentBean.getRelation());
                                    stuBean.setFirsterRelation(studentBean.getFirsterRelation());
                                    stuBean.setHeight(studentBean.getHeight());
                                    stuBean.setWeight(studentBean.getWeight());
                                    stuBean.setSchoolId(studentBean.getSchoolID());
                                    stuBean.setSchoolName(studentBean.getSchoolName());
                                    stuBean.setEduunitId(studentBean.getUnitID());
                                    stuBean.setEduunitName(studentBean.getUnitName());
                                    stuBean.setParentId(parentInfo.getUsersid());
                                    stuBean.setJoinDate(studentBean.getAddTime());
                                    stuBean.setPhotoPath(studentBean.getvPhotoPath());
                                    stuBean.setPhone(parentInfo.getPhone());

                                    // Gson serializes the copied fields to JSON, which is
                                    // URL-encoded into the studentInfo query parameter.
                                    Gson gson = new Gson();
                                    String json = gson.toJson(stuBean);
                                    String token1 = "sys_token=" + loginToken
                                            + "" + studentBean.getSchoolID()
                                            + "_" + parentInfo.getUsersid()
                                            + "_3" + "_" + studentBean.getStudentID();
                                    String URL = Constants.DEBUG_URL_WEB + "pages/student/editStudentInfo?studentInfo="+URLEncoder.encode(json)+"&from=1"
                                            +"&token=" + URLEncoder.encode(token1);
                                    Intent intent = new Intent(activity, MainCollegeActivity.class);
                                    intent.putExtra("URL", URL);
                                    intent.putExtra("webType", "perfectInfo");
                                    intent.putExtra("isFromLogin",false);
                                    startActivity(intent);
                                }
                            }
                            // Runs after either branch, so the activity finishes even when the
                            // edit page was just started. The new activity is launched first and
                            // this one closes behind it.
                            Intent intent = getIntent();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isChoose", isChosen);
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        }else{
                            CommonUtils.showShortToast(activity, "");
                        }
                        break;
                    // Code 10002 gets its own toast branch, separate from the default one.
                    case 10002:
                        CommonUtils.showShortToast(activity, "");
                        break;
                    default:
                        CommonUtils.showShortToast(activity, "");
                        break;
                }
            } else {
                CommonUtils.showShortToast(activity, "");
            }
        }

        @Override
        public void onfailure(Call<LoginStudentAndroidData> call, Throwable t) {
            loadingHud.dismiss();
            CommonUtils.showShortToast(activity, "");
        }
    }

    /**
     * super is not called, so the result is always RESULT_OK with isChoose, never a cancel.
     */
    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isChoose", isChosen);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }
}
