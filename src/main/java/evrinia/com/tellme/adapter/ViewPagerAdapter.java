/*
 * Feeds a ViewPager from a list of drawable resource ids. instantiateItem builds and attaches an
 * ImageView for a page, and destroyItem detaches it. isViewFromObject matches the two by identity,
 * because the page view itself serves as the key object.
 */
package evrinia.com.tellme.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/** One full-size image page per resource id, in the order given. */
public class ViewPagerAdapter extends PagerAdapter {
    private final Context mContext;
    private final ArrayList<Integer> images;

    public ViewPagerAdapter(Context context, ArrayList<Integer> images) {
        mContext = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        // Reads the list's current size on every call, so the page count follows the list.
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        // CENTER_CROP fills the whole page and trims the overflow instead of leaving bars.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(images.get(position));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
