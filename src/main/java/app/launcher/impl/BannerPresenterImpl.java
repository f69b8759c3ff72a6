/*
 * Drives a three-page image guide in a ViewPager with a row of indicator dots. start builds the
 * pages, then the dots, then wires up the pager, and the dot step reads the page list, so that
 * order must hold. The page-change listener shares currentPosition and hasScrolled with the
 * presenter. It uses them to move the selected dot and to decide when to call skip: after an
 * overscroll on the last page, or after a tap on it. Exceptions during setup and during page
 * selection are caught and printed rather than passed on.
 */
package app.launcher.impl;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.common.adapter.ImagePagerAdapter;
import app.launcher.contract.BannerPresenter;
import app.launcher.contract.BannerView;

import com.almeto.lps_client_patriarch.R;
import com.almeto.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class BannerPresenterImpl implements BannerPresenter {

    /**
     * Built once in start; its size sets the dot count and the last index used by both skip
     * triggers.
     */
    private List<ImageView> pageImages;
    /**
     * Index of the dot currently drawn as selected; onPageSelected updates it so the next
     * selection knows which dot to clear.
     */
    private int currentPosition = 0;
    private int selectedIndicatorRes;//选中圆圈
    private int unselectedIndicatorRes;//未选中圆圈
    private Context context;
    private BannerView listener;
    /**
     * False only from the start of a drag until the pager next settles or goes idle; reaching idle
     * on the last page while it is still false triggers skip.
     */
    private boolean hasScrolled = false;
    private LinearLayout indicatorLayout;
    private ViewPager viewPager;

    /**
     * Only stores the views passed in; nothing is built until start runs.
     */
    public BannerPresenterImpl(Context context, BannerView listener, LinearLayout indicatorLayout, ViewPager viewPager) {
        this.context = context;
        this.listener = listener;
        this.indicatorLayout = indicatorLayout;
        this.viewPager = viewPager;
    }

    @Override
    public void start() {
        try {
            selectedIndicatorRes = R.mipmap.guide_point_selected;
            unselectedIndicatorRes = R.mipmap.guide_point_unselected;
            pageImages = createPages(context);
            // Must follow createPages, because buildIndicators reads pageImages.size() and would
            // fail on a null list.
            buildIndicators();
            // 页面事件监听
            setupViewPager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建指示器
     */
    private void buildIndicators() {
        // With fewer than two pages no dots are drawn, and the layout height is set to 0 so it
        // takes no space.
        if (pageImages.size() < 2) {
            indicatorLayout.removeAllViews();
            indicatorLayout.getLayoutParams().height = 0;
        } else {
            indicatorLayout.removeAllViews();
            // 指示器小圆点的尺寸
            int indicatorDotSize = (int) (indicatorLayout.getLayoutParams().height * 0.7);
            // 指示器小圆点的水平间距
            int indicatorDotHorizontalMargin = (int) (indicatorLayout.getLayoutParams().height * 0.2);
            // 指示器小圆点布局参数
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorDotSize, indicatorDotSize);
            // Dots scale with the layout height: a 40 px tall layout gives 28 px dots with 8 px on
            // each side, so each dot spans 44 px across.
            params.setMargins(indicatorDotHorizontalMargin, 0, indicatorDotHorizontalMargin, 0);
            // 创建指示器小圆点
            for (int i = 0; i < pageImages.size(); i++) {
                View dot = new View(context);
                dot.setLayoutParams(params);
                //默认都设置为未选中
                dot.setBackgroundResource(unselectedIndicatorRes);
                // Children are added in page order, so child i is the dot for page i, which
                // onPageSelected relies on.
                indicatorLayout.addView(dot);
            }
            //设置默认选中第一个页面
            final View indicatorView = indicatorLayout.getChildAt(0);
            // Matches the initial currentPosition of 0, keeping the first dot and the first page
            // in step.
            indicatorView.setBackgroundResource(selectedIndicatorRes);
        }
    }

    /**
     * viewpager页面的监听事件
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                //viewpager滚到一页就停在那里了
                case ViewPager.SCROLL_STATE_IDLE:
                    //判断是否在最后一页且最后一页已经处于停止状态
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !hasScrolled) {
                        // Reached when a drag on the last page returns straight to idle with no
                        // settling phase, that is, when the user pulls past the end. A drag that
                        // changes pages or snaps back passes through SETTLING, which sets
                        // hasScrolled and blocks this call.
                        skip();
                    }
                    // Set after the check, so a later idle without a fresh drag cannot trigger
                    // skip again.
                    hasScrolled = true;
                    break;
                // 正在拖动
                case ViewPager.SCROLL_STATE_DRAGGING:
                    // A new drag re-arms the last-page check.
                    hasScrolled = false;
                    break;
                // 正在自动滑向目标页
                case ViewPager.SCROLL_STATE_SETTLING:
                    hasScrolled = true;
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * 页面选中事件监听
         * @param position 当前页面的position
         */
        @Override
        public void onPageSelected(int position) {
            try {
                // 获取第'currentPosition'个指示点
                View oldIndicatorDot = indicatorLayout.getChildAt(currentPosition);
                // Clears the previous dot using currentPosition before that value is overwritten
                // below.
                oldIndicatorDot.setEnabled(false);
                oldIndicatorDot.setBackgroundResource(unselectedIndicatorRes);
                // 获取第'position'个指示点
                View currentIndicatorDot = indicatorLayout.getChildAt(position);
                currentIndicatorDot.setEnabled(true);
                currentIndicatorDot.setBackgroundResource(selectedIndicatorRes);

                // Stored only after both dots are updated, so the next selection clears this dot.
                currentPosition = position;

                // The indicator is hidden on every page except the last, where it is shown again
                // below.
                listener.setIndicatorVisibility(View.INVISIBLE);
                // With three pages this is position 2; each time it is reached, a new click
                // listener replaces any earlier one on that ImageView.
                if (position == pageImages.size() - 1) {
                    // 进入了最后一页
                    final ImageView lastPage = pageImages.get(pageImages.size() - 1);
                    listener.setIndicatorVisibility(View.VISIBLE);
                    // 点击最后一页时跳过
                    lastPage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            skip();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置viewpager
     */
    private void setupViewPager() {
        viewPager.setCurrentItem(0);
        ImagePagerAdapter adapter = new ImagePagerAdapter(pageImages);
        viewPager.setAdapter(adapter);
        // The listener is added here on every start, so calling start twice would attach two
        // listeners and double each callback.
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // Writes "true" under the "login_info" and "isLogin" names as soon as the guide is set up,
        // before any page is viewed.
        PreferenceUtil.putPreference(context, "login_info", "true", "isLogin");
    }

    /**
     * 创建引导页
     *
     * @param context 上下文
     * @return 引导页数据列表
     */
    private List<ImageView> createPages(Context context) {
        // Each drawable becomes one full-size ImageView showing it as background, in array order,
        // which is also the page order.
        List<ImageView> pages = new ArrayList<>();
        //引导页图片集合
        int[] pageImageresIds = new int[]{R.drawable.guide_page_one, R.drawable.guide_page_two, R.drawable.guide_page_three};
        // 创建引导页
        for (int i = 0; i < pageImageresIds.length; i++) {
            // 当前引导页的图片
            int pageImageId = pageImageresIds[i];
            //参数设置
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView currentPage = new ImageView(context);
            //设置图片填充整个imageview
            currentPage.setScaleType(ImageView.ScaleType.FIT_XY);
            // 设置当前引导页布局参数
            currentPage.setLayoutParams(mParams);
            // 设置当前引导页背景图片
            currentPage.setBackgroundResource(pageImageId);
            // 添加当前引导页到集合中
            pages.add(currentPage);
        }
        return pages;
    }

    /**
     * 跳过
     */
    public void skip() {

    }
}
