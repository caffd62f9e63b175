/*
 * Shows a student's face-sampling record and up to four parent face slots, and opens the
 * detection, sampling, wallet and explanation screens from them. initIntentData starts two
 * requests at once: the student's face record and the contact-role list. Only when the roles
 * arrive does ContactRoleCallBack clear contactsPending and request the parent samplings, so
 * roleNameById is filled before relation ids are turned into names. From then on each onResume
 * reloads the samplings and the account figures, and a bind or wallet return reloads them as well.
 * The slot clicks share selectedFaceInfo, faceBindId and the per-slot relation names with the
 * callbacks, so the latest server response decides what a later click acts on.
 */
package com.prilavan.k12_p.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.activity.sub.MainCollegeActivity;
import com.prilavan.k12_p.api.AccountApi;
import com.prilavan.k12_p.api.ParentApi;
import com.prilavan.k12_p.bean.AppData;
import com.prilavan.k12_p.bean.ContactRole;
import com.prilavan.k12_p.bean.FaceRegisterResult;
import com.prilavan.k12_p.bean.FaceSamplingInfoData;
import com.prilavan.k12_p.bean.ParentFaceInfoBean;
import com.prilavan.k12_p.bean.SafetyContactRoleAndroidData;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.common.Constants;
import com.prilavan.k12_p.component.ActionSheetPopup;
import com.prilavan.k12_p.component.FaceBindPopup;
import com.prilavan.k12_p.component.MyRectangleView;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.ImageLoader;
import com.prilavan.k12_p.util.StringUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Fields used here but not declared, such as activity, apiClient, student, parentInfo, loginToken
 * and titleCenterText, come from the superclass chain. The init and bind methods below override
 * hooks of BaseBussActivity.
 */
public class AttentFaceModeActivity extends BaseBussActivity {
    private TextView studentBenefitsTv, studentSamplingTv;
    private MyRectangleView studentFaceImage;
    private Dialog loadingDialog;
    private FaceBindPopup bindPopup;

    /**
     * Four parent slots, each with a face image, relation label, card label, activation badge and
     * sampling button. Slot N is the one that FaceSamplingCallBack fills for an entry whose divNo
     * is N.
     */
    private TextView parentBenefitsTv;
    private MyRectangleView parentFaceImageOne;
    private TextView parentRelationOne, parentCardOne, parentActivationOne, parentSamplingOne;
    private MyRectangleView parentFaceImageTwo;
    private TextView parentRelationTwo, parentCardTwo, parentActivationTwo, parentSamplingTwo;
    private MyRectangleView parentFaceImageThree;
    private TextView parentRelationThree, parentCardThree, parentActivationThree, parentSamplingThree;
    private MyRectangleView parentFaceImageFour;
    private TextView parentRelationFour, parentCardFour, parentActivationFour, parentSamplingFour;

    /**
     * Stays null until ContactRoleCallBack receives a non-empty role list with code 10000. Until
     * then showRoleChooser does nothing.
     */
    private List<ContactRole> contactRoles = null;
    /**
     * Rebuilt on every showRoleChooser call, so it holds only the names offered to the slot that
     * opened the chooser last.
     */
    public ArrayList<String> roleNames = new ArrayList<>();
    /**
     * Maps a role name to its id for the chooser that is currently open. It is cleared and
     * refilled together with roleNames.
     */
    private HashMap<String, Integer> roleIdByName = new HashMap<>();
    /**
     * Maps a role id to its name and is built from the role list. FaceSamplingCallBack uses it to
     * turn each entry's relationId into a slot relation name. Entries are only ever added, never
     * removed.
     */
    private HashMap<Integer, String> roleNameById = new HashMap<>();
    /**
     * The role name held by each slot. showRoleChooser compares them by string equality to keep
     * one role from being offered to two slots. They are set both by the chooser and by
     * FaceSamplingCallBack.
     */
    private String parentOneRelation = "", parentTwoRelation = "", parentThreeRelation = "", parentFourRelation = "";
    /**
     * Replaced by each FaceSamplingCallBack response with code 10000. The slot clicks index it by
     * list position, 0 to 3.
     */
    private List<ParentFaceInfoBean> parentFaceInfos;
    /**
     * The face entry last picked by a slot click or a role choice. It is passed to
     * FaceSamplingActivity as the "faceInfoBean" extra.
     */
    private ParentFaceInfoBean selectedFaceInfo;
    /**
     * True until the role list loads. While it is true, onResume skips loading the samplings so
     * that relation ids can be resolved first.
     */
    private boolean contactsPending = true;
    /**
     * Id of the face entry taken by the most recent popup-branch slot click. unbindFace and
     * buildWalletBody both send it, and it is 0 before any such click.
     */
    private int faceBindId;
    private String selectedRelation = "";
    /**
     * Both are passed to every FaceBindPopup. sampleCount comes from SampleLimitCallBack and
     * starts at 0. sampleLimit keeps its initial value because nothing in this class assigns it.
     */
    private int sampleCount, sampleLimit = 1000;
    /**
     * JSON text from buildWalletBody, handed to MyWalletActivity as "afterBody".
     */
    private String walletBody = "";

