/*
 * Runs a screen with two modes for linking students to the signed-in parent, switched by a radio
 * group. In the first mode the user requests an SMS code for a guardian phone, which may first
 * require a captcha. The guardian lookup then fills a selectable student list, and the chosen
 * student ids are submitted for binding. In the second mode a chain of picker fields (district,
 * level, grade, school type, school, enrolment year, name) records each choice into shared fields,
 * with -1 or null meaning "not yet chosen". Each later field refuses to load until the earlier
 * ones are set, and each pick moves focus to the next field through `focusField`. Either mode
 * finishes the activity when the server reports success.
 */
package com.almeto.lps_client_patriarch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import app.common.adapter.FieldListAdapter;
import app.common.adapter.StudentListAdapter;

import app.common.lifecycle.AppStateManager;
import app.common.lifecycle.ForegroundListener;
import app.launcher.contract.ApiService;
import app.launcher.contract.OnItemClickListener;
import app.network.ApiClient;

import com.almeto.base.BaseObserver;
import com.almeto.base.BaseResponse;
import com.almeto.base.activity.BaseActivity;
import com.almeto.exception.ExceptionHandle;
import com.almeto.mod.ModBindStudentInfo;
import com.almeto.mod.ModProvinceInfo;
import com.almeto.mod.ModStudentBind;
import com.almeto.ui.b.CaptchaDialog;
import com.almeto.utils.AppKeyUtil;
import com.almeto.utils.PreferenceUtil;
import com.almeto.utils.RefreshAdapter;
import com.almeto.utils.recycler.HeaderWrapperAdapter;

import picker.wheel.widget.common.PickerListeners;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Registers itself as a foreground listener with `AppStateManager` in `initLogic` and unregisters
 * in `onDestroy`; the `TextWatcher` methods store or toast the text they are given.
 */
