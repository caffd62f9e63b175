/*
 * Shows one student's attendance for the month of a given date: a calendar grid of per-day states,
 * plus a list of card records for one day. Startup runs onCreate (reads the date argument), then
 * onCreateView and initViews (finds views and builds loadingDialog), then onViewCreated and
 * initData, which calls loadAttenState. AttendanceStateCallBack writes the monthly counts and
 * calls showCalendar, which builds the grid and calls loadAttenDetail; AttendanceDetailCallBack
 * then passes the records to showAttenDetail. Tapping a grid cell replaces the shared `date` field
 * and reloads only the detail list. loadingDialog must exist before any response arrives, because
 * every callback dismisses it.
 */
package com.prilavan.k12_p.activity.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.main.adapter.StudentAttendanceAdapter;
import com.prilavan.k12_p.api.ParentApi;
import com.prilavan.k12_p.bean.ParentInfoBean;
import com.prilavan.k12_p.bean.StudentAttenDetailBean;
import com.prilavan.k12_p.bean.StudentAttenDetailData;
import com.prilavan.k12_p.bean.StudentAttenStateBean;
import com.prilavan.k12_p.bean.StudentAttenStateData;
import com.prilavan.k12_p.bean.StudentBean;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.component.MyRectangleView;
import com.prilavan.k12_p.component.NoScrollGridView;
import com.prilavan.k12_p.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.prilavan.k12_p.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.prilavan.k12_p.network.RetrofitFactory;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.TimeUtils;
import com.prilavan.k12_p.util.ImageLoader;
import com.prilavan.k12_p.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 考勤Fragment
 */
public class StudentAttentFragment extends Fragment {
    private TextView attentInfoText;
    private NoScrollGridView detailGridView;
    private RecyclerView detailRecyclerView;
    private LinearLayout noDataLayout;
    private List<StudentAttenStateBean> attenStates;
    private List<StudentAttenDetailBean> attenDetails;
    /**
     * `date` is sent with both requests and changes when a calendar cell is tapped; `selectedDate`
     * is copied from it once in initData and handed only to the calendar adapter when the adapter
     * is built.
     */
    private String date="",selectedDate="";
    private Retrofit retrofit;
    private StudentAttendanceAdapter calendarAdapter;
    private AttendanceDetailAdapter detailAdapter;
    private ParentInfoBean parentInfo;
    private StudentBean student;
    private Dialog loadingDialog;
    /**
     * One Retrofit instance is built per fragment and reused to create the API for each request.
     */
    public StudentAttentFragment() {
        retrofit=RetrofitFactory.createRetrofit();
    }