    @Override
    public void initLayout() {
        // The superclass runs first, then this class sets its own layout and assigns activity. The
        // dialogs, popups and intents below use activity as their context.
        super.initLayout();
        setContentView(R.layout.activity_attent_face_mode);

        activity = this;
        setTitleVisible(true);
        setDataToastVisible(false);
    }

    @Override
    public void initViews() {
        super.initViews();
        // The loading dialog is created here, so initIntentData and loadFaceSamplings can only
        // show it after this method has run.
        loadingDialog = CommonUtils.createTaskDialog(activity, "");
        studentBenefitsTv = (TextView) findViewById(R.id.attent_face_mode_tv_student_sampling_benefits);
        studentFaceImage = (MyRectangleView) findViewById(R.id.attent_face_mode_mrv_studentFace);
        studentSamplingTv = (TextView) findViewById(R.id.attent_face_mode_tv_studentSampling);

        // Parent slot views are looked up by ids ending in one to four. Each ending matches the
        // slot number used by divNo.
        parentBenefitsTv = (TextView) findViewById(R.id.attent_face_mode_tv_parent_sampling_benefits);
        parentFaceImageOne = (MyRectangleView) findViewById(R.id.attent_face_mode_mrv_parent_sampling_img_one);
        parentRelationOne = (TextView) findViewById(R.id.attent_face_mode_tv_parent_relation_one);
        parentCardOne = (TextView) findViewById(R.id.attent_face_mode_tv_parent_card_one);
        parentActivationOne = (TextView) findViewById(R.id.attent_face_mode_tv_parent_activity_one);
        parentSamplingOne = (TextView) findViewById(R.id.attent_face_mode_tv_parent_sampling_one);
        parentFaceImageTwo = (MyRectangleView) findViewById(R.id.attent_face_mode_mrv_parent_sampling_img_two);
        parentRelationTwo = (TextView) findViewById(R.id.attent_face_mode_tv_parent_relation_two);
        parentCardTwo = (TextView) findViewById(R.id.attent_face_mode_tv_parent_card_two);
        parentActivationTwo = (TextView) findViewById(R.id.attent_face_mode_tv_parent_activity_two);
        parentSamplingTwo = (TextView) findViewById(R.id.attent_face_mode_tv_parent_sampling_two);
        parentFaceImageThree = (MyRectangleView) findViewById(R.id.attent_face_mode_mrv_parent_sampling_img_three);
        parentRelationThree = (TextView) findViewById(R.id.attent_face_mode_tv_parent_relation_three);
        parentCardThree = (TextView) findViewById(R.id.attent_face_mode_tv_parent_card_three);
        parentActivationThree = (TextView) findViewById(R.id.attent_face_mode_tv_parent_activity_three);
        parentSamplingThree = (TextView) findViewById(R.id.attent_face_mode_tv_parent_sampling_three);
        parentFaceImageFour = (MyRectangleView) findViewById(R.id.attent_face_mode_mrv_parent_sampling_img_four);
        parentRelationFour = (TextView) findViewById(R.id.attent_face_mode_tv_parent_relation_four);
        parentCardFour = (TextView) findViewById(R.id.attent_face_mode_tv_parent_card_four);
        parentActivationFour = (TextView) findViewById(R.id.attent_face_mode_tv_parent_activity_four);
        parentSamplingFour = (TextView) findViewById(R.id.attent_face_mode_tv_parent_sampling_four);
    }

