/*
 * Draws a bottom tab bar by hand and swaps fragments inside a container when a tab is tapped.
 * Callers chain addTab, setContainerId, setDefaultIndex and setTextColors, then call build, which
 * loads both icons per tab, creates each fragment through its no-argument constructor and shows
 * the default tab. onLayout recomputes icon rectangles and text positions from the current size,
 * and onDraw paints the border, icons and titles using selectedIndex. A tap selects a tab only
 * when press and release land on the same tab.
 */
package com.almeto.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * app页面底部的标签栏
 */
public class BottomBar extends View
{

    /**
     * 所有fragment的class
     */
    private List<Class> fragmentClasses = new ArrayList<Class>();

    /**
     * 所有的标题
     */
    private List<String> titles = new ArrayList<String>();

    /**
     * 标签栏每项的未选中的图标id
     */
    private List<Integer> iconResIds = new ArrayList<Integer>();

    /**
     * 标签栏每项的选中的图标id
     */
    private List<Integer> selectedIconResIds = new ArrayList<Integer>();

    /**
     * 展示所有的fragment的instance的list
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * 页面刷新使用的painter
     */
    private Paint paint = new Paint();

    /**
     * 所有的未选中的图片bitmap
     */
    private List<Bitmap> normalBitmaps = new ArrayList<Bitmap>();

    /**
     * 所有的选中的图标bitmap
     */
    private List<Bitmap> selectedBitmaps = new ArrayList<Bitmap>();

    /**
     * 所有的图标的rect
     */
    private List<Rect> iconRects = new ArrayList<Rect>();

    /**
     * 展示fragment的布局容器
     */
    private int containerId;

    /**
     * 文本未选中的颜色
     */
    private int normalTextColor = Color.parseColor("#999999");

    /**
     * 文本选中的颜色
     */
    private int selectedTextColor = Color.parseColor("#ff5d5e");
    /**
     * 默认选中的标签
     */
    private int defaultIndex;

    /**
     * 当前选中的标签
     */
    private int selectedIndex;

    /**
     * 总共的标签数量
     */
    private int tabCount;

    /**
     * 每一项标签的宽度，等宽等高
     */
    private int tabWidth;

    /**
     * 文本的大小
     */
    private int textSize = 12;

    /**
     * 文本y方向上的位置
     */
    private int textY;

    /**
     * 图标距离顶部的间距
     */
    private int topMargin = 20;

    /**
     * 图标的高度
     */
    private int iconHeight = 20;

    /**
     * 图标距离文本的距离
     */
    private int gap = 5;

    /**
     * 所有文本x开始点的位置集合
     */
    private List<Integer> textXs = new ArrayList<Integer>();

    /**
     * 展示的fragment
     */
    private Fragment currentFragment;

    /**
     * 页面中按下标签的index
     */
    int pressedIndex = -1;