public class BindStudentActivity extends BaseActivity implements ForegroundListener, TextWatcher {
    @BindString(R.string.add_student_to_parent)
    public String title;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.radio_group)
    public RadioGroup radioGroup;
    @BindView(R.id.etAuthCode)
    public EditText etAuthCode;
    @BindView(R.id.etPhone)
    public EditText etPhone;
    @BindView(R.id.tv_auth_code)
    public TextView tv_auth_code;
    @BindView(R.id.phoneDelete)
    public ImageView phoneDelete;
    @BindView(R.id.v_authCode)
    public View v_authCode;
    @BindView(R.id.v_phone)
    public View v_phone;
    @BindView(R.id.btnSureBind)
    public Button btnSureBind;
    @BindView(R.id.verificationSuccessBtn)
    public Button verificationSuccessBtn;
    @BindView(R.id.verification_Success)
    public ConstraintLayout verification_Success;
    @BindView(R.id.addStudentToParent)
    public ConstraintLayout addStudentToParent;
    @BindView(R.id.successStudentRecycler)
    public RecyclerView successStudentRecycler;
    @BindView(R.id.radio_to_parent)
    public RadioButton radioBtnToParent;
    @BindView(R.id.radio_to_add)
    public RadioButton radioBtnToAdd;
    @BindColor(R.color.colorAccent)
    public int checkedColor;
    @BindColor(R.color.color_E1E1E1)
    public int unCheckedColor;
    @BindDrawable(R.drawable.radio_button_bottom_bg)
    public Drawable radioBtnBottomImg;
    private static String TAG = "BindStudentActivity.class";
    private String token;
    private String currentPhone;
    private String phoneNumber;
    private String studentName;
    /**
     * Set to false after a successful guardian lookup, so switching back to the first tab no
     * longer re-shows the phone and code form.
     */
    private boolean addStudentEnabled = true;
    private FieldListAdapter fieldAdapter;
    /**
     * Map of the field list's inputs, keyed by row position, taken from the adapter so
     * `focusField` can reach a row's input.
     */
    private HashMap<Integer, EditText> editTextMap;
    /**
     * Created lazily on the first successful SMS send and reused afterwards; `cancelCountDown`
     * stops it and sets it back to null.
     */
    private CodeCountDownTimer countDownTimer = null;

    /**
     * The selected district code; -1 means no district has been picked, and the level, grade and
     * school lookups check this before loading.
     */
    private long parentId = -1;
    long levelId = -1; // 教育层级标识
    long gradeId = -1; // 年级标识

    /**
     * Stays null until the school-type picker sets one of the four two-character codes; it is sent
     * with the school lookup and prefixes the year value.
     */
    private String schoolType = null; // 学校类型代码（01-小学，02-初中，03-高中，04-职教）
    long schoolCode = -1;           // 学校代号
    /**
     * Holds the enrolment year parsed from the picked year text, for example 2019 for the item
     * "2019"; -1 until a year is picked.
     */
    private long yearValue = -1;
    /**
     * Student ids the user has ticked in the result list; each tap adds or removes one id, and
     * `bindStudentToParent` sends them all.
     */
    private ArrayList<String> selectedStudentIds = new ArrayList<>();

    @OnClick(R.id.txvRight)
    public void addToParent() {
        // The phone field must hold exactly 11 characters after trimming, otherwise nothing is
        // sent.
        if (etPhone == null || 11 != etPhone.getText().toString().trim().length()) {
            return;
        }
        if (etAuthCode == null) {
            return;
        }
        String code = etAuthCode.getText().toString();
        HashMap<String, String> hashMap = new HashMap<>();
        // Sends the number captured when the code was requested in `getAuthCode`, not the current
        // text of the phone field.
        hashMap.put("phone", phoneNumber);
        hashMap.put("token", token);
        hashMap.put("code", code);
        ApiClient.subscribeResult(ApiClient.create(this, AppKeyUtil.SERVICE).createService(ApiService.class).getGuardianInfo(hashMap), new BaseObserver<ArrayList<ModBindStudentInfo>>(this) {
            @Override
            public void onNext(ArrayList<ModBindStudentInfo> beans) {
                // On success the returned students replace the form: the list is built, the
                // success panel is shown and the phone form is hidden.
                showStudentList(beans, phoneNumber);
                verification_Success.setVisibility(View.VISIBLE);

                addStudentToParent.setVisibility(View.GONE);
                addStudentEnabled = false;
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable throwable) {
                showShortToast(throwable.message);
            }

            @Override
            protected void showDialog() {
                showLoadingDialog(BindStudentActivity.this);
            }

            @Override
            protected void hideDialog() {
                cancelLoadingDialog();
            }
        });
    }


    @Override
    public void afterTextChanged(Editable s) {
        studentName = s.toString();
    }

    @OnClick(R.id.imvLeft)
    public void back() {
        finish();
    }

    /**
     * 绑定学生
     */
    @OnClick(R.id.verificationSuccessBtn)
    public void bindStudentToParent() {
        // An empty selection is rejected before any request so the server never receives an empty
        // id array.
        int size = selectedStudentIds.size();
        if (size == 0) {
            showShortToast(R.string.select_student_first);
            return;
        }
        // Reads the phone and token from the "loginInfo" preferences again, with the stored phone
        // used as the key for the token.
        String phone = PreferenceUtil.getPreference(BindStudentActivity.this, "currentPhone", "loginInfo");
        String userToken = PreferenceUtil.getPreference(BindStudentActivity.this, phone, "loginInfo");
        // The ids are sent as one JSON array string, so two ids a and b become ["a","b"] in the
        // "studentId" parameter.
        JSONArray jsonArray = new JSONArray(selectedStudentIds);
        pushLog(1, TAG, "jsonArray=" + jsonArray);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("phone", phone);
        hashMap.put("studentId", jsonArray.toString());
        hashMap.put("token", userToken);
        ApiClient.subscribeResult(
                ApiClient.create(this, AppKeyUtil.SERVICE).createService(ApiService.class).bindStudent(hashMap),
                new BaseObserver<ArrayList<String>>(this) {
                    @Override
                    public void onNext(ArrayList<String> stringBaseResponse) {
                        // Other listeners are told the app is in the foreground before this screen
                        // closes after a successful bind.
                        AppStateManager.getInstance().notifyForeground();
                        finish();
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable throwable) {
                        showShortToast(throwable.message);
                    }

                    @Override
                    protected void showDialog() {
                        showLoadingDialog(BindStudentActivity.this);
                    }

                    @Override
                    protected void hideDialog() {
                        cancelLoadingDialog();
                    }
                });
    }

    @OnClick(R.id.btnSureBind)
    public void bindToAdd() {
        // The checks run in the same order as the form rows, so the toast always names the first
        // field still unset.
        if (-1 == parentId) {
            showShortToast(R.string.select_area);
            return;
        }
        if (-1 == levelId) {
            showShortToast(R.string.select_hierarchy);
            return;
        }
        if (-1 == gradeId) {
            showShortToast(R.string.select_grade);
            return;
        }
        if (schoolType == null || schoolType.equals("")) {
            showShortToast(R.string.select_school_type);
            return;
        }
        if (-1 == schoolCode) {
            showShortToast(R.string.select_school);
            return;
        }
        if (-1 == yearValue) {
            showShortToast(R.string.select_year);
            return;
        }
        if (studentName == null || studentName.trim().equals("")) {
            showShortToast(R.string.student_name_can_not_be_empty);
            return;
        }
        // The form values are sent to the pre-bind call as plain strings; the school code is
        // converted with `String.valueOf`.
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("token", token);
        hashMap.put("phone", currentPhone);
        hashMap.put("stuName", studentName);
        hashMap.put("schoolCode", String.valueOf(schoolCode));

        // The year parameter is built from the school type plus the last two digits of a
        // four-digit year. For example, type "02" with year 2019 gives "0219"; a year of any other
        // length sends an empty string.
        String strYearValue = String.valueOf(yearValue);
        String year = "";

        if (strYearValue.length() == 4) {
            year = strYearValue.substring(2, 4);
            year = schoolType + year;
        }
        hashMap.put("year", year);
        ApiClient.subscribePlain(
                ApiClient.create(this, AppKeyUtil.SERVICE).createService(ApiService.class).preBindStudent(hashMap),
                new BaseObserver<BaseResponse>(this) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        AppStateManager.getInstance().notifyForeground();
                        showShortToast(baseResponse.getMsg());
                        finish();
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable throwable) {
                        int code = throwable.code;
                        // Code 200 is treated the same as success. Other errors are shown and close
                        // nothing.
                        if (200 == code) {
                            AppStateManager.getInstance().notifyForeground();
                            showShortToast(throwable.message);
                            finish();
                        } else {
                            showShortToast(throwable.message);
                        }

                    }

                    @Override
                    protected void showDialog() {
                        showLoadingDialog(BindStudentActivity.this);
                    }

                    @Override
                    protected void hideDialog() {
                        cancelLoadingDialog();
                    }
                });
    }

    /**
     * Validates the typed phone, stores it in `phoneNumber` for later lookup, then sends the SMS
     * code either directly or after a captcha passes.
     */
    @OnClick(R.id.tv_auth_code)
    public void getAuthCode() {
        if (etPhone == null) {
            showShortToast(R.string.phone_can_not_be_empty);
            return;
        }

        phoneNumber = etPhone.getText().toString().trim();
        if (phoneNumber.equals("") || 11 != phoneNumber.length()) {
            showShortToast(R.string.phone_format_error);
            return;
        }

        // `AppKeyUtil.curTime` is the time of the last send attempt, set in `sendSmsCode`.
        long elapsedTime = System.currentTimeMillis() - AppKeyUtil.curTime;
        // A captcha is required when a send was recorded (`curTime` above 1) and it was less than
        // 30 minutes ago (1,800,000 ms). An attempt 10 minutes after the last send therefore shows
        // the captcha first.
        if (AppKeyUtil.curTime > 1 && elapsedTime < (30 * 60 * 1000)) {
            // 启动行为验证码
            CaptchaDialog.CaptchaBuilder builder = new CaptchaDialog.CaptchaBuilder(this);
            builder.setCallback(new CaptchaDialog.CaptchaCallback() {
                @Override
                public void onSuccess() {
                    showShortToast(R.string.safe_auth_success);
                    sendSmsCode();
                }

                @Override
                public void onFailure(String error) {
                    showShortToast(error);
                }
            });
            builder.show();
        } else {
            // 直接发送验证码
            sendSmsCode();
        }
    }

    @Override
    public void initData() {
        setStatusTranslation();
        setToolbarTitle(R.string.bind_student_title);
    }

    @Override
    public void initLogic() {
        // Any exception during setup is only printed, so a failure part way through leaves later
        // inputs and listeners unset.
        try {
            AppStateManager.getInstance().addListener(this);
            currentPhone = PreferenceUtil.getPreference(BindStudentActivity.this, "currentPhone", "loginInfo");
            // The login token is stored under the current phone number as its key in the
            // "loginInfo" preferences.
            token = PreferenceUtil.getPreference(BindStudentActivity.this, currentPhone, "loginInfo");
            setupInputs();
            setupListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getBundle(Bundle bundle) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the base class's `keyDown` accepts the key, the activity closes and the event is
        // consumed; other keys go to the default handling.
        if (keyDown(keyCode, event)) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_student;
    }

    /**
     * The seven rows appear in this order, and that order defines the positions 0 to 6 used by the
     * field listener and `focusField`.
     */
    private ArrayList<ModStudentBind> buildBindItems() {
        ArrayList<ModStudentBind> items = new ArrayList<>();
        items.add(new ModStudentBind(R.string.prompt_province, R.string.select_area_prompt));
        items.add(new ModStudentBind(R.string.prompt_level, R.string.select_stage_prompt));
        items.add(new ModStudentBind(R.string.prompt_grade, R.string.select_grade_prompt));
        items.add(new ModStudentBind(R.string.prompt_school_type, R.string.school_type_prompt));
        items.add(new ModStudentBind(R.string.prompt_school, R.string.select_school_prompt));
        items.add(new ModStudentBind(R.string.prompt_year, R.string.select_enrollment_year_prompt));
        items.add(new ModStudentBind(R.string.prompt_name, R.string.enter_student_name_prompt));
        return items;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        showShortToast(s.toString());
    }

    /**
     * Drives the resend label after a code is sent. While ticking it disables the label and shows
     * the whole seconds left; when finished it re-enables the label and resets the shared timer
     * reference.
     */
    private class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (tv_auth_code != null) {
                tv_auth_code.setClickable(false);
                // Integer division truncates, so 42,500 ms remaining shows "42s".
                tv_auth_code.setText((millisUntilFinished / 1000) + "s");
            }
        }

        @Override
        public void onFinish() {
            if (tv_auth_code != null) {
                // Clears the shared reference so the next successful send creates a fresh timer.
                cancelCountDown();
                tv_auth_code.setClickable(true);
                tv_auth_code.setText(R.string.get_the_authentication_code_again);
            }
        }
    }

    /**
     * Safe to call repeatedly: it does nothing once the timer reference is null.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped before destruction so its callbacks no longer touch this activity's
        // views.
        cancelCountDown();
        AppStateManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Wires the tab switch and the phone clear icon; it is called from `initLogic` after the views
     * are bound.
     */
    private void setupListeners() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // `setCompoundDrawables` draws a drawable at its bounds, so the underline needs
                // its bounds set before it is attached to either button.
                radioBtnBottomImg.setBounds(0, 0, radioBtnBottomImg.getMinimumWidth(), radioBtnBottomImg.getMinimumHeight());
                RadioButton selectedBtn = findViewById(group.getCheckedRadioButtonId());
                // Each radio button's tag selects the mode: 1 for binding through a guardian
                // phone, 2 for adding a student through the form.
                int tag = Integer.parseInt(String.valueOf(selectedBtn.getTag()));
                switch (tag) {
                    case 1:
                        radioBtnToParent.setCompoundDrawables(null, null, null, radioBtnBottomImg);
                        radioBtnToAdd.setCompoundDrawables(null, null, null, null);
                        // After a successful lookup `addStudentEnabled` is false, so the phone
                        // form stays hidden and the success panel is not shown again either.
                        if (addStudentEnabled) {
                            addStudentToParent.setVisibility(View.VISIBLE);
                        }
                        setListVisibility(View.GONE);
                        break;
                    // The add mode hides both the phone form and the lookup result and shows the
                    // form list with its confirm button.
                    case 2:
                        radioBtnToParent.setCompoundDrawables(null, null, null, null);
                        radioBtnToAdd.setCompoundDrawables(null, null, null, radioBtnBottomImg);
                        verification_Success.setVisibility(View.GONE);
                        addStudentToParent.setVisibility(View.GONE);
                        setListVisibility(View.VISIBLE);
                        break;
                }

            }
        });
        // Clears the phone field only when it holds non-blank text.
        phoneDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etPhone != null && !etPhone.getText().toString().trim().equals("")) {
                    etPhone.setText(null);
                }
            }
        });
    }

    /**
     * Colours the underline below the phone (tag 1) or code (tag 2) input while that input has
     * focus. Views with any other tag are left unchanged.
     */
    private class FocusColorListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Assumes the view's tag is set and numeric, since it is parsed with
            // `Integer.parseInt`.
            int inputType = Integer.parseInt(v.getTag().toString());
            if (hasFocus) {
                switch (inputType) {
                    case 1:
                        v_phone.setBackgroundColor(checkedColor);
                        break;
                    case 2:
                        v_authCode.setBackgroundColor(checkedColor);
                        break;
                    default:
                        break;
                }
            } else {
                switch (inputType) {
                    case 1:
                        v_phone.setBackgroundColor(unCheckedColor);
                        break;
                    case 2:
                        v_authCode.setBackgroundColor(unCheckedColor);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Listener whose three methods do nothing; it is attached to the phone and code inputs.
     */
    private class EmptyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * 设置输入数据
     */
    private void setupInputs() {
        // Both inputs share the same focus colouring, empty watcher and editor action handling,
        // distinguished only by their view tags.
        etPhone.setOnFocusChangeListener(new FocusColorListener());
        etPhone.addTextChangedListener(new EmptyTextWatcher());
        etPhone.setOnEditorActionListener(new EditorAction());
        etAuthCode.setOnFocusChangeListener(new FocusColorListener());
        etAuthCode.addTextChangedListener(new EmptyTextWatcher());
        etAuthCode.setOnEditorActionListener(new EditorAction());

        LinearLayoutManager linearManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearManager);
        fieldAdapter = new FieldListAdapter(this, buildBindItems());
        // Called with the row position when a field row is acted on. Each position loads or shows
        // its own choices, and the rows that depend on earlier choices check them first.
        fieldAdapter.setFieldActionListener(new FieldListAdapter.FieldActionListener() {
            @Override
            public void onFieldAction(EditText input, int position, ImageView imageView, boolean hasFocus) {
                switch (position) {
                    case 0:
                        loadProvinces(hasFocus, imageView, input);
                        // After opening the district picker the list scrolls so row 1 sits at the
                        // top.
                        scrollToPosition(linearManager, 1);
                        break;
                    case 1:
                        // Levels are loaded as children of the chosen district; target 0 tells the
                        // observer to store the pick in `levelId`.
                        if (-1 == parentId) {
                            showShortToast(R.string.select_area);
                            return;
                        }
                        loadOptions(hasFocus, imageView, input, parentId, 0);
                        break;
                    case 2:
                        if (-1 == parentId) {
                            showShortToast(R.string.select_area);
                            return;
                        }
                        if (-1 == levelId) {
                            showShortToast(R.string.select_hierarchy);
                            return;
                        }

                        // Grades are loaded as children of the chosen level; target 1 stores the
                        // pick in `gradeId`.
                        loadOptions(hasFocus, imageView, input, levelId, 1);
                        break;
                    case 3:
                        // School types come from the fixed local list, so no request is made;
                        // codes 1 to 4 map to "01" to "04".
                        showProvincePicker(hasFocus, imageView, input, buildEducationLevels(), new OnValueSelectListener() {
                            @Override
                            public void onSelect(long code) {
                                // 01-小学，02-初中，03-高中，04-职教
                                if (code == 1) {
                                    // 小学
                                    schoolType = "01";
                                } else if (code == 2) {
                                    // 初中
                                    schoolType = "02";
                                } else if (code == 3) {
                                    // 高中
                                    schoolType = "03";
                                } else if (code == 4) {
                                    // 职教
                                    schoolType = "04";
                                }
                                // After a type is chosen, focus moves to the school row, which
                                // needs that type for its lookup.
                                focusField(4);
                            }
                        });
                        break;
                    case 4:
                        if (-1 == parentId) {
                            showShortToast(R.string.select_area);
                            return;
                        }

                        if (-1 == levelId) {
                            showShortToast(R.string.select_hierarchy);
                            return;
                        }

                        if (-1 == gradeId) {
                            showShortToast(R.string.select_grade);
                            return;
                        }

                        if (schoolType == null || schoolType.equals("")) {
                            showShortToast(R.string.select_school_type);
                            return;
                        }

                        // Schools are loaded under the chosen grade and filtered by school type;
                        // target 3 stores the pick in `schoolCode`.
                        loadOptions(hasFocus, imageView, input, gradeId, 3);
                        break;
                    case 5:
                        // Row 6, the name, has no case here; its text reaches `studentName`
                        // through the editable-text listener below.
                        ArrayList<String> yearOptions = buildYearList();
                        showStringPicker(hasFocus, imageView, input, yearOptions, new OnValueSelectListener() {
                            @Override
                            public void onSelect(long code) {
                                // The code is the picked year text parsed as a number.
                                yearValue = (code);
                            }
                        }, "");
                }
            }
        });
        fieldAdapter.setEditableTextListener(new FieldListAdapter.EditableTextListener() {
            @Override
            public void onTextEdited(Editable s) {
                studentName = s.toString();
            }
        });
        recyclerView.setAdapter(fieldAdapter);
        // Fetched after `setAdapter`; `focusField` checks its size before each lookup.
        editTextMap = fieldAdapter.getEditTextMap();
    }

    /**
     * Codes 1 to 4 are the values the school-type branch converts to the two-character type codes.
     */
    private ArrayList<ModProvinceInfo> buildEducationLevels() {
        ArrayList<ModProvinceInfo> optionItems = new ArrayList<>();
        optionItems.add(new ModProvinceInfo(1, "小学"));
        optionItems.add(new ModProvinceInfo(2, "初中"));
        optionItems.add(new ModProvinceInfo(3, "高中"));
        optionItems.add(new ModProvinceInfo(4, "职教"));
        return optionItems;
    }

    /**
     * Builds the ten selectable years, from the current calendar year back to the year nine before
     * it, newest first.
     */
    private ArrayList<String> buildYearList() {
        int yearValue;
        String strDateFormat = "yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
        yearValue = Integer.parseInt(sdf.format(new Date(System.currentTimeMillis())));
        ArrayList<String> yearOptions = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            yearOptions.add(String.valueOf(yearValue - i));
        }
        return yearOptions;
    }

    /**
     * Sends the SMS code for `phoneNumber` and, once the send is accepted, starts the 60-second
     * resend countdown on the code label.
     */
    private void sendSmsCode() {
        String phone = encryptionPhone(phoneNumber);
        pushLog(1, TAG, "sendSms===========>  encryption=" + phone);
        // `encryptionPhone` returning null or empty stops the send with a toast.
        if (phone == null || phone.equals("")) {
            showShortToast(R.string.null_phone);
            return;
        }
        // The time is recorded before the request, so even a failed send starts the 30-minute
        // captcha window in `getAuthCode`.
        AppKeyUtil.curTime = System.currentTimeMillis();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("info", phone);
        ApiClient.subscribeResult(
                ApiClient.create(BindStudentActivity.this, AppKeyUtil.SERVICE).createService(ApiService.class).sendSms(hashMap),
                new BaseObserver<String>(BindStudentActivity.this) {
                    @Override
                    public void onNext(String s) {
                        cancelLoadingDialog();
                        showShortToast(s);
                        // The timer counts 60 seconds in 1-second ticks; an existing timer is
                        // restarted rather than replaced.
                        if (countDownTimer == null) {
                            countDownTimer = new CodeCountDownTimer(60000, 1000);
                        }
                        countDownTimer.start();
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable throwable) {
                        cancelLoadingDialog();
                        showShortToast(throwable.message);
                        int code = throwable.code;
                        // An error carrying code 200 starts the countdown just as a success does.
                        if (200 == code) {
                            // 理解为发送成功
                            if (countDownTimer == null) {
                                countDownTimer = new CodeCountDownTimer(60000, 1000);
                            }
                            countDownTimer.start();
                        }
                    }

                    @Override
                    protected void showDialog() {
                        showLoadingDialog(BindStudentActivity.this);
                    }

                    @Override
                    protected void hideDialog() {
                        cancelLoadingDialog();
                    }
                });
    }

    /**
     * Moves the user to the next form row by simulating a tap on that row's input, looked up by
     * position in `editTextMap`.
     */
    final void focusField(int position) {
        // Requires the map to have more entries than the position, so position 5 needs at least
        // six entries.
        if (editTextMap != null && editTextMap.size() > position) {
            EditText editText = editTextMap.get(position);
            simulateClick(editText);
        }
    }

    /**
     * 设置绑定学生列表的显示
     *
     * @param visibility visibility
     */
    private void setListVisibility(int visibility) {
        // The form list and its confirm button always change visibility together.
        if (recyclerView != null && btnSureBind != null) {
            recyclerView.setVisibility(visibility);
            btnSureBind.setVisibility(visibility);
        }

    }

    /**
     * 滚动到选中位置
     *
     * @param linearLayoutManager linearLayoutManager
     * @param index               index
     */
    private void scrollToPosition(LinearLayoutManager linearLayoutManager, int index) {
        // Scrolls the given row to the top with no offset, then keeps the list stacked from its
        // end.
        if (linearLayoutManager == null) {
            return;
        }
        linearLayoutManager.scrollToPositionWithOffset(index, 0);
        linearLayoutManager.setStackFromEnd(true);
    }

    /**
     * Dispatches a down and an up event at the input's top-left window position straight to its
     * `onTouchEvent`, as a user tap would.
     */
    private void simulateClick(EditText editText) {
        int[] locations = new int[2];
        editText.getLocationInWindow(locations);
        long time = SystemClock.uptimeMillis();
        MotionEvent downEvent = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN,
                locations[0], locations[1], 0);
        MotionEvent upEvent = MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                locations[0], locations[1], 0);
        editText.onTouchEvent(downEvent);
        editText.onTouchEvent(upEvent);
        // Both events come from the shared `MotionEvent` pool through `obtain`, so they are
        // recycled once dispatched.
        downEvent.recycle();
        upEvent.recycle();
    }

    /**
     * Shows a one-column picker of the items' names. The picked index maps back to the same list
     * to obtain the item's code, which goes to the listener.
     */
    private void showProvincePicker(
            final boolean hasFocus,
            final ImageView imageView,
            final EditText editText,
            final ArrayList<ModProvinceInfo> beans,
            final OnValueSelectListener listener) {
        if (beans == null || beans.size() == 0) {
            beans.add(new ModProvinceInfo(-1, ""));
        }

        final RefreshAdapter pickerAdapter;

        ArrayList<String> options = new ArrayList<>();
        // The option list is built in the same order as the items, so a picker index addresses
        // both lists.
        for (ModProvinceInfo bean : beans) {
            options.add(bean.getName());
        }
        if (options.size() == 0) {
            return;
        }

        pickerAdapter = new RefreshAdapter(BindStudentActivity.this, options);
        pickerAdapter.setCanLoop(false);
        pickerAdapter.setSelectedIndex(0);
        pickerAdapter.setCanceledOnTouchOutside(true);
        // On a pick the arrow is turned to 360 degrees (drawn the same as 0) and the list is
        // collapsed when the row had focus. The chosen text is then written into the row.
        pickerAdapter.setOnItemPickListener(new PickerListeners.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                if (hasFocus) {
                    imageView.setRotation(360f);
                    fieldAdapter.setExpanded(false);
                }
                editText.setText(item);
                if (listener != null) {
                    listener.onSelect(beans.get(index).getCode());
                }
            }
        });
        pickerAdapter.setOnDataChangedListener(new RefreshAdapter.OnDataChangedListener() {
            @Override
            public void onDataChanged() {
                if (hasFocus) {
                    imageView.setRotation(360f);
                    fieldAdapter.setExpanded(false);
                }
            }
        });

        pickerAdapter.show();
    }

    /**
     * Callback through which a picker reports the numeric code of the chosen item.
     */
    public interface OnValueSelectListener {
        /**
         * 选中值
         *
         * @param code code
         */
        void onSelect(long code);
    }

    /**
     * Shows a picker over plain strings and reports the chosen text parsed as a number.
     */
    private void showStringPicker(
            final boolean hasFocus,
            final ImageView imageView,
            final EditText editText,
            ArrayList<String> options,
            final OnValueSelectListener listener, String postFix) {
        // A missing or empty list is replaced by a list with one empty option so the picker still
        // has an item to show.
        if (options == null || options.size() == 0) {
            options = new ArrayList<>();
            options.add("");
        }

        final RefreshAdapter pickerAdapter;
        pickerAdapter = new RefreshAdapter(BindStudentActivity.this, options);
        pickerAdapter.setCanLoop(false);
        pickerAdapter.setSelectedIndex(0);
        pickerAdapter.setCanceledOnTouchOutside(true);
        pickerAdapter.setOnItemPickListener(new PickerListeners.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                if (hasFocus) {
                    imageView.setRotation(360f);
                    fieldAdapter.setExpanded(false);
                }
                editText.setText(item);
                if (listener != null) {
                    // `Long.decode` parses the item text, so "2019" reports 2019.
                    listener.onSelect(Long.decode(item));
                }
            }
        });
        pickerAdapter.setOnDataChangedListener(new RefreshAdapter.OnDataChangedListener() {
            @Override
            public void onDataChanged() {
                if (hasFocus) {
                    imageView.setRotation(360f);
                    fieldAdapter.setExpanded(false);
                }
            }
        });
        pickerAdapter.show();
    }

    /**
     * Loads the top-level districts with only the token and opens the district picker on the
     * result. The pick is stored in `parentId` and focus moves to row 1.
     */
    private void loadProvinces(
            final boolean hasFocus,
            final ImageView imageView,
            final EditText editText) {
        // The parameter map holds `Object` values because `loadOptions` puts a long parent code
        // into the same kind of map.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("token", token);
        ApiClient.subscribeResult(
                ApiClient.create(BindStudentActivity.this, AppKeyUtil.SERVICE).createService(ApiService.class).getDistricts(hashMap),
                new BaseObserver<ArrayList<ModProvinceInfo>>(this) {
                    @Override
                    public void onNext(ArrayList<ModProvinceInfo> beans) {
                        showProvincePicker(hasFocus, imageView, editText, beans, new OnValueSelectListener() {
                            @Override
                            public void onSelect(long code) {
                                parentId = (code);
                                focusField(1);
                            }
                        });
                    }

                    // Load errors are shown as a toast; no loading dialog is shown.
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable throwable) {
                        throwable.printStackTrace();
                        showShortToast(throwable.message);
                    }

                    @Override
                    protected void showDialog() {

                    }

                    @Override
                    protected void hideDialog() {

                    }
                });
    }

    /**
     * Loads the children of `parent` from the same district endpoint used for provinces. The
     * `target` value decides which field the picked code fills.
     */
    private void loadOptions(
            final boolean has_focus,
            final ImageView imageView,
            final EditText editText,
            final long parent,
            int target) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("token", token);
        hashMap.put("parent", parent);
        // Only the school lookup (target 3) adds the school type filter.
        if (target == 3) {
            hashMap.put("schoolType", schoolType);
        }
        ApiClient.subscribeResult(ApiClient.create(BindStudentActivity.this, AppKeyUtil.SERVICE).createService(ApiService.class).getDistricts(hashMap), new ProvinceObserver(this, this, has_focus, imageView, editText, target));
    }

    /**
     * Receives a child lookup result and shows it in a picker for the same row. It keeps the row's
     * views and the target so the nested adapter can store the pick; no loading dialog is shown.
     */
    class ProvinceObserver extends BaseObserver<ArrayList<ModProvinceInfo>> {
        final BindStudentActivity activity;
        final int target;
        final boolean hasFocus;
        final ImageView imageView;
        final EditText editText;


        ProvinceObserver(BindStudentActivity activity, Context context, boolean has_focus, ImageView imageView, EditText editText, int target) {
            super(context);
            this.activity = activity;
            this.hasFocus = has_focus;
            this.imageView = imageView;
            this.editText = editText;
            this.target = target;
        }

        @Override
        public void onNext(ArrayList<ModProvinceInfo> provinceInfos) {
            // The selection adapter is built per result so it sees this observer's `target`.
            activity.showProvincePicker(hasFocus, imageView, editText, provinceInfos, new ProvinceSelectAdapter(this));
        }

        @Override
        public void onError(ExceptionHandle.ResponeThrowable throwable) {
            throwable.printStackTrace();
            activity.showShortToast(throwable.message);
        }

        @Override
        protected void showDialog() {
        }

        @Override
        protected void hideDialog() {
        }

        /**
         * Maps the target to a field and the next row: 0 stores the level and focuses row 2, 1
         * stores the grade and focuses row 3, 3 stores the school and focuses row 5.
         */
        class ProvinceSelectAdapter implements OnValueSelectListener {
            final ProvinceObserver observer;

            ProvinceSelectAdapter(ProvinceObserver observer) {
                this.observer = observer;
            }

            @Override
            public void onSelect(long code) {
                // Any other target value stores nothing and moves no focus.
                if (target == 0) {
                    activity.levelId = (code);
                    activity.focusField(2);
                } else if (1 == target) {
                    activity.gradeId = (code);
                    activity.focusField(3);
                } else if (3 == target) {
                    activity.schoolCode = (code);
                    activity.focusField(5);
                }
            }
        }
    }

    /**
     * Fills the result list with the guardian's students under a header that shows the looked-up
     * phone. Tapping a row toggles its check icon and its id in `selectedStudentIds`.
     */
    private void showStudentList(ArrayList<ModBindStudentInfo> beans, final String currentPhone) {
        successStudentRecycler.setLayoutManager(new LinearLayoutManager(BindStudentActivity.this));
        final StudentListAdapter studentsAdapter = new StudentListAdapter(BindStudentActivity.this, beans);
        HeaderWrapperAdapter headerAdapter = createHeaderAdapter(studentsAdapter, currentPhone);

        studentsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ImageView studentSelected = view.findViewById(R.id.student_selected);
                // The check state lives in the icon's tag as 0 or 1; `toString` before parsing
                // works whether the tag holds an Integer or a String.
                int tag = Integer.parseInt(studentSelected.getTag().toString());
                String studentId = beans.get(position).getStudentId();

                // A tag of 0 means unchecked, so the tap checks the row and records its id; a tag
                // of 1 reverses both.
                if (tag == 0) {
                    studentSelected.setImageResource(R.mipmap.radio_button_checked);
                    studentSelected.setTag(1);
                    selectedStudentIds.add(studentId);
                } else if (1 == tag) {
                    studentSelected.setImageResource(R.mipmap.radio_button_unchecked);
                    studentSelected.setTag(0);
                    // `remove` drops only the first matching id, and the `contains` check skips
                    // the call when the id is absent.
                    if (selectedStudentIds.contains(studentId)) {
                        selectedStudentIds.remove(studentId);
                    }
                }
            }
        });
        successStudentRecycler.setAdapter(headerAdapter);
        headerAdapter.notifyDataSetChanged();
    }

    /**
     * 给适配器添加头
     *
     * @param adapter      adapter
     * @param currentPhone currentPhone
     * @return HeaderWrapperAdapter
     */
    private HeaderWrapperAdapter createHeaderAdapter(StudentListAdapter adapter, String currentPhone) {
        // Wraps the student adapter so the header view sits above the student rows.
        HeaderWrapperAdapter headerAdapter = new HeaderWrapperAdapter<>(adapter);
        // The header is inflated without a parent and handed to the wrapper, which adds it to the
        // list.
        View header = LayoutInflater.from(this).inflate(R.layout.activity_success, null);
        TextView tvPhone = header.findViewById(R.id.tv_phone);
        tvPhone.setText(currentPhone);
        headerAdapter.addHeaderView(header);
        return headerAdapter;
    }

}
