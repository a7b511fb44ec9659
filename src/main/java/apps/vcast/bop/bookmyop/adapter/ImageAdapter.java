/*
 * Feeds a ViewPager with one page per AdvertisementData. Each page shows the image from
 * Config.IMAGE_URL_ADVERTISE plus the item's file name. A button opens
 * AdvertisementDetailsActivity with the whole object passed as the "AdvertisementData" extra. The
 * page key is the inflated view itself: instantiateItem adds it to the container, and destroyItem
 * removes it. Because getItemPosition always returns POSITION_NONE, updateAdvertisementDataList
 * makes the pager rebuild the pages it shows.
 */
package apps.vcast.bop.bookmyop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import apps.vcast.bop.bookmyop.AdvertisementDetailsActivity;
import apps.vcast.bop.bookmyop.R;
import apps.vcast.bop.bookmyop.model.AdvertisementData;
import apps.vcast.bop.bookmyop.utilities.Config;

import com.bumptech.glide.Glide;

import java.util.List;

public class ImageAdapter extends PagerAdapter {

    private Context context;
    private List<AdvertisementData> advertisementDataList;

    public ImageAdapter(Context context, List<AdvertisementData> advertisementDataList) {
        this.context = context;
        this.advertisementDataList = advertisementDataList;
    }

    @Override
    public int getCount() {
        return advertisementDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container explicitly further
        // down.
        View view = LayoutInflater.from(context).inflate(R.layout.item_image, container, false);
        ImageView imageView = view.findViewById(R.id.imageView);
        Button buttonDetail = view.findViewById(R.id.buttonDetail);
        AdvertisementData advertisementData = advertisementDataList.get(position);
        // A file value of "a.jpg" gives IMAGE_URL_ADVERTISE followed by "a.jpg".
        String image_ads = Config.IMAGE_URL_ADVERTISE +advertisementData.getFile();
        System.out.println("ndnnd"+image_ads);
        Glide.with(context).load(image_ads).into(imageView);

        buttonDetail.setOnClickListener(v -> {
            // Handle button click event and navigate to another activity
            Intent intent = new Intent(context, AdvertisementDetailsActivity.class);
            // This works because AdvertisementData is Parcelable, along with its nested lists.
            intent.putExtra("AdvertisementData", advertisementData);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the context is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });

        // The pager expects the page to be in the container before instantiateItem returns.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object here is the view returned by instantiateItem.
        container.removeView((View) object);
    }

    /**
     * Every page is treated as changed, so notifyDataSetChanged rebuilds the shown pages from the
     * current list.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * The list is held by reference, so later changes the caller makes to it show up on the next
     * rebuild.
     */
    public void updateAdvertisementDataList(List<AdvertisementData> advertisementDataList) {
        this.advertisementDataList = advertisementDataList;
        notifyDataSetChanged();
    }
}
