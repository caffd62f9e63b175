/*
 * Bottom comment bar with a text field, an emoji panel, and image-pick and send buttons, switching
 * between the soft keyboard and the emoji panel. Construction inflates the layout. onFinishInflate
 * registers with a keyboard-state helper on the window's decor view, reads the screen size,
 * injects the annotated views and builds the single-page emoji pager. It also adds a touch
 * listener that lets the text field scroll inside a scrolling parent. Click handlers set the mode
 * flags and call changeLayout or forward to a BtnSendOnclickListener. Keyboard callbacks show the
 * bar and store the keyboard height, or hide the bar unless isKeepShow holds it open. The context
 * must be a BaseBussActivity that is also a FragmentActivity.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.pager.FragmentListAdapter;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.component.NoScrollViewPager;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.Logger;

import io.github.rockerhieu.emojicon.EmojiconsFragment;

import java.util.ArrayList;
import java.util.List;

public class CommentDownKeyboard extends RelativeLayout implements SoftKeyboardStateHelper.SoftKeyboardStateListener {

  /**
   * Filled in by InjectHelper.inject; each onClick value names a handler method on this class.
   */
  @InjectView(id = R.id.input_type_small, onClick = "input_type_small")
  private ImageView input_type_small;

  @InjectView(id = R.id.input_type_keyboard, onClick = "input_type_keyboard")
  private ImageView input_type_keyboard;

  @InjectView(id = R.id.input_type_pic, onClick = "input_type_pic")
  private ImageView input_type_pic;

  @InjectView(id = R.id.et_releasest_status, onClick = "et_releasest_status")
  private EditText et_releasest_status;

  @InjectView(id = R.id.btn_send, onClick = "btn_send")
  private ImageView btn_send;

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

  /**
   * 选图和发送的点击事件
   */
  private BtnSendOnclickListener btnSendOnclickListener;

  /**
   * 点击选图后保持不关闭
   */
  private boolean isKeepShow = false;

  public CommentDownKeyboard(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  public CommentDownKeyboard(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public CommentDownKeyboard(Context context) {
    super(context);
    init(context);
  }

  public boolean isKeepShow() {
    return isKeepShow;
  }

  /**
   * Set this to true before leaving for image selection, so that the keyboard closing does not
   * hide the bar. onSoftKeyboardClosed never resets it, so the caller must set it back to false.
   */
  public void setKeepShow(boolean isKeepShow) {
    this.isKeepShow = isKeepShow;
  }

  private void init(Context context) {
    this.context = context;
    // Inflates the comment bar layout without a parent and adds it here; every injected id below
    // must exist in it.
    addView(View.inflate(context, R.layout.commentup_key_board_layout, null));
  }

  @Override
  protected void onFinishInflate() {
    // Only called when the view is inflated from XML; the context is cast to BaseBussActivity here
    // and to FragmentActivity in initFace.
    super.onFinishInflate();
    initKeyboardHelper();
    // 获取手机的宽度和高度
    DisplayMetrics metric = new DisplayMetrics();
    ((BaseBussActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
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
    // Injection comes first, because initFace and the touch listener both use injected views.
    InjectHelper.inject(this, this);
    initFace();
    et_releasest_status.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (canVerticalScroll(et_releasest_status)) {// 如果输入框可以滚动则让它自己处理触摸

          // Disallow the touch request for parent scroll on touch of child view
          v.getParent().requestDisallowInterceptTouchEvent(true);
          // Releasing on ACTION_UP lets the parent intercept the next gesture again.
          if (event.getAction() == MotionEvent.ACTION_UP) {
            v.getParent().requestDisallowInterceptTouchEvent(false);
          }
        }
        // Returning false still lets the EditText run its own touch handling, so the text scrolls.
        return false;
      }

    });
  }

  private boolean canVerticalScroll(EditText editText) {
    // 滚动的距离
    int scrollY = editText.getScrollY();
    // 控件内容的总高度 （输入框可能一屏显示不全）
    int scrollRange = editText.getLayout().getHeight();
    // 控件实际显示的高度
    int scrollExtent =
        editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
    // 控件可以滚动的总高度
    int scrollDifference = scrollRange - scrollExtent;
    // Text that exactly fills the inner area has nothing to scroll.
    if (scrollDifference == 0) {
      return false;
    }
    // With text 300 px tall in a 180 px inner area the difference is 120, so scrollY 0 passes
    // through 0 < 119. Text 100 px tall gives −80, and scrollY 0 returns false.
    return (scrollY > 0) || (scrollY < scrollDifference - 1);
  }

  /**
   * 初始化faceview
   */
  private void initFace() {
    // The emoji fragment is the pager's only page, managed by the activity's support fragment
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
   * 恢复默认图片
   */
  public void setDefultImg() {
    // Puts the gray picture icon back on the image button.
    input_type_pic.setImageResource(R.drawable.pic_icon_gray);
  }

  /**
   * 显示表情面板的按钮
   */
  public void input_type_small(View v) {
    // Clearing isKeyboardshown first keeps the keyboard-closed callback from hiding the bar while
    // the panel takes the keyboard's place.
    isKeyboardshown = false;
    issmallfaceshow = true;
    changeLayout(1, false);
  }

  public void input_type_keyboard(View v) {
    // Makes the field focusable before the keyboard is requested; this call does not give it
    // focus.
    et_releasest_status.setFocusable(true);
    isKeyboardshown = true;
    issmallfaceshow = false;
    changeLayout(2, true);
  }

  public void input_type_pic(View v) {
    // Does nothing until setBtnSendOnclickListener has supplied a listener; btn_send uses the same
    // guard.
    if (btnSendOnclickListener != null) {
      btnSendOnclickListener.OperateImgOnclick();
    }
  }

  public void btn_send(View v) {
    if (btnSendOnclickListener != null) {
      btnSendOnclickListener.sendMessage();
    }
  }

  public void sendTxtClick(View v) {

  }

  /**
   * 隐藏所有布局
   */
  public void hideAllSelectLoayout() {
    // Hides the emoji panel and the keyboard area, but leaves the bar and its icons untouched.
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
      // isShown is also false when an ancestor is hidden; in that case the panel is left as it is
      // here.
      if (rl_commend_emojy.isShown()) {
        // 隐藏表情布局
        rl_commend_emojy.setVisibility(View.GONE);
      }
      showKeyboard(context);
    } else {
      hideKeyboard(context);
    }
    // Any other type only shows or hides the keyboard.
    switch (type) {

      case 1:
        // 100 ms after the keyboard request, shows the panel and the keyboard icon in place of the
        // emoji icon.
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
        // Restores the emoji icon and hides both panels, the same state onSoftKeyboardOpened sets.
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
    // The panel's parent must be a LinearLayout for the cast. Height is the keyboard height less
    // 25 dp, for example 900 px at density 3 gives 825 px. keyboardhight is 0 until a keyboard has
    // opened or setKeyboardhight is called.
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
    // Any keyboard opening in the window shows the bar and resets it to keyboard mode with the
    // emoji icon.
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
    Logger.error("输入法关闭了" + isKeepShow);
    if (isKeepShow) {// 正在选择照片时，不因键盘关闭而隐藏
      Logger.error("选择照片操作不关闭");
    } else if (isKeyboardshown) {
      setVisibility(View.GONE);
    }
  }

  /**
   * Hides the keyboard through the focused view's window token; with no focus or an inactive input
   * method, nothing happens.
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

  public void showKeyboard(Context context) {
    Activity mActivity = null;
    mActivity = (Activity) context;
    if (mActivity != null) {
      // As in the static version in CommendKeyboard, a missing focused view is skipped.
      try {
        InputMethodManager mInputMethodManager =
            (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focused = mActivity.getCurrentFocus();
        if (focused != null) {
          mInputMethodManager.showSoftInputFromInputMethod(focused.getWindowToken(), 0);
        }
        // Runs whether or not a view has focus, and flips the keyboard's current shown or hidden
        // state.
        mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
      } catch (Exception e) {
        // The exception is printed and swallowed, so changeLayout goes on to post its delayed
        // visibility change.
        e.printStackTrace();
      }

    }
  }

  /**
   * 得到手机屏幕高度
   */
  public int getScreenHeight() {
    // Recorded in onFinishInflate; it is 0 before that.
    return height;
  }

  public int getKeyboardhight() {
    return keyboardhight;
  }

  public void setKeyboardhight(int keyboardhight) {
    this.keyboardhight = keyboardhight;
  }


  /**
   * Pager adapter over the given fragment list; every page title is null.
   */
  public class MainViewPagerAdapter extends FragmentListAdapter {

    public MainViewPagerAdapter(List<Fragment> list, Context context, FragmentManager fm,
        List<String> mTitles) {
      super(list, context, fm);
    }

    @Override
    public Fragment getItem(int position) {
      // Indexes the inherited list field with no bounds check here.
      return list.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return null;
    }
  }

  /**
   * Inclusive rectangle test from the view's on-screen corner. A 50×40 view at (0, 100) accepts x
   * from 0 to 50 and y from 100 to 140.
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

  public EditText getEt_releasest_status() {
    return et_releasest_status;
  }

  public void setEt_releasest_status(EditText et_releasest_status) {
    this.et_releasest_status = et_releasest_status;
  }

  public ImageView getInput_type_pic() {
    return input_type_pic;
  }

  public void setInput_type_pic(ImageView input_type_pic) {
    this.input_type_pic = input_type_pic;
  }

  /**
   * Receives both the image and the send clicks; null turns both clicks into no-ops.
   */
  public void setBtnSendOnclickListener(BtnSendOnclickListener btnSendOnclickListener) {
    this.btnSendOnclickListener = btnSendOnclickListener;
  }

  public void hideOrShowImgBtn(int visibility) {
    // Takes a View visibility constant such as VISIBLE or GONE and applies it to the image button
    // only.
    input_type_pic.setVisibility(visibility);
  }

  /**
   * 点击事件接口
   */
  public interface BtnSendOnclickListener {

    /**
     * 选图按钮的点击事件
     */
    void OperateImgOnclick();

    /**
     * 发送按钮的点击事件
     */
    void sendMessage();
  }

}
