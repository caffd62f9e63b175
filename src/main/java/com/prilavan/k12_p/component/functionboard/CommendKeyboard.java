/*
 * Bottom input bar that switches between the system soft keyboard and an emoji panel hosted in a
 * view pager. The constructor inflates the bar layout. onFinishInflate then registers with a
 * keyboard-state helper on the window's decor view, reads the screen size, injects the annotated
 * views and builds the pager, in that order, because the pager is itself injected. The two icon
 * click handlers set the mode flags and call changeLayout, while the keyboard open and close
 * callbacks show the bar, record the keyboard height and hide it again. The context must be a
 * FragmentActivity.
 */
package com.prilavan.k12_p.component.functionboard;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.pager.FragmentListAdapter;
import com.prilavan.k12_p.component.NoScrollViewPager;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.Logger;

import io.github.rockerhieu.emojicon.EmojiconsFragment;

import java.util.ArrayList;
import java.util.List;

public class CommendKeyboard extends RelativeLayout implements SoftKeyboardStateHelper.SoftKeyboardStateListener {

  /**
   * Filled in by InjectHelper.inject; the onClick value names the handler method declared in this
   * class.
   */
  @InjectView(id = R.id.input_type_small, onClick = "input_type_small")
  private ImageView input_type_small;

  @InjectView(id = R.id.input_type_keyboard, onClick = "input_type_keyboard")
  private ImageView input_type_keyboard;

  @InjectView(id = R.id.rl_commend_keyboard_layout)
  private RelativeLayout rl_commend_keyboard_layout;

  @InjectView(id = R.id.rl_commend_emojy)
  private LinearLayout rl_commend_emojy;

  private SoftKeyboardStateHelper mKeyboardHelper;

  private Context context;

  private ArrayList<Fragment> fragments;

  @InjectView(id = R.id.face_viewpager)
  private NoScrollViewPager face_viewpager;

  private MainViewPagerAdapter mainViewPagerAdapter;
  private EmojiconsFragment emojiconsFragment;

  private int width;
  private int height;

  private int mCurrentPage = 0;

  // 当前键盘是否显示
  private boolean isKeyboardshown = false;

  // 表情面板是否显示
  private boolean issmallfaceshow = false;

  private List<String> mFaceMapKeys;

  /**
   * 键盘高度
   */
  private int keyboardhight;

