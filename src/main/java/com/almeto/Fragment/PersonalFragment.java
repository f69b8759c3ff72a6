/*
 * Drives the personal screen: it shows the logged-in phone, a fixed nine-entry menu, and an
 * expandable list of bound students fetched from the server. initView builds the menu and starts
 * loadStudents. The server reply flows through updateStudents into the static students list, and
 * the StudentAdapter built on a tap of the first menu row displays that list. Add and delete taps
 * on that adapter lead to BindStudentActivity or to an unbind request. The fragment registers with
 * AppStateManager in initLogic, unregisters in onDestroy, and reloads students whenever
 * onForeground fires.
 */
package com.almeto.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import app.common.adapter.MenuAdapter;
import app.common.adapter.StudentAdapter;
import app.common.lifecycle.ForegroundListener;
import app.common.lifecycle.AppStateManager;

import com.almeto.base.BaseObserver;
import com.almeto.base.BaseResponse;
import com.almeto.base.fragment.BaseFragment;
import com.almeto.exception.ExceptionHandle;
import com.almeto.lps_client_patriarch.BindStudentActivity;
import com.almeto.lps_client_patriarch.ContactUsActivity;
import com.almeto.lps_client_patriarch.LoginActivity;
import com.almeto.lps_client_patriarch.MainTabActivity;
import com.almeto.lps_client_patriarch.NotificationActivity;
import com.almeto.lps_client_patriarch.ProtocolActivity;
import com.almeto.lps_client_patriarch.PwdResetActivity;
import com.almeto.lps_client_patriarch.R;
import com.almeto.lps_client_patriarch.UserFeedbackActivity;
import com.almeto.mod.ModPersonItem;
import com.almeto.mod.ModStudent;
import com.almeto.mod.ModStudentInfo;
import com.almeto.ui.b.ButtonDialog;
import com.almeto.utils.AppKeyUtil;
import com.almeto.utils.PreferenceUtil;
import com.just.agentweb.AgentWebConfig;

import app.launcher.contract.ApiService;
import app.network.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;

public class PersonalFragment extends BaseFragment implements ForegroundListener {

    /**
     * Set in onAttach and used for preferences, dialogs and network calls, so any of these run
     * before attach would see null.
     */
    private Context context;

    /**
     * Filled from string resources when the view is bound; the sure and cancel labels are also
     * used by the unbind dialog.
     */
    @BindString(R.string.clear_cache_content)
    public String clear_content;
    @BindString(R.string.clear_cache_title)
    public String clear_cache_title;
    @BindString(R.string.clear_cache_sure)
    public String clear_cache_sure;
    @BindString(R.string.clear_cache_cancel)
    public String clear_cache_cancel;
    @BindView(R.id.aprv_account)
    public TextView account;//用户账号
    @BindView(R.id.af_rcv_menu_list)
    public RecyclerView recyclerView;//菜单列表
    /**
     * Rows of the settings menu; their order fixes the positions handled in onMenuItemClick.
     */
    private ArrayList<ModPersonItem> menuItems = new ArrayList<>();
    /**
     * Static, so all instances share it and it outlives any one fragment; updateStudents rebuilds
     * it in place, and the menu toggle, the add limit and deletion all read it.
     */
    private static ArrayList<ModStudent> students;
    /**
     * One field holds both the clear-cache dialog and the unbind dialog; each builder dismisses a
     * showing one before replacing it.
     */
    private ButtonDialog clearCacheDialog;//设置清除缓存的Dialog
    /**
     * Static adapter created on a tap of the student row; updateStudents refreshes it only once it
     * exists.
     */
    private static StudentAdapter studentAdapter;

    /**
     * Rid of the student picked for unbinding, captured when the delete dialog is built and read
     * later by its confirm button.
     */
    private String selectedRid = "";

    public PersonalFragment() {
    }
    
    /**
     * Static login phone read in initView; both server calls send it and also use it as the
     * preference key of the token.
     */
    public static String phone = "";

    /**
     * 创建PersonalFragment
     */
    public static PersonalFragment newInstance() {
        return new PersonalFragment();
    }

