/*
 * Pages banner images through a ViewPager, one inflated ImageView page per BannerImage, and
 * pageType picks how each image URL is built. "home" pages join each item's own base URL with its
 * image name, and "SubCategory" pages join the app's shared base with "/api/public/images/" and
 * the image name. Each page view is both added to the container and returned as the page key, and
 * destroyItem removes that same view.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import app.model.BannerImage;

import com.tortator.Util.AppUtils;
import com.tortator.buffhealth.R;

import java.util.ArrayList;

public class HomeImagePagerAdapter extends PagerAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<BannerImage> items;
    String pageType = "";

    public HomeImagePagerAdapter(Context context, String pageType, ArrayList items) {
        this.context = context;
        this.pageType = pageType;
        this.items = items;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // Only the two known page types report the list size, so any other pageType yields zero
        // pages; a null pageType throws NullPointerException here.
        if (pageType.equals("home"))
            return items.size();
        else if (pageType.equals("SubCategory"))
            return items.size();
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key that instantiateItem returns is the page view itself, so identity is enough to
        // match a view to its page.
        return (view == object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The layout is inflated with no parent and added to the container by hand below, which is
        // what the ViewPager expects from instantiateItem.
        View viewLayout = inflater.inflate(R.layout.home_vp_images, null);

        ImageView imageView = viewLayout.findViewById(R.id.imageView);

        if (pageType.equals("home")) {
            imageView.setBackgroundColor(context.getResources().getColor(R.color.dimgrey));
            try {
                // Home images carry their own base URL
                Glide.with(context).load(items.get(position).getBaseUrl() + items.get(position).getImage()).into(imageView);
            } catch (Exception e) {
                // A failed home image load is only logged, leaving the page with its grey
                // background.
                e.printStackTrace();
            }
        } else if (pageType.equals("SubCategory")) {
            imageView.setBackgroundColor(context.getResources().getColor(R.color.dimgrey));
            Glide.with(context).load(AppUtils.BASE_URL + "/api/public/images/" + items.get(position).getImage()).into(imageView);
        }

        container.addView(viewLayout);
        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object passed in is the view that instantiateItem returned, so removing it undoes
        // that addView.
        container.removeView((View) object);
    }
}