    @Override
    public void bindListeners() {
        // Wires two explanation links, the student sampling button and four parent slot buttons.
        // The four slot listeners differ only in their list index (0 to 3) and the slot number
        // they pass to showRoleChooser.
        super.bindListeners();
        studentBenefitsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the login token with the school, user and student ids, then URL-encodes
                // the result. For example, token T, school 5, user 7 and student 9 give
                // "sys_token=T5_7_3_9", which encodes to "sys_token%3DT5_7_3_9" and is appended
                // after "token=".
                String token = "sys_token=" + loginToken + "" + student.getSchoolID() + "_" + parentInfo.getUsersid() + "_3_" + student.getStudentID();
                token = URLEncoder.encode(token);
                String url = Constants.DEBUG_URL_WEB + "pages/explain/faceRecognition?token=" + token;
                // MainCollegeActivity receives the full address under "URL" and the mode "explain"
                // under "webType".
                Intent intent = new Intent(activity, MainCollegeActivity.class);
                intent.putExtra("URL", url);
                intent.putExtra("webType", "explain");
                startActivity(intent);
            }
        });

        parentBenefitsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the same token and address as the student link, so both links open the
                // same page.
                String token = "sys_token=" + loginToken + "" + student.getSchoolID() + "_" + parentInfo.getUsersid() + "_3_" + student.getStudentID();
                token = URLEncoder.encode(token);
                String url = Constants.DEBUG_URL_WEB + "pages/explain/faceRecognition?token=" + token;
                Intent intent = new Intent(activity, MainCollegeActivity.class);
                intent.putExtra("URL", url);
                intent.putExtra("webType", "explain");
                startActivity(intent);
            }
        });

        studentSamplingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 pairs with the check in onActivityResult. That check acts only
                // when DetectActivity returns result code 1 together with a data intent.
                Intent intent = new Intent(activity, DetectActivity.class);
                intent.putExtra("isFromAttent", true);
                startActivityForResult(intent, 1);
            }
        });
        parentSamplingOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's current text selects the action: empty text opens the bind popup,
                // and any other text opens the role chooser for slot one.
                if ("".equals(parentSamplingOne.getText().toString())) {
                    // The entry is chosen by list position, while FaceSamplingCallBack places
                    // entries by divNo. The two agree when position i holds divNo i+1. If the list
                    // is shorter, selectedFaceInfo and faceBindId keep whatever they held before.
                    if (parentFaceInfos.size() > 0) {
                        selectedFaceInfo = parentFaceInfos.get(0);
                        faceBindId = selectedFaceInfo.getId();
                    }
                    // The popup gets sampleLimit and the sampleCount from the latest
                    // SampleLimitCallBack, or 0 if none has succeeded yet. The listener is
                    // attached after showAtLocation, so it takes effect once the popup is already
                    // visible.
                    bindPopup = new FaceBindPopup(activity, sampleLimit, sampleCount);
                    bindPopup.showAtLocation(parentSamplingOne, Gravity.BOTTOM, 0, 0);
                    bindPopup.setBindActionListener(new FaceBindPopup.BindActionListener() {
                        @Override
                        public void onConfirm() {
                            // Sends the request for the current faceBindId. FaceBindCallBack
                            // either reloads the slots or sends the user to the wallet, depending
                            // on the return code.
                            unbindFace();
                            bindPopup.dismiss();
                        }

                        @Override
                        public void onRecharge() {
                            // walletBody must be rebuilt before the intent reads it so it carries
                            // this slot's faceBindId. Request code 2 pairs with onActivityResult,
                            // which reloads the samplings when the wallet returns result code 2.
                            buildWalletBody();
                            Intent intent = new Intent(activity, MyWalletActivity.class);
                            intent.putExtra("afterType","2");
                            intent.putExtra("afterBody",walletBody);
                            startActivityForResult(intent,2);
                            bindPopup.dismiss();
                        }
                    });
                } else {
                    // Any other text opens the role chooser for slot one, and the chosen role then
                    // leads to FaceSamplingActivity.
                    showRoleChooser(1);
                }
            }
        });
        parentSamplingTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as slot one, using list position 1 and slot number 2.
                if ("".equals(parentSamplingTwo.getText().toString())) {
                    if (parentFaceInfos.size() > 1) {
                        selectedFaceInfo = parentFaceInfos.get(1);
                        faceBindId = selectedFaceInfo.getId();
                    }
                    bindPopup = new FaceBindPopup(activity, sampleLimit, sampleCount);
                    bindPopup.showAtLocation(parentSamplingTwo, Gravity.BOTTOM, 0, 0);
                    bindPopup.setBindActionListener(new FaceBindPopup.BindActionListener() {
                        @Override
                        public void onConfirm() {
                            unbindFace();
                            bindPopup.dismiss();
                        }

                        @Override
                        public void onRecharge() {
                            buildWalletBody();
                            Intent intent = new Intent(activity, MyWalletActivity.class);
                            intent.putExtra("afterType","2");
                            intent.putExtra("afterBody",walletBody);
                            startActivityForResult(intent,2);
                            bindPopup.dismiss();
                        }
                    });
                } else {
                    showRoleChooser(2);
                }
            }
        });

        parentSamplingThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as slot one, using list position 2 and slot number 3.
                if ("".equals(parentSamplingThree.getText().toString())) {
                    if (parentFaceInfos.size() > 2) {
                        selectedFaceInfo = parentFaceInfos.get(2);
                        faceBindId = selectedFaceInfo.getId();
                    }
                    bindPopup = new FaceBindPopup(activity, sampleLimit, sampleCount);
                    bindPopup.showAtLocation(parentSamplingThree, Gravity.BOTTOM, 0, 0);
                    bindPopup.setBindActionListener(new FaceBindPopup.BindActionListener() {
                        @Override
                        public void onConfirm() {
                            unbindFace();
                            bindPopup.dismiss();
                        }

                        @Override
                        public void onRecharge() {
                            buildWalletBody();
                            Intent intent = new Intent(activity, MyWalletActivity.class);
                            intent.putExtra("afterType","2");
                            intent.putExtra("afterBody",walletBody);
                            startActivityForResult(intent,2);
                            bindPopup.dismiss();
                        }
                    });
                } else {
                    showRoleChooser(3);
                }
            }
        });

        parentSamplingFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as slot one, using list position 3 and slot number 4.
                if ("".equals(parentSamplingFour.getText().toString())) {
                    if (parentFaceInfos.size() > 3) {
                        selectedFaceInfo = parentFaceInfos.get(3);
                        faceBindId = selectedFaceInfo.getId();
                    }
                    bindPopup = new FaceBindPopup(activity, sampleLimit, sampleCount);
                    bindPopup.showAtLocation(parentSamplingFour, Gravity.BOTTOM, 0, 0);
                    bindPopup.setBindActionListener(new FaceBindPopup.BindActionListener() {
                        @Override
                        public void onConfirm() {
                            unbindFace();
                            bindPopup.dismiss();
                        }

                        @Override
                        public void onRecharge() {
                            buildWalletBody();
                            Intent intent = new Intent(activity, MyWalletActivity.class);
                            intent.putExtra("afterType","2");
                            intent.putExtra("afterBody",walletBody);
                            startActivityForResult(intent,2);
                            bindPopup.dismiss();
                        }
                    });
                } else {
                    showRoleChooser(4);
                }
            }
        });
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        titleCenterText.setText("");
        // The dialog shown here is dismissed by FaceSamplingCallBack, which only runs after the
        // roles have loaded. The student face and role requests run in parallel, and neither
        // callback depends on the other, so they may finish in either order.
        loadingDialog.show();
        loadStudentFace();
        loadContactRoles();
    }

    @Override
    public void onResume() {
        // While contactsPending is true the samplings are left to ContactRoleCallBack. Later
        // resumes, such as a return from FaceSamplingActivity, reload them directly. The account
        // figures are fetched on every resume so the next popup shows a fresh sampleCount.
        super.onResume();
        loadSampleLimit();
        if (!contactsPending) {
            loadFaceSamplings();
        }
    }

    /**
     * Requests the account figures for this parent and student, sending the unit id as a string
     * through concatenation. SampleLimitCallBack keeps one of the returned numbers.
     */
    public void loadSampleLimit() {
        final AccountApi accountApi = apiClient.create(AccountApi.class);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", parentInfo.getUsersid());
        params.put("studentId", student.getStudentID());
        params.put("eduunitid", student.getUnitID() + "");
        Call<AppData> call = accountApi.getAccount(params);
        call.enqueue(new SampleLimitCallBack());
    }

    private void loadFaceSamplings() {
        // Shows the loading dialog on every reload. FaceSamplingCallBack dismisses it on any
        // response and on failure.
        loadingDialog.show();
        final ParentApi parentApi = apiClient.create(ParentApi.class);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("schoolId", student.getSchoolID());
        params.put("studentId", student.getStudentID());
        Call<FaceSamplingInfoData> call = parentApi.selectFaceSamplingInfo(params);
        call.enqueue(new FaceSamplingCallBack());
    }

    // Offers only the roles not already taken by the other parent slots.
    private void showRoleChooser(final int divNo) {
        // divNo is the slot number from 1 to 4, and any other value produces an empty list. With
        // roles A, B, C and D, slot two holding B and slot four holding D, slot one is offered A
        // and C. The slot's own current role is not excluded, so it stays on offer.
        if (contactRoles != null && contactRoles.size() > 0) {
            // Both collections are cleared so that names filtered for another slot do not carry
            // over. If two roles share a name, that name is listed twice and the later id wins in
            // roleIdByName.
            roleNames.clear();
            roleIdByName.clear();
            for (ContactRole role : contactRoles) {
                String relation = role.getName();
                if (divNo == 1) {
                    if (parentTwoRelation.equals(relation) || parentThreeRelation.equals(relation) || parentFourRelation.equals(relation)) {
                        continue;
                    }
                    int relationId = role.getId();
                    roleNames.add(relation);
                    roleIdByName.put(relation, relationId);
                } else if (divNo == 2) {
                    if (parentOneRelation.equals(relation) || parentThreeRelation.equals(relation) || parentFourRelation.equals(relation)) {
                        continue;
                    }
                    int relationId = role.getId();
                    roleNames.add(relation);
                    roleIdByName.put(relation, relationId);
                } else if (divNo == 3) {
                    if (parentOneRelation.equals(relation) || parentTwoRelation.equals(relation) || parentFourRelation.equals(relation)) {
                        continue;
                    }
                    int relationId = role.getId();
                    roleNames.add(relation);
                    roleIdByName.put(relation, relationId);
                } else if (divNo == 4) {
                    if (parentOneRelation.equals(relation) || parentTwoRelation.equals(relation) || parentThreeRelation.equals(relation)) {
                        continue;
                    }
                    int relationId = role.getId();
                    roleNames.add(relation);
                    roleIdByName.put(relation, relationId);
                }
            }
            // Every slot anchors its sheet to parentSamplingOne at the bottom of the screen.
            ActionSheetPopup actionSheet = new ActionSheetPopup(activity, roleNames);
            actionSheet.showAtLocation(parentSamplingOne, Gravity.BOTTOM, 0, 0);
            actionSheet.setOnActionSelectListener(new ActionSheetPopup.OnActionSelectListener() {
                @Override
                public void onActionSelected(ArrayList<String> selectValues, int position) {
                    // The chosen name is stored in the slot's relation field before launching, so
                    // a chooser opened for another slot excludes it at once. The face entry is
                    // again chosen by list position and keeps its earlier value if the list is too
                    // short.
                    if (divNo == 1) {
                        if (parentFaceInfos.size() > 0) {
                            selectedFaceInfo = parentFaceInfos.get(0);
                        }
                        parentOneRelation = selectValues.get(position);
                        selectedRelation = parentOneRelation;
                    } else if (divNo == 2) {
                        if (parentFaceInfos.size() > 1) {
                            selectedFaceInfo = parentFaceInfos.get(1);
                        }
                        parentTwoRelation = selectValues.get(position);
                        selectedRelation = parentTwoRelation;
                    } else if (divNo == 3) {
                        if (parentFaceInfos.size() > 2) {
                            selectedFaceInfo = parentFaceInfos.get(2);
                        }
                        parentThreeRelation = selectValues.get(position);
                        selectedRelation = parentThreeRelation;
                    } else if (divNo == 4) {
                        if (parentFaceInfos.size() > 3) {
                            selectedFaceInfo = parentFaceInfos.get(3);
                        }
                        parentFourRelation = selectValues.get(position);
                        selectedRelation = parentFourRelation;
                    }
                    // The id is looked up in roleIdByName as filled by this call's loop and is
                    // unboxed into an int.
                    int relationId = roleIdByName.get(selectValues.get(position));
                    // The screen is started without a request code, so its outcome reaches this
                    // activity only through the reload in onResume.
                    Intent intent = new Intent();
                    intent.putExtra("divNo", divNo);
                    intent.putExtra("relationId", relationId);
                    intent.putExtra("relation", selectedRelation);
                    intent.putExtra("faceInfoBean", selectedFaceInfo);
                    intent.setClass(AttentFaceModeActivity.this, FaceSamplingActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    public void loadStudentFace() {
        // Asks for this student's recorded face samples. FaceRegisterCallBack uses only the first
        // one.
        final ParentApi parentApi = apiClient.create(ParentApi.class);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("studentId", student.getStudentID());
        params.put("schoolId", student.getSchoolID());
        params.put("userId", parentInfo.getUsersid());
        Call<FaceRegisterResult> call = parentApi.selectSamplingFaceByStudentId(params);
        call.enqueue(new FaceRegisterCallBack());
    }

    private void loadContactRoles() {
        // Sends an empty parameter map. The response decides whether contactsPending is cleared.
        final ParentApi parentApi = apiClient.create(ParentApi.class);
        HashMap<String, Object> params = new HashMap<String, Object>();
        Call<SafetyContactRoleAndroidData> call = parentApi.getContactRole(params);
        call.enqueue(new ContactRoleCallBack());
    }

    public void unbindFace() {
        // Sends the school, user and student ids plus faceBindId from the most recent popup-branch
        // slot click, which is 0 if there has been none. buildWalletBody puts the same four fields
        // into the wallet body.
        final ParentApi parentApi = apiClient.create(ParentApi.class);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("schoolId", student.getSchoolID());
        params.put("userId", parentInfo.getUsersid());
        params.put("studentId", student.getStudentID());
        params.put("faceBindId", faceBindId);
        Call<AppData> call = parentApi.activateFace(params);
        call.enqueue(new FaceBindCallBack());
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Handles two request and result pairs: 1 and 1 from DetectActivity, and 2 and 2 from
        // MyWalletActivity. Any other combination only reaches the superclass.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            if (data != null) {
                // Shows the photo that DetectActivity produced right away, without asking the
                // server again.
                String photoPath = data.getStringExtra("photoPath");
                ImageLoader.loadImage(getApplicationContext(), studentFaceImage, photoPath, R.drawable.health_sampling_defaultbg, R.drawable.health_sampling_defaultbg);
                studentSamplingTv.setText("");
            }
        }
        // After the wallet returns, the bind popup is closed if one is still set, and the slots
        // are reloaded so they show the new state.
        if (requestCode == 2 && resultCode == 2) {
            CommonUtils.showCustomToast(activity, "");
            if (bindPopup != null) {
                bindPopup.dismiss();
            }
            loadFaceSamplings();
        }
    }

    /**
     * Keeps the first returned integer in sampleCount, but only when the code is 10000 and at
     * least five integers come back. Otherwise sampleCount keeps its previous value. A failure
     * only writes a log line.
     */
    private class SampleLimitCallBack extends CommonCallBack<AppData> {

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData appData = response.body();
                if (appData != null) {
                    switch (appData.getRtnCode()) {
                        case 10000:
                            List<Integer> result = appData.getRtnData();
                            if (CommonUtils.isNotEmpty(result) && result.size() >= 5) {
                                sampleCount = result.get(0);
                            }
                            break;
                    }

                }
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            Log.i("", "");
        }
    }

    /**
     * Mirrors the student's first face record into the image view and into the "face_result_photo"
     * preference. If the response or its body is null, nothing changes.
     */
    private class FaceRegisterCallBack extends CommonCallBack<FaceRegisterResult> {

        @Override
        public void onresponse(Call<FaceRegisterResult> call, Response<FaceRegisterResult> response) {
            if (response != null && response.body() != null) {
                FaceRegisterResult faceRegisterResult = response.body();
                if (faceRegisterResult != null) {
                    if (faceRegisterResult.getRtnCode() == 10000) {
                        // Only the first entry is used, even when several are returned.
                        if (faceRegisterResult.getRtnData() != null && faceRegisterResult.getRtnData().size() > 0) {
                            studentSamplingTv.setText("");
                            FaceRegisterResult result = faceRegisterResult.getRtnData().get(0);
                            String photoPath = result.getPhotoPath();
                            // The photo path is stored before the image loads, so other screens
                            // that read this key get the same path.
                            CommonUtils.putString(activity, "face_result_photo", photoPath);
                            ImageLoader.loadImage(getApplicationContext(), studentFaceImage, photoPath, R.drawable.health_sampling_defaultbg, R.drawable.health_sampling_defaultbg);
                        } else {
                            // Each branch without a record writes an empty string under the key,
                            // so no earlier path is left there.
                            studentSamplingTv.setText("");
                            CommonUtils.putString(activity, "face_result_photo", "");
                        }
                    } else {
                        studentSamplingTv.setText("");
                        CommonUtils.putString(activity, "face_result_photo", "");
                    }
                } else {
                    studentSamplingTv.setText("");
                    CommonUtils.putString(activity, "face_result_photo", "");
                }
            }
        }

        @Override
        public void onfailure(Call<FaceRegisterResult> call, Throwable t) {
            // A network failure is handled like an empty result: the label text is set and the
            // stored path is overwritten.
            studentSamplingTv.setText("");
            CommonUtils.putString(activity, "face_result_photo", "");
        }
    }

    private class ContactRoleCallBack extends CommonCallBack<SafetyContactRoleAndroidData> {

        @Override
        public void onresponse(Call<SafetyContactRoleAndroidData> call, Response<SafetyContactRoleAndroidData> response) {
            // Moves forward only on code 10000 with a non-empty list. Every other outcome shows a
            // toast and leaves contactsPending true, so onResume keeps skipping the samplings.
            if (response != null && response.body() != null) {
                SafetyContactRoleAndroidData data = response.body();
                switch (data.getRtnCode()) {
                    case 10001:
                        CommonUtils.showShortToast(activity, "");
                        break;
                    case 10000:
                        if (data.getRtnData() == null || data.getRtnData().isEmpty()) {
                            CommonUtils.showShortToast(activity, "");
                        } else {
                            // The role list is kept for showRoleChooser and indexed by id for
                            // FaceSamplingCallBack. A later load overwrites the name stored for
                            // any id it repeats.
                            contactRoles = data.getRtnData();
                            if (contactRoles != null && contactRoles.size() > 0) {
                                for (ContactRole role : contactRoles) {
                                    String relation = role.getName();
                                    int relationId = role.getId();
                                    roleNameById.put(relationId, relation);
                                }
                            }
                            // The flag is cleared before the first samplings request, so from here
                            // on onResume reloads them as well.
                            contactsPending = false;
                            loadFaceSamplings();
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
        public void onfailure(Call<SafetyContactRoleAndroidData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "");
        }
    }

    /**
     * Fills each parent slot from the entry whose divNo matches it. Slots with no entry keep what
     * earlier responses set, and entries with a divNo outside 1 to 4 are skipped. Only code 10000
     * changes anything.
     */
    private class FaceSamplingCallBack extends CommonCallBack<FaceSamplingInfoData> {

        @Override
        public void onresponse(Call<FaceSamplingInfoData> call, Response<FaceSamplingInfoData> response) {
            // The dialog is dismissed before any checks, so it closes on every response, including
            // codes other than 10000.
            loadingDialog.dismiss();
            if (response != null && response.body() != null) {
                FaceSamplingInfoData data = response.body();
                String json = new Gson().toJson(data);
                Log.e("", json);
                if (data != null) {
                    switch (data.getRtnCode()) {
                        case 10000:
                            // The stored list is replaced by whatever the server returned, and the
                            // slot clicks then index it by position.
                            parentFaceInfos = data.getRtnData();
                            if (parentFaceInfos != null && parentFaceInfos.size() > 0) {
                                for (int i = 0; i < parentFaceInfos.size(); i++) {
                                    ParentFaceInfoBean faceInfo = parentFaceInfos.get(i);
                                    if (faceInfo != null) {
                                        int divNo = faceInfo.getDivNo();
                                        String roleName ="";
                                        if(roleNameById!=null){
                                            // Resolves relationId through roleNameById, which
                                            // gives null for an unknown id. A slot's relation name
                                            // is replaced only when the result is non-empty, so a
                                            // failed lookup keeps the earlier name.
                                            roleName = roleNameById.get(faceInfo.getRelationId());
                                        }

                                        if (divNo == 1) {
                                            if (!StringUtils.isEmpty(roleName)) {
                                                parentOneRelation = roleName;
                                            }
                                            // When isRegister is 0, no photo is loaded, the badge
                                            // is hidden and the plain face background is used. A
                                            // registered entry loads its photo. An
                                            // activationStatus of 0 then shows the activation
                                            // badge and background, and any other value hides the
                                            // badge.
                                            int isRegistered = faceInfo.getIsRegister();
                                            int activationStatus = faceInfo.getActivationStatus();
                                            if (isRegistered == 0) {
                                                parentActivationOne.setVisibility(View.GONE);
                                                parentSamplingOne.setText("");
                                                parentSamplingOne.setBackgroundResource(R.drawable.btn_health_face_shape);
                                            } else {
                                                ImageLoader.loadImage(getApplicationContext(), parentFaceImageOne, faceInfo.getPhotoPath(), R.drawable.health_sampling_defaultbg, R.drawable.health_sampling_defaultbg);
                                                if (activationStatus == 0) {
                                                    parentActivationOne.setVisibility(View.VISIBLE);
                                                    parentSamplingOne.setText("");
                                                    parentSamplingOne.setBackgroundResource(R.drawable.btn_health_activation_shape);
                                                } else {
                                                    parentActivationOne.setVisibility(View.GONE);
                                                    parentSamplingOne.setText("");
                                                    parentSamplingOne.setBackgroundResource(R.drawable.btn_health_face_shape);
                                                }
                                            }

                                            // The relation and card labels show the entry's own
                                            // text and are hidden when that text is empty. The
                                            // relation label uses getRelation, not the name
                                            // resolved from roleNameById.
                                            String relation = faceInfo.getRelation();
                                            if (StringUtils.isEmpty(relation)) {
                                                parentRelationOne.setVisibility(View.GONE);
                                            } else {
                                                parentRelationOne.setVisibility(View.VISIBLE);
                                                parentRelationOne.setText(relation);
                                            }
                                            String cardNo = faceInfo.getCardNo();
                                            if (StringUtils.isEmpty(cardNo)) {
                                                parentCardOne.setVisibility(View.GONE);
                                            } else {
                                                parentCardOne.setVisibility(View.VISIBLE);
                                                parentCardOne.setText(cardNo);
                                            }
                                        } else if (divNo == 2) {
                                            // Slots two to four repeat slot one's steps, each with
                                            // its own views and relation field.
                                            if (!StringUtils.isEmpty(roleName)) {
                                                parentTwoRelation = roleName;
                                            }
                                            int isRegistered = faceInfo.getIsRegister();
                                            int activationStatus = faceInfo.getActivationStatus();
                                            if (isRegistered == 0) {
                                                parentActivationTwo.setVisibility(View.GONE);
                                                parentSamplingTwo.setText("");
                                                parentSamplingTwo.setBackgroundResource(R.drawable.btn_health_face_shape);
                                            } else {
                                                ImageLoader.loadImage(getApplicationContext(), parentFaceImageTwo, faceInfo.getPhotoPath(), R.drawable.health_sampling_defaultbg, R.drawable.health_sampling_defaultbg);
                                                if (activationStatus == 0) {
                                                    parentActivationTwo.setVisibility(View.VISIBLE);
                                                    parentSamplingTwo.setText("");
                                                    parentSamplingTwo.setBackgroundResource(R.drawable.btn_health_activation_shape);
                                                } else {
                                                    parentActivationTwo.setVisibility(View.GONE);
                                                    parentSamplingTwo.setText("");
                                                    parentSamplingTwo.setBackgroundResource(R.drawable.btn_health_face_shape);
                                                }
                                            }

                                            String relation = faceInfo.getRelation();
                                            if (StringUtils.isEmpty(relation)) {
                                                parentRelationTwo.setVisibility(View.GONE);
                                            } else {
                                                parentRelationTwo.setVisibility(View.VISIBLE);
                                                parentRelationTwo.setText(relation);
                                            }
                                            String cardNo = faceInfo.getCardNo();
                                            if (StringUtils.isEmpty(cardNo)) {
                                                parentCardTwo.setVisibility(View.GONE);
                                            } else {
                                                parentCardTwo.setVisibility(View.VISIBLE);
                                                parentCardTwo.setText(cardNo);
                                            }
                                        } else if (divNo == 3) {
                                            if (!StringUtils.isEmpty(roleName)) {
                                                parentThreeRelation = roleName;
                                            }
                                            int isRegistered = faceInfo.getIsRegister();
                                            int activationStatus = faceInfo.getActivationStatus();
                                            if (isRegistered == 0) {
                                                parentActivationThree.setVisibility(View.GONE);
                                                parentSamplingThree.setText("");
                                                parentSamplingThree.setBackgroundResource(R.drawable.btn_health_face_shape);
                                            } else {
                                                ImageLoader.loadImage(getApplicationContext(), parentFaceImageThree, faceInfo.getPhotoPath(), R.drawable.health_sampling_defaultbg, R.drawable.health_sampling_defaultbg);
                                                if (activationStatus == 0) {
                                                    parentActivationThree.setVisibility(View.VISIBLE);
                                                    parentSamplingThree.setText("");
                                                    parentSamplingThree.setBackgroundResource(R.drawable.btn_health_activation_shape);
                                                } else {
                                                    parentActivationThree.setVisibility(View.GONE);
                                                    parentSamplingThree.setText("");
                                                    parentSamplingThree.setBackgroundResource(R.drawable.btn_health_face_shape);
                                                }
                                            }

                                            String relation = faceInfo.getRelation();
                                            if (StringUtils.isEmpty(relation)) {
                                                parentRelationThree.setVisibility(View.GONE);
                                            } else {
                                                parentRelationThree.setVisibility(View.VISIBLE);
                                                parentRelationThree.setText(relation);
                                            }
                                            String cardNo = faceInfo.getCardNo();
                                            if (StringUtils.isEmpty(cardNo)) {
                                                parentCardThree.setVisibility(View.GONE);
                                            } else {
                                                parentCardThree.setVisibility(View.VISIBLE);
                                                parentCardThree.setText(cardNo);
                                            }
                                        } else if (divNo == 4) {
                                            if (!StringUtils.isEmpty(roleName)) {
                                                parentFourRelation = roleName;
                                            }
                                            int isRegistered = faceInfo.getIsRegister();
                                            int activationStatus = faceInfo.getActivationStatus();
                                            if (isRegistered == 0) {
                                                parentActivationFour.setVisibility(View.GONE);
                                                parentSamplingFour.setText("");
                                                parentSamplingFour.setBackgroundResource(R.drawable.btn_health_face_shape);
                                            } else {
                                                ImageLoader.loadImage(getApplicationContext(), parentFaceImageFour, faceInfo.getPhotoPath(), R.drawable.health_sampling_defaultbg, R.drawable.health_sampling_defaultbg);
                                                if (activationStatus == 0) {
                                                    parentActivationFour.setVisibility(View.VISIBLE);
                                                    parentSamplingFour.setText("");
                                                    parentSamplingFour.setBackgroundResource(R.drawable.btn_health_activation_shape);
                                                } else {
                                                    parentActivationFour.setVisibility(View.GONE);
                                                    parentSamplingFour.setText("");
                                                    parentSamplingFour.setBackgroundResource(R.drawable.btn_health_face_shape);
                                                }
                                            }

                                            String relation = faceInfo.getRelation();
                                            if (StringUtils.isEmpty(relation)) {
                                                parentRelationFour.setVisibility(View.GONE);
                                            } else {
                                                parentRelationFour.setVisibility(View.VISIBLE);
                                                parentRelationFour.setText(relation);
                                            }
                                            String cardNo = faceInfo.getCardNo();
                                            if (StringUtils.isEmpty(cardNo)) {
                                                parentCardFour.setVisibility(View.GONE);
                                            } else {
                                                parentCardFour.setVisibility(View.VISIBLE);
                                                parentCardFour.setText(cardNo);
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        }

        @Override
        public void onfailure(Call<FaceSamplingInfoData> call, Throwable t) {
            // A failure passes a fixed code to the superclass's showDataToast and then closes the
            // dialog, leaving the slots as they were.
            showDataToast(10001);
            loadingDialog.dismiss();
        }
    }

    private class FaceBindCallBack extends CommonCallBack<AppData> {

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            // The dialog is dismissed on every response, and only the two codes below lead to any
            // further action.
            loadingDialog.dismiss();
            if (response != null && response.body() != null) {
                AppData data = response.body();
                String json = new Gson().toJson(data);
                Log.e("", json);
                data.getResult();
                switch (data.getRtnCode()) {
                    // On code 10000 the popup is closed, and both the slots and sampleCount are
                    // reloaded so the next popup shows current figures.
                    case 10000:
                        CommonUtils.showCustomToast(activity, "");
                        if (bindPopup != null) {
                            bindPopup.dismiss();
                        }
                        loadFaceSamplings();
                        loadSampleLimit();
                        break;
                    case 10002:
                        // Not enough balance: go to the wallet and retry afterwards
                        buildWalletBody();
                        // walletBody is rebuilt first so the wallet receives the current
                        // faceBindId. Request code 2 makes onActivityResult reload the slots when
                        // the wallet returns result code 2.
                        Intent intent = new Intent(activity, MyWalletActivity.class);
                        intent.putExtra("afterType","2");
                        intent.putExtra("afterBody",walletBody);
                        startActivityForResult(intent,2);
                        break;
                }
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            // A failure only closes the dialog and shows no message.
            loadingDialog.dismiss();
        }
    }
    /**
     * Serialises the same four fields that unbindFace sends into a JSON object. For example,
     * school 5, user 7, student 9 and faceBindId 12 give an object with schoolId, userId,
     * studentId and faceBindId set to those values. Gson writes the keys in HashMap iteration
     * order, which is not fixed.
     */
    public void buildWalletBody(){
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("schoolId", student.getSchoolID());
        params.put("userId", parentInfo.getUsersid());
        params.put("studentId", student.getStudentID());
        params.put("faceBindId", faceBindId);
        walletBody = new Gson().toJson(params);
    }
}