    /**
     * The date is stored under "dateString". showCalendar reads its first 7 characters as
     * "yyyy-MM", so the value must begin with year and month, as in "yyyy-MM-dd".
     */
    public static StudentAttentFragment newInstance(String date) {
        Bundle bundle=new Bundle();
        bundle.putString("dateString",date);
        StudentAttentFragment fragment = new StudentAttentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, `date` keeps its "" default.
        Bundle bundle=getArguments();
        if(bundle!=null){
            date=bundle.getString("dateString");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only views are looked up here; loading waits for onViewCreated, so every field that
        // initViews sets exists before any request is sent.
        View view=inflater.inflate(R.layout.fragment_student_attent, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    protected void initViews(View view){
        // Created here because both response callbacks dismiss it; a response arriving before this
        // line ran would find it null.
        loadingDialog= CommonUtils.createTaskDialog(getActivity(),"请稍候...");
        attentInfoText=(TextView)view.findViewById(R.id.fragment_student_attent_tv_attentInfo);
        detailGridView=(NoScrollGridView)view.findViewById(R.id.fragment_student_attent_detail_gridview);
        detailRecyclerView=(RecyclerView) view.findViewById(R.id.fragment_student_attent_rv_attentDetail);
        noDataLayout=(LinearLayout)view.findViewById(R.id.fragment_student_attent_ll_noData);
    }

    protected void initData(){
        parentInfo= CommonUtils.getObject(getActivity(),ParentInfoBean.class);
        // The student read here supplies the userId for both requests and the name shown in the
        // monthly summary.
        student=CommonUtils.getObject(getActivity(),StudentBean.class);
        // With vertical scrolling disabled, the detail list lays out all of its rows and never
        // scrolls by itself.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                //禁止纵向滚动
                return false;
            }
        };
        detailRecyclerView.setLayoutManager(layoutManager);
        // Recorded before any load, so the grid's initial highlight is the date the fragment was
        // opened with.
        selectedDate=date;
        loadAttenState();
    }

    /**
     * Requests the month summary for `date`; AttendanceStateCallBack handles the reply. Unlike
     * loadAttenDetail, this method does not show the dialog.
     */
    private void loadAttenState(){
        HashMap<String,Object> params=new HashMap<>();
        params.put("userId",student.getStudentID());
        params.put("date",date);
        retrofit.create(ParentApi.class)
                .getAttendanceByDateSummary(params)
                .enqueue(new AttendanceStateCallBack());
    }

    private void showCalendar(List<StudentAttenStateBean>  list){
        // Day-of-week of the first day of the month, computed by TimeUtils; that many blank cells
        // go before day 1.
        int dayOfWeek = TimeUtils.getDayOfWeek(TimeUtils.parseDate(date.substring(0,7),"yyyy-MM"));
        attenStates=new ArrayList<>();
        for(int i=0;i<dayOfWeek;i++){
            StudentAttenStateBean state=new StudentAttenStateBean();
            state.setDay("");
            attenStates.add(state);
        }
        // Each entry becomes day i, counting from 1 by list position, so the list is taken to hold
        // one entry per day in calendar order.
        for(int i=1;i<=list.size();i++){
            StudentAttenStateBean state=new StudentAttenStateBean();
            state.setDay(i+"");
            state.setI_state(list.get(i-1).getI_state());
            state.setV_date(list.get(i-1).getV_date());
            attenStates.add(state);
        }
        // Pads the grid to whole weeks. Example: 3 leading blanks plus 31 days gives 34 cells; 34
        // % 7 = 6, extra = (34 - 6) / 7 + 1 = 5, count = 5 * 7 - 34 = 1, so one trailing blank
        // makes 35 cells, five rows of seven. When the total is already a multiple of 7, nothing
        // is added.
        int days=attenStates.size();
        if(days%7>0){
            int extra=(days-days%7)/7+1;
            int count=extra*7-days;
            for (int i=0;i<count;i++){
                StudentAttenStateBean state=new StudentAttenStateBean();
                state.setDay("");
                attenStates.add(state);
            }
        }
        // Sent before the grid adapter is set, but the grid is still filled within this same call,
        // so it shows before the detail reply returns.
        loadAttenDetail();
        // The adapter receives the day to highlight and today's date in "yyyy-MM-dd" form.
        calendarAdapter=new StudentAttendanceAdapter(getActivity(),attenStates, R.layout.fm_sub_attendance_date_gv,selectedDate, TimeUtils.formatDate(new Date(),"yyyy-MM-dd"));
        detailGridView.setAdapter(calendarAdapter);
        detailGridView.setOnItemClickListener(onItemClickListener);
    }
    /**
     * Uses the same params as the summary request. After a tap, `date` holds the tapped cell's
     * v_date, so this fetches that day's records.
     */
    private void loadAttenDetail(){
        loadingDialog.show();
        HashMap<String,Object> params=new HashMap<>();
        params.put("userId",student.getStudentID());
        params.put("date",date);
        Gson gson=new Gson();
        // Logs the request params as JSON.
        Log.e("AttendDebug",gson.toJson(params)+"^^");
        retrofit.create(ParentApi.class)
                .getAttendanceByDateDetail(params)
                .enqueue(new AttendanceDetailCallBack());
    }
    /**
     * A null or empty list hides the recycler and shows the no-data layout. Otherwise a new
     * adapter is built around this list on each call.
     */
    private void showAttenDetail(List<StudentAttenDetailBean> detailList){
        attenDetails=detailList;
        if(attenDetails==null||attenDetails.size()<=0){
            detailRecyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            return;
        }
        detailRecyclerView.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        detailAdapter=new AttendanceDetailAdapter(getActivity(), R.layout.item_student_attent_detail, attenDetails);
        detailRecyclerView.setAdapter(detailAdapter);
    }

    private AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,int position, long id){
            // Skips taps while no date is set, taps beyond the grid's size, and blank padding
            // cells, which have no v_date.
            if(StringUtils.isEmpty(date))
                return;
            if(attenStates==null||attenStates.size()<=position)
                return;
            StudentAttenStateBean state=attenStates.get(position);
            // This local `date` shadows the field, so the field is reached through
            // StudentAttentFragment.this.
            String date=state.getV_date();
            if(StringUtils.isEmpty(date)){
                return;
            }
            // A tap whose v_date is contained in the current `date` string does nothing. This
            // covers a repeat tap on the day already chosen.
            if (StudentAttentFragment.this.date.contains(date)){//点中的是当前已选日期，则不做任何操作
                return;
            }
            StudentAttentFragment.this.date=state.getV_date();
            // Moves the grid highlight to the tapped day and redraws the grid.
            calendarAdapter.setToday(StudentAttentFragment.this.date);
            calendarAdapter.notifyDataSetChanged();
            // attenDetails is the list that showAttenDetail handed to detailAdapter. It is emptied
            // and the adapter notified, so the old day's rows are cleared while the new request
            // runs.
            if(attenDetails!=null&&attenDetails.size()>0){
                attenDetails.clear();
            }
            if(detailAdapter!=null){
                detailAdapter.notifyDataSetChanged();
            }
            loadAttenDetail();
        }
    };

    /**
     * Handles the month summary. Only this reply builds the grid, and the grid in turn starts the
     * detail load.
     */
    private class AttendanceStateCallBack extends CommonCallBack<StudentAttenStateData>{
        @Override
        public void onresponse(Call<StudentAttenStateData> call, Response<StudentAttenStateData> response) {
            loadingDialog.dismiss();
            if(response!=null&&response.body()!=null){
                StudentAttenStateData attenStateData=response.body();
                switch(attenStateData.getRtnCode()){
                    // 10000 is the success code. A null or empty dateList just breaks: there is no
                    // toast, no grid, and no detail request.
                    case 10000:
                        if(attenStateData.getDateList()==null){
                            break;
                        }
                        if(attenStateData.getDateList().isEmpty()){
                            break;
                        }
                        // Sets a text such as "<name>本月 : 出勤20天, 缺勤2天", using the attended and
                        // absent day counts from the reply.
                        String info=student.getStudentName()+"本月 : 出勤"+attenStateData.getI_user_atten_day_count()+"天, 缺勤"+attenStateData.getI_user_no_atten_day_count()+"天";
                        attentInfoText.setText(info);
                        showCalendar(attenStateData.getDateList());
                        break;
                    // Any other return code, a null body, or a network failure shows the same
                    // "获取日期数据失败" toast.
                    default:CommonUtils.showShortToast(getActivity(),"获取日期数据失败");
                        break;
                }
            }else{
                CommonUtils.showShortToast(getActivity(),"获取日期数据失败");
            }
        }

        @Override
        public void onfailure(Call<StudentAttenStateData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(getActivity(),"获取日期数据失败");
        }
    }

    /**
     * Handles one day's records. A null body or a network failure only dismisses the dialog and
     * leaves the current list state as it is.
     */
    private class AttendanceDetailCallBack extends CommonCallBack<StudentAttenDetailData>{

        @Override
        public void onresponse(Call<StudentAttenDetailData> call, Response<StudentAttenDetailData> response) {
            loadingDialog.dismiss();
            if(response==null||response.body()==null){
                return;
            }
            StudentAttenDetailData detailData=response.body();
            Gson gson=new Gson();
            Log.e("AttendDebug",gson.toJson(detailData));
            switch(detailData.getRtnCode()){
                // Success hands the records to showAttenDetail; any other code shows the no-data
                // layout.
                case 10000:
                    showAttenDetail(detailData.getRtnData());
                    break;
                default:
                    detailRecyclerView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }

        @Override
        public void onfailure(Call<StudentAttenDetailData> call, Throwable t) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Binds one card record per row; detailList is kept so each row can tell whether it is the
     * last.
     */
    private class AttendanceDetailAdapter extends BaseRecyclerAdapter<StudentAttenDetailBean>{
        private List<StudentAttenDetailBean> detailList;
        public AttendanceDetailAdapter(Context context, int layoutId, List<StudentAttenDetailBean> data) {
            super(context, layoutId, data);
            this.detailList=data;
        }

        @Override
        protected void convert(RecyclerViewHolder holder, StudentAttenDetailBean itemData, int position) {
            View lineView=holder.getView(R.id.attent_detail_view_line);
            // The divider is hidden only under the last row.
            if(position==(detailList.size()-1)){
                lineView.setVisibility(View.GONE);
            }else{
                lineView.setVisibility(View.VISIBLE);
            }
            String dateTime=itemData.getV_card_time();
            // Card time arrives as "yyyy-MM-dd HH:mm:ss" and is shown as "HH:mm"; for example, "…
            // 07:45:12" shows as "07:45".
            SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date dateParse=null;
            try {
                dateParse=format.parse(dateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat timeFormat=new SimpleDateFormat("HH:mm");
            String timeToday=timeFormat.format(dateParse);
            holder.setText(R.id.attent_detail_tv_time,timeToday);
            //校园状态
            TextView schoolStateLabel = (TextView) holder.getView(R.id.attent_detail_tv_school_state_label);
            TextView schoolStateDescribe = (TextView) holder.getView(R.id.attent_detail_tv_school_state_describe);
            //体温状态
            TextView temperatureStateLabel = (TextView) holder.getView(R.id.attent_detail_tv_temperature_state_label);
            LinearLayout temperatureLayout = (LinearLayout) holder.getView(R.id.attent_detail_ll_temperature);
            TextView temperatureState = (TextView) holder.getView(R.id.attent_detail_tv_temperature);
            //接送人
            LinearLayout pickUpPersonLayout = (LinearLayout) holder.getView(R.id.attent_detail_ll_pick_up_person);
            //人脸
            LinearLayout faceLayout = (LinearLayout)holder.getView(R.id.attent_detail_ll_face);
            MyRectangleView faceImageView = (MyRectangleView) holder.getView(R.id.attent_detail_mrv_face);
            //体温抓拍图
            LinearLayout captureLayout = (LinearLayout) holder.getView(R.id.attent_detail_ll_capture);
            MyRectangleView captureImageView = (MyRectangleView) holder.getView(R.id.attent_detail_mrv_capture);

            int supplement=itemData.getI_supplement_tag();
            String describe=itemData.getV_supplement_content();
            // A supplement tag of 1 marks a manual sign-in: the label is green, the description is
            // the supplement content, and the temperature, pick-up, face and capture views are all
            // hidden.
            if(supplement==1){//补签
                schoolStateLabel.setText("手动补签");
                schoolStateLabel.setBackgroundResource(R.drawable.label_bg_student_attent_green);
                schoolStateDescribe.setText(describe);
                //隐藏体温、接送人显示
                temperatureStateLabel.setVisibility(View.GONE);
                temperatureLayout.setVisibility(View.GONE);
                pickUpPersonLayout.setVisibility(View.GONE);
                //隐藏人脸、抓拍信息
                faceLayout.setVisibility(View.GONE);
                captureLayout.setVisibility(View.GONE);
            }else{
                //体温
                temperatureStateLabel.setVisibility(View.VISIBLE);
                temperatureLayout.setVisibility(View.VISIBLE);
                //接送人
                pickUpPersonLayout.setVisibility(View.GONE);
                //人脸
                faceLayout.setVisibility(View.VISIBLE);
                captureLayout.setVisibility(View.VISIBLE);
                // "入园" maps to 入校, "离园" to 离校 (both green), and "异常" to 出勤异常 (red). Any other
                // state sets neither label nor description.
                String cardState=itemData.getV_card_state();
                if("入园".equals(cardState)){
                    schoolStateLabel.setText("入校");
                    schoolStateLabel.setBackgroundResource(R.drawable.label_bg_student_attent_green);
                    schoolStateDescribe.setText("已安全入校");
                }else if ("离园".equals(cardState)){
                    schoolStateLabel.setText("离校");
                    schoolStateLabel.setBackgroundResource(R.drawable.label_bg_student_attent_green);
                    schoolStateDescribe.setText("已安全离校");
                }else if("异常".equals(cardState)){
                    schoolStateLabel.setText("出勤异常");
                    schoolStateLabel.setBackgroundResource(R.drawable.label_bg_student_attent_red);
                    schoolStateDescribe.setText("请向老师确认是否离校");
                }
                String temperature=itemData.getV_temperature();
                // With no temperature, both the warning label and the value row are hidden.
                if(StringUtils.isEmpty(temperature)){
                    temperatureStateLabel.setVisibility(View.GONE);
                    temperatureLayout.setVisibility(View.GONE);
                }else{
                    temperatureLayout.setVisibility(View.VISIBLE);
                    double temp=Double.valueOf(temperature);
                    // The warning label appears only at 37.3 or above. Example: "37.5" shows the
                    // label and "37.5°C"; "36.0" hides it and shows "36°C", because (int)36.0 ==
                    // 36.0 removes the ".0".
                    if(temp<37.3){
                        temperatureStateLabel.setVisibility(View.GONE);
                    }else{
                        temperatureStateLabel.setVisibility(View.VISIBLE);
                    }
                    if((int)temp==temp){
                        int intTemp=(int)temp;
                        temperatureState.setText(intTemp+"°C");
                    }else{
                        temperatureState.setText(temp+"°C");
                    }
                }
                String pickUpName=itemData.getV_parent_name();
                holder.setText(R.id.attent_detail_tv_pick_up_person,pickUpName);
                final String parentImagePath=itemData.getV_parent_image_path();
                // The face photo row appears only when a path is present; tapping the image opens
                // ShowAttentBigImgActivity with that path as "imgPath". The listener is set again
                // on each bind, so it always refers to the current row's path.
                if(StringUtils.isEmpty(parentImagePath)){
                    faceLayout.setVisibility(View.GONE);
                }else{
                    faceLayout.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(getActivity().getApplicationContext(),faceImageView,parentImagePath, R.drawable.img_default_article, R.drawable.img_default_article);
                    faceImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent=new Intent(getActivity(), ShowAttentBigImgActivity.class);
                            intent.putExtra("imgPath",parentImagePath);
                            startActivity(intent);
                        }
                    });
                }
                final String catchImagePath=itemData.getV_catch_image_path();
                // The capture photo follows the same rule as the face photo: hidden when there is
                // no path, otherwise loaded and opened full size on tap.
                if(StringUtils.isEmpty(catchImagePath)){
                    captureLayout.setVisibility(View.GONE);
                }else{
                    captureLayout.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(getActivity().getApplicationContext(),captureImageView,catchImagePath, R.drawable.img_default_article, R.drawable.img_default_article);
                    captureImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent=new Intent(getActivity(), ShowAttentBigImgActivity.class);
                            intent.putExtra("imgPath",catchImagePath);
                            startActivity(intent);
                        }
                    });
                }
            }
        }
    }
}
