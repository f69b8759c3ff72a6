/*
 * Serves a fixed list of ready-made views as ViewPager pages. instantiateItem adds the view for a
 * position to the container and returns that same view as the page key, destroyItem removes it
 * again, and isViewFromObject compares the two by identity.
 */
package app.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页图片、广告页的适配器
 */
public class ImagePagerAdapter extends PagerAdapter {

    private List<? extends View> images;

    public ImagePagerAdapter(List<? extends View> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View image = images.get(position);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