    //是否显示设置清除缓存的Dialog
    private void showClearCacheDialog() {
        try {
            if (clearCacheDialog != null && clearCacheDialog.isShowing()) {
                clearCacheDialog.dismiss();
            }
            clearCacheDialog = new ButtonDialog(context);
            clearCacheDialog.setMessage(clear_content);
            clearCacheDialog.setTitle(clear_cache_title);
            clearCacheDialog.setRootVisibility(View.VISIBLE);
            clearCacheDialog.setRightButton(clear_cache_sure, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearCacheDialog.dismiss();
                    // Confirming clears AgentWeb's disk cache for the attached context, then shows
                    // a success toast.
                    AgentWebConfig.clearDiskCache(context);
                    showShortToast(R.string.clear_cache_success);
                }
            });
            clearCacheDialog.setLeftButton(clear_cache_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearCacheDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.af_btn_exit_app})
    public void exitApp() {//退出App
        // Wipes four preference files, including loginInfo with the phone and token, before
        // readyGoAndKill switches to LoginActivity.
        PreferenceUtil.clearPreferences(context, "umengPush");
        PreferenceUtil.clearPreferences(context, "payInfo");
        PreferenceUtil.clearPreferences(context, "user_web");
        PreferenceUtil.clearPreferences(context, "loginInfo");
        ((MainTabActivity) getActivity()).readyGoAndKill(LoginActivity.class);
    }

    //观察者模式
    @Override
    public void onForeground() {
        // Refetches bound students each time AppStateManager reports that the app came back to the
        // foreground.
        loadStudents();
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void getBundle(Bundle bundle) {
    }

    @Override
    public View addView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_personal, container, false);
    }

    @Override
    public void initView(View fragmentRootView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // phone must be read before loadStudents, which sends it.
        phone = PreferenceUtil.getPreference(context, "currentPhone", "loginInfo");
        account.setText(phone);
        // initMenuItems appends to menuItems without clearing it, and must run before the
        // MenuAdapter below is built over that list.
        initMenuItems();//加载菜单
        // Asynchronous; the reply arrives later through updateStudents.
        loadStudents();
        MenuAdapter menuAdapter = new MenuAdapter(getActivity(), menuItems);
        menuAdapter.setOnItemClickListener(new MenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, TextView textView, RecyclerView recyclerView) {
                onMenuItemClick(view, position, textView, recyclerView);
            }
        });
        recyclerView.setAdapter(menuAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void initLogic() {
        // Paired with removeListener in onDestroy, so this fragment gets foreground callbacks only
        // while it exists.
        AppStateManager.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super stops an onForeground reload from reaching a destroyed
        // fragment.
        AppStateManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    private void initMenuItems() {
        // Nine entries whose index equals the switch case in onMenuItemClick; for example, the
        // sixth entry, at index 5, opens the clear-cache dialog.
        menuItems.add(new ModPersonItem(R.mipmap.icon_student_manage, "学生管理", null));
        menuItems.add(new ModPersonItem(R.mipmap.icon_feedback, "用户反馈", null));
        menuItems.add(new ModPersonItem(R.mipmap.icon_change_pwd, "修改密码", null));
        menuItems.add(new ModPersonItem(R.mipmap.icon_notification, "通知列表", null));
        menuItems.add(new ModPersonItem(R.mipmap.icon_scan, "扫一扫", null));
        menuItems.add(new ModPersonItem(R.mipmap.icon_clear_cache, "清除缓存", null));
        menuItems.add(new ModPersonItem(R.mipmap.icon_about_us, "关于我们", null));
        menuItems.add(new ModPersonItem(R.mipmap.icon_protocol, "协议与条款", null));
        menuItems.add(new ModPersonItem(R.mipmap.icon_protocol, "隐私政策", null));
    }

    //配置菜单Adapter的点击事件
    private void onMenuItemClick(View view, int position, TextView textView, RecyclerView recyclerView) {
        // Positions 0 to 8 match initMenuItems; any other value does nothing.
        switch (position) {
            case 0:
                // Row 0 toggles only when at least one student is loaded; with none the tap has no
                // effect.
                if (students != null && students.size() != 0) {
                    ImageView mf_img_more = view.findViewById(R.id.mf_img_more);
                    // Pivot at the arrow's centre (integer halves, e.g. a width of 25 gives 12),
                    // so the rotation below turns the arrow in place.
                    mf_img_more.setPivotX(mf_img_more.getWidth() / 2);
                    mf_img_more.setPivotY(mf_img_more.getHeight() / 2);
                    // Each tap builds a fresh StudentAdapter, replaces the static one, re-wires
                    // its add and delete listeners, and sets it on the RecyclerView passed in by
                    // the menu callback, not on the menu field.
                    studentAdapter = new StudentAdapter(getActivity(), students);
                    setAdapterListeners(studentAdapter);
                    recyclerView.setAdapter(studentAdapter);
                    // GONE becomes VISIBLE with the arrow at 90 degrees; VISIBLE becomes GONE with
                    // the arrow at 360, which looks the same as 0. INVISIBLE matches neither
                    // branch and stays unchanged.
                    if (View.GONE == recyclerView.getVisibility()) {
                        recyclerView.setVisibility(View.VISIBLE);
                        mf_img_more.setRotation(90);
                    } else if (View.VISIBLE == recyclerView.getVisibility()) {
                        recyclerView.setVisibility(View.GONE);
                        mf_img_more.setRotation(360);
                    }
                }
                break;
            case 1:
                ((MainTabActivity) getActivity()).readyGo(UserFeedbackActivity.class);
                break;
            case 2:
                ((MainTabActivity) getActivity()).readyGo(PwdResetActivity.class);
                break;
            case 3:
                ((MainTabActivity) getActivity()).readyGo(NotificationActivity.class);
                break;
            case 4:
                ((MainTabActivity) getActivity()).requestCameraPermission();
                break;
            case 5:
                showClearCacheDialog();//弹出是否清除缓存对话框
                break;
            case 6:
                ((MainTabActivity) getActivity()).readyGo(ContactUsActivity.class);
                break;
            case 7:
                Bundle bundle = new Bundle();
                // The two protocol entries share the LAW_ADDRESS base and differ only in page name
                // and the isPrivy flag.
                bundle.putString("url", AppKeyUtil.LAW_ADDRESS + "law2.html");
                bundle.putBoolean("isPrivy", false);
                ((MainTabActivity) getActivity()).readyGo(ProtocolActivity.class, bundle);
                break;
            case 8:
                Bundle bundlePrivy = new Bundle();
                bundlePrivy.putString("url", AppKeyUtil.LAW_ADDRESS + "lps_xs_yszc.html");
                bundlePrivy.putBoolean("isPrivy", true);
                ((MainTabActivity) getActivity()).readyGo(ProtocolActivity.class, bundlePrivy);
                break;
        }
    }

    private void setAdapterListeners(StudentAdapter adapter) {
        // A null adapter is ignored.
        if (adapter == null) return;
        adapter.setOnAddClickListener(new StudentAdapter.OnAddClickListener() {
            @Override
            public void onAddClick(View view, int position, int viewType) {
                // Binding is refused once three students are loaded: with 3 the toast shows and
                // BindStudentActivity is not opened; with 2 it opens for result with request code
                // 115.
                if (students != null && students.size() >= 3) {
                    showShortToast(R.string.bind_student_limit);
                    return;
                }
                ((MainTabActivity) getActivity()).readyGoForResult(BindStudentActivity.class, 115);
            }
        });
        adapter.setOnDeleteClickListener(new StudentAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(int position) {
                // Rejects positions past the end; with 2 students, position 2 returns because 2 >
                // 1.
                if (position > students.size() - 1) return;
                // The rid is captured now because the confirm click runs later, after the list may
                // have been reloaded.
                selectedRid = students.get(position).getRid();
                if (clearCacheDialog != null && clearCacheDialog.isShowing()) {
                    clearCacheDialog.dismiss();
                }
                clearCacheDialog = new ButtonDialog(context);
                clearCacheDialog.setMessage(R.string.unbind_student_content);
                clearCacheDialog.setTitle(R.string.unbind_student_title);
                clearCacheDialog.setRootVisibility(View.VISIBLE);
                // The confirm button sends the captured rid to deleteStudent; the cancel button
                // only dismisses.
                clearCacheDialog.setRightButton(clear_cache_sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clearCacheDialog.dismiss();
                        deleteStudent(selectedRid);
                    }
                });
                clearCacheDialog.setLeftButton(clear_cache_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clearCacheDialog.dismiss();
                    }
                });
            }
        });
    }

    private void deleteStudent(final String rid) {
        // The token sits in loginInfo under the phone as key; the request sends phone, rId and
        // token.
        String token = PreferenceUtil.getPreference(context, phone, "loginInfo");
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phone", phone);
        paramsMap.put("rId", rid);
        paramsMap.put("token", token);
        // The observer's showDialog and hideDialog hooks show and cancel the loading dialog around
        // the request.
        ApiClient.subscribePlain(ApiClient.create(context, AppKeyUtil.SERVICE)
                .createService(ApiService.class)
                .unbindStudent(paramsMap),
                new BaseObserver<BaseResponse>(context) {
                    @Override
                    protected void showDialog() {
                        showLoadingDialog();
                    }

                    @Override
                    protected void hideDialog() {
                        cancelLoadingDialog();
                    }

                    // A normal reply leaves the local list untouched.
                    @Override
                    public void onNext(BaseResponse baseResponse) {

                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        showShortToast(e.message);
                        // The message is toasted in every case; the local list changes only in
                        // this error callback and only when the code is 200.
                        if (200 == e.code) {
                            if (students == null || students.size() == 0) return;
                            // -1 when the rid is no longer in the list, for example after a
                            // reload, and then nothing is removed.
                            int index = findStudentIndex(rid, students);
                            if ((-1) != index) {
                                students.remove(index);
                                // notifyItemRemoved animates the removal; notifyItemRangeChanged
                                // then rebinds the remaining rows so their positions match, e.g.
                                // removing index 0 of 3 leaves rows 0 and 1 to rebind.
                                studentAdapter.notifyItemRemoved(index);
                                studentAdapter.notifyItemRangeChanged(0, students.size());
                                // After a local removal, signals the shared AppStateManager
                                // through notifyBackground.
                                AppStateManager.getInstance().notifyBackground();
                            }
                        }
                    }
                });
    }

    /**
     * Linear search returning the first index whose rid matches, or -1. With rids [a, b, c],
     * searching b gives 1; searching d ends the loop at i = 3, equal to the size, so -1 is
     * returned.
     */
    private int findStudentIndex(String rid, ArrayList<ModStudent> students) {
        int i;
        for (i = 0; i < students.size(); i++) {
            if (students.get(i).getRid().equals(rid)) {
                break;
            }
        }
        if (i == students.size()) return (-1);
        return i;
    }

    private void loadStudents() {
        String token = PreferenceUtil.getPreference(context, phone, "loginInfo");
        // The loading hooks are empty, so refreshes, including those from onForeground, run
        // without a dialog.
        ApiClient.subscribeResult(ApiClient.create(context, AppKeyUtil.SERVICE)
                .createService(ApiService.class)
                .getBoundStudents(phone, token),
                new BaseObserver<ArrayList<ModStudentInfo>>(context) {
                    @Override
                    public void onNext(ArrayList<ModStudentInfo> students) {
                        updateStudents(students);
                    }

                    @Override
                    protected void showDialog() {
                    }

                    @Override
                    protected void hideDialog() {
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        showShortToast(e.message);
                        // On failure the list is emptied through updateStudents(null), so students
                        // from an older load are not kept.
                        updateStudents(null);
                    }
                });
    }

    //更新学生列表
    private void updateStudents(ArrayList<ModStudentInfo> tempStudents) {
        // Keeps the same static list object, clearing it instead of replacing it; null or empty
        // input leaves it empty.
        if (students == null) {
            students = new ArrayList<>();
        } else if (students.size() > 0) {
            students.clear();
        }
        if (tempStudents != null && tempStudents.size() > 0) {
            int leftImgId;
            ModStudentInfo studentInfo;
            for (int i = 0; i < tempStudents.size(); i++) {
                // Icons alternate by index: rows 0 and 2 get the first, rows 1 and 3 the
                // second.
                leftImgId = i % 2 == 0 ? R.mipmap.icon_student_boy : R.mipmap.icon_student_girl;
                studentInfo = tempStudents.get(i);
                // Each ModStudentInfo becomes a ModStudent with the alternating icon, a shared
                // delete icon and its rid, id, school and grade.
                students.add(new ModStudent(leftImgId, studentInfo.getStudentName(), R.mipmap.icon_student_delete, studentInfo.getRid(), studentInfo.getStudentId(), studentInfo.getSchoolName(), studentInfo.getGrade()));
            }
        }
        // If the student rows were never opened, only the list changes; the next toggle builds an
        // adapter over it.
        if (studentAdapter != null) {
            studentAdapter.setStudents(students);
            studentAdapter.notifyDataSetChanged();
        }
    }
}