  public CommendKeyboard(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  public CommendKeyboard(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public CommendKeyboard(Context context) {
    super(context);
    init(context);
  }

  private void init(Context context) {
    this.context = context;
    // The bar layout is inflated without a parent and then added to this view; the ids used by the
    // injected fields must exist in it.
    addView(View.inflate(context, R.layout.commend_key_board_layout, null));
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // onFinishInflate is only called for views inflated from XML, so a bar built with a
    // constructor in code gets none of the setup below.
    initKeyboardHelper();
    // 获取手机的宽度和高度
    DisplayMetrics metric = new DisplayMetrics();
    ((FragmentActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
    width = metric.widthPixels; // 屏幕宽度（像素）
    height = metric.heightPixels; // 屏幕高度（像素）
    initWidget();
  }

  private void initKeyboardHelper() {
    mKeyboardHelper =
        new SoftKeyboardStateHelper(((Activity) getContext()).getWindow().getDecorView());
    mKeyboardHelper.addSoftKeyboardStateListener(this);
  }

  private void initWidget() {
    // Injection must come first, because initFace uses the injected face_viewpager.
    InjectHelper.inject(this, this);
    initFace();
  }

  /**
   * 初始化faceview
   */
  private void initFace() {
    // The pager's only page is the emoji fragment, managed by the activity's support fragment
    // manager.
    emojiconsFragment = EmojiconsFragment.newInstance(false);
    fragments = new ArrayList<Fragment>();
    fragments.add(emojiconsFragment);
    mainViewPagerAdapter = new MainViewPagerAdapter(fragments, context,
        ((FragmentActivity) context).getSupportFragmentManager(), null);
    face_viewpager.setAdapter(mainViewPagerAdapter);
    face_viewpager.setOffscreenPageLimit(1);
  }

  /**
   * 显示表情面板的按钮
   */
  public void input_type_small(View v) {
    // Clearing isKeyboardshown before changeLayout hides the keyboard is what keeps
    // onSoftKeyboardClosed from hiding the whole bar.
    isKeyboardshown = false;
    issmallfaceshow = true;
    changeLayout(1, false);
  }

  public void input_type_keyboard(View v) {
    isKeyboardshown = true;
    issmallfaceshow = false;
    changeLayout(2, true);
  }

  public void sendTxtClick(View v) {

  }

  /**
   * 隐藏所有布局
   */
  public void hideAllSelectLoayout() {
    // Hides the emoji panel and the keyboard area, but leaves the bar and its two icons as they
    // are.
    rl_commend_emojy.setVisibility(View.GONE);
    rl_commend_keyboard_layout.setVisibility(View.GONE);
  }


  /**
   * 改变输入框的布局
   *
   * @param type 1 显示表情面板，2 显示输入法
   * @param mkeyboardshowing 是否显示输入法
   */
  private void changeLayout(final int type, boolean mkeyboardshowing) {
    // 显示表情时隐藏输入法
    if (mkeyboardshowing) {
      // isShown is false when the panel or any ancestor is hidden; in that case nothing is changed
      // here.
      if (rl_commend_emojy.isShown()) {
        // 隐藏表情布局
        rl_commend_emojy.setVisibility(View.GONE);
      }
      showKeyboard(context);
    } else {
      hideKeyboard(context);
    }
    // Types other than 1 and 2 only show or hide the keyboard and leave the visibilities
    // unchanged.
    switch (type) {

      case 1:
        // The visibility swap runs 100 ms later on this view's message queue, after the keyboard
        // request above. It shows the panel and the keyboard icon in place of the emoji icon.
        postDelayed(new Runnable() {
          @Override
          public void run() {
            input_type_keyboard.setVisibility(View.VISIBLE);
            input_type_small.setVisibility(View.GONE);
            rl_commend_emojy.setVisibility(View.VISIBLE);
            rl_commend_keyboard_layout.setVisibility(View.GONE);
          }
        }, 100);
        break;

      case 2:
        // This is the same icon and panel state that onSoftKeyboardOpened sets.
        postDelayed(new Runnable() {
          @Override
          public void run() {
            input_type_keyboard.setVisibility(View.GONE);
            input_type_small.setVisibility(View.VISIBLE);
            rl_commend_emojy.setVisibility(View.GONE);
            rl_commend_keyboard_layout.setVisibility(View.GONE);
          }
        }, 100);
        break;
    }
  }

  /**
   * 改变表情布局的高度
   */
  protected void setFaceBoaed(LinearLayout rl_comment_emojy) {
    // The cast requires the panel to sit inside a LinearLayout. Height is the recorded keyboard
    // height less 25 dp, for example 900 px at density 3 gives 900 − 75 = 825 px. keyboardhight
    // stays 0 until onSoftKeyboardOpened or setKeyboardhight sets it.
    LinearLayout.LayoutParams face_layout_param =
        (LinearLayout.LayoutParams) rl_comment_emojy.getLayoutParams();
    face_layout_param.width = width;
    face_layout_param.height = keyboardhight -
        CommonUtils.dpToPx(context, 25f);
    rl_comment_emojy.setLayoutParams(face_layout_param);
  }

  @Override
  public void onSoftKeyboardOpened(int keyBoardHeight) {
    // 进入显示键盘的状态
    isKeyboardshown = true;
    issmallfaceshow = false;
    // Any keyboard opening in the window, including one started outside this bar, shows the bar
    // and resets it to keyboard mode.
    setVisibility(VISIBLE);
    Logger.error("输入法的高度为： " + CommonUtils.pxToDp(context, keyBoardHeight));
    // 记录显示的键盘的高度
    keyboardhight = keyBoardHeight;
    input_type_keyboard.setVisibility(GONE);
    input_type_small.setVisibility(VISIBLE);
    rl_commend_emojy.setVisibility(GONE);
    rl_commend_keyboard_layout.setVisibility(GONE);
  }

  @Override
  public void onSoftKeyboardClosed() {
    // Trace: the emoji button clears the flag, the keyboard closes, and the bar stays visible with
    // the panel. After the keyboard button or any keyboard opening, the flag is set, so the next
    // close sets the bar to GONE.
    if (isKeyboardshown) {
      setVisibility(View.GONE);
    }
  }

  /**
   * Hides the keyboard through the focused view's window token. Nothing happens when no view has
   * focus or the input method is not active.
   */
  public void hideKeyboard(Context context) {
    Activity mActivity = null;
    mActivity = (Activity) context;
    if (mActivity != null) {
      InputMethodManager mInputMethodManager =
          (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
      if (mInputMethodManager.isActive() && mActivity.getCurrentFocus() != null) {
        mInputMethodManager.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
      }
    }
  }

  /**
   * Static, so it can be called without an instance.
   */
  public static void showKeyboard(Context context) {
    Activity mActivity = null;
    mActivity = (Activity) context;
    if (mActivity != null) {
      InputMethodManager mInputMethodManager =
          (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
      // Needs a focused view. With none, getCurrentFocus() returns null and this call is skipped.
      if (mActivity.getCurrentFocus() != null) {
        mInputMethodManager.showSoftInputFromInputMethod(mActivity.getCurrentFocus()
            .getWindowToken(), 0);
      }
      // This runs whether or not a view has focus, and it flips the keyboard between shown and
      // hidden.
      mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  /**
   * 得到手机屏幕高度
   */
  public int getScreenHeight() {
    // Set in onFinishInflate; it is 0 before that.
    return height;
  }

  public int getKeyboardhight() {
    return keyboardhight;
  }

  public void setKeyboardhight(int keyboardhight) {
    this.keyboardhight = keyboardhight;
  }


  /**
   * Pager adapter over the given fragment list; getPageTitle returns null, so no page has a title.
   */
  public class MainViewPagerAdapter extends FragmentListAdapter {

    public MainViewPagerAdapter(List<Fragment> list, Context context, FragmentManager fm,
        List<String> mTitles) {
      super(list, context, fm);
    }

    @Override
    public Fragment getItem(int position) {
      // Indexes the inherited list field directly, with no bounds check here.
      return list.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return null;
    }
  }

  /**
   * Checks the event point against the rectangle that starts at the view's on-screen corner, with
   * edges included. For a 50×40 view at (0, 100), y from 100 to 140 passes.
   */
  private boolean inRangeOfView(View view, MotionEvent ev) {
    int[] location = new int[2];
    view.getLocationOnScreen(location);
    int x = location[0];
    int y = location[1];
    if (ev.getX() < x || ev.getX() > (x + view.getWidth()) || ev.getY() < y
        || ev.getY() > (y + view.getHeight())) {
      return false;
    }
    return true;
  }

  public boolean isIssmallfaceshow() {
    return issmallfaceshow;
  }

  public void setIssmallfaceshow(boolean issmallfaceshow) {
    this.issmallfaceshow = issmallfaceshow;
  }
}