    public BottomBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Kept for resources and for the FragmentActivity cast in selectTab, so it must be a
        // FragmentActivity.
        this.context = context;
    }

    private Context context;

    /**
     * 加载bitmap
     */
    private Bitmap loadBitmap(int resId)
    {
        // The resource must be a bitmap drawable; any other drawable type fails this cast with
        // ClassCastException.
        BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(resId);
        return drawable.getBitmap();
    }

    /**
     * 判断按下x点所在的tab
     */
    private int getTabIndex(int x)
    {
        // Valid only after calculateLayout has set tabWidth. Example: width 1080 with 4 tabs gives
        // 270, so x=600 maps to tab 2; integer division maps x=-100 to tab 0. The pixels left over
        // when the width is no multiple of the tab count belong to the last tab.
        return Math.min(x / tabWidth, tabCount - 1);
    }

    /**
     * 设置展示fragment的id
     */
    public BottomBar setContainerId(int id)
    {
        // Layout id that selectTab adds fragments to; set it before build, which adds the default
        // tab's fragment.
        this.containerId = id;
        return this;
    }

    /**
     *
     * 设置默认的展示
     *
     */
    public BottomBar setDefaultIndex(int index)
    {
        // Read only by build, so it must be set before build to take effect.
        this.defaultIndex = index;
        return this;
    }

    /**
     * 选择某一项
     */
    protected void selectTab(int index)
    {
        Fragment fragment = fragments.get(index);
        int containerId = this.containerId;
        if (fragment != null)
        {
            FragmentTransaction fragmentTransaction =
                    ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            // A fragment is added on its first selection and only hidden or shown afterwards, so
            // it keeps its view while other tabs are shown.
            if (fragment.isAdded())
            {
                if (currentFragment != null)
                {
                    fragmentTransaction.hide(currentFragment);
                    fragmentTransaction.show(fragment);
                }
                else
                {
                    fragmentTransaction.show(fragment);
                }
            }
            else
            {
                if (currentFragment != null)
                {
                    fragmentTransaction.hide(currentFragment);
                    fragmentTransaction.add(containerId, fragment);
                }
                else
                {
                    fragmentTransaction.add(containerId, fragment);
                }
            }
            currentFragment = fragment;
            fragmentTransaction.commit();
        }
    }

    // 计算dp
    private int dpToPx(float dp)
    {
        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.5, 2.5 dp is
        // 3.75 + 0.5 = 4.25, so 4 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // 绘制边框
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
        paint.setColor(Color.parseColor("#cccccc"));
        canvas.drawLine(0, 0, getWidth(), 1, paint);

        if (tabCount == 0)
        {
            return;
        }

        // 绘制图标
        paint.setAntiAlias(false);
        // Each icon is scaled from its full bitmap size into the rect set by calculateLayout.
        for (int i = 0; i < tabCount; i++)
        {
            Bitmap bitmap = null;
            if (i == selectedIndex)
            {
                bitmap = selectedBitmaps.get(i);
            }
            else
            {
                bitmap = normalBitmaps.get(i);
            }

            Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Rect dst = iconRects.get(i);
            canvas.drawBitmap(bitmap, src, dst, paint);
        }

        // 绘制文本
        paint.setAntiAlias(true);
        for (int i = 0; i < tabCount; i++)
        {
            String title = titles.get(i);
            if (i == selectedIndex)
            {
                paint.setColor(selectedTextColor);
            }
            else
            {
                paint.setColor(normalTextColor);
            }

            // textXs holds each title's start x and textY the shared baseline, both from
            // calculateLayout.
            canvas.drawText(title, textXs.get(i), textY, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        calculateLayout();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                // Remember the tab under the finger; selection waits for the matching release.
                pressedIndex = getTabIndex((int) event.getX());
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                // 按在屏幕区域之外
                if (event.getY() < 0)
                {
                    // A release above the bar is ignored, and pressedIndex keeps its value.
                    return true;
                }
                // Example with 270-px tabs: down at x=300 and up at x=500 both map to tab 1, so it
                // is selected; up at x=560 maps to tab 2, so nothing changes.
                if (pressedIndex == getTabIndex((int) event.getX()))
                {
                    selectTab(pressedIndex);
                    selectedIndex = pressedIndex;
                    invalidate();
                }
                pressedIndex = -1;
                break;
            }
        }

        // Returning true for every event keeps the rest of the gesture coming to this view, which
        // the ACTION_UP handling needs.
        return true;
    }

    private void calculateLayout()
    {
        // The layout needs at least one tab, because it measures titles.get(0) and
        // normalBitmaps.get(0).
        if (tabCount == 0)
        {
            return;
        }
        // 计算iconRect
        tabWidth = getWidth() / tabCount;
        int height = getHeight();
        int topMarginHeight = dpToPx(topMargin);
        int iconHeightPx = dpToPx(iconHeight);
        int gapWidth = dpToPx(gap / 2f);
        int textHeight = dpToPx(textSize);
        // The text size is set in pixels from 12 dp; textHeight is then replaced by the measured
        // height of the first title.
        paint.setTextSize(textHeight);
        Rect rect = new Rect();
        paint.getTextBounds(titles.get(0), 0, titles.get(0).length(), rect);
        textHeight = rect.height();

        Bitmap sampleBitmap = normalBitmaps.get(0);
        // Centres icon, gap and text as one block, using the first bitmap's height and first
        // title's height for all tabs. Example: height 150, bitmap 60, gap 8, text 27 give startY
        // (150-60-8-27)/2 = 27 and baseline textY 123.
        int startY = (height - sampleBitmap.getHeight() - gapWidth - textHeight) / 2;
        textY = height - startY;
        // All icons use the first bitmap's width for centring: tabWidth 270 and width 60 give
        // padding 105.
        int imagePadding = (tabWidth - sampleBitmap.getWidth()) / 2;
        for (int i = 0; i < tabCount; i++)
        {
            int x = tabWidth * i + imagePadding;
            Rect iconRect = iconRects.get(i);
            Bitmap bitmap = normalBitmaps.get(i);
            iconRect.left = x;
            iconRect.top = startY;
            iconRect.right = x + bitmap.getWidth();
            // Each rect's width follows its own bitmap, but its height is always iconHeight
            // converted to pixels.
            iconRect.bottom = startY + iconHeightPx;
        }
        // 计算文本
        textXs.clear();
        for (int i = 0; i < tabCount; i++)
        {
            String title = titles.get(i);
            paint.getTextBounds(title, 0, title.length(), rect);
            // Centres each title by its measured width: a 90-px title in tab 1 of 270-px tabs
            // starts at 270 + 90 = 360.
            int startX = tabWidth * i + (tabWidth - rect.width()) / 2;
            textXs.add(startX);
        }
    }

    /**
     * 设置文本颜色
     */
    public BottomBar setTextColors(String normal, String selected)
    {
        // Color.parseColor throws IllegalArgumentException on an unknown colour string; if only
        // the second string fails, the normal colour has already changed.
        this.normalTextColor = Color.parseColor(normal);
        this.selectedTextColor = Color.parseColor(selected);
        return this;
    }

    /**
     * 添加一个tab
     */
    public BottomBar addTab(Class fragment, String title, int iconResId, int selectedIconResId)
    {
        // Appends to four parallel lists kept at the same index per tab; nothing is loaded until
        // build.
        fragmentClasses.add(fragment);
        titles.add(title);
        iconResIds.add(iconResId);
        selectedIconResIds.add(selectedIconResId);
        return this;
    }

    /**
     * 获取某一项的fragment
     */
    public Fragment getFragment(int index)
    {
        return fragments.get(index);
    }

    /**
     * 构建了
     */
    public void build()
    {
        // tabCount comes from the classes, while fragments gets an entry only when newInstance
        // succeeds; a failure is printed and skipped.
        tabCount = fragmentClasses.size();
        for (int i = 0; i < tabCount; i++)
        {
            Integer iconId = iconResIds.get(i);
            Bitmap iconBitmap = loadBitmap(iconId);
            normalBitmaps.add(iconBitmap);
            iconId = selectedIconResIds.get(i);
            iconBitmap = loadBitmap(iconId);
            selectedBitmaps.add(iconBitmap);
            Rect rect = new Rect();
            iconRects.add(rect);
            Class fragmentClass = fragmentClasses.get(i);
            try
            {
                Fragment fragmnet = (Fragment) fragmentClass.newInstance();
                fragments.add(fragmnet);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        selectedIndex = defaultIndex;
        // selectedIndex is set first so the redraw requested next highlights the default tab.
        selectTab(selectedIndex);
        invalidate();
    }
}
