/*
 * Binds each HospitalData to a hospital_list_item row: name, category and address go into text
 * views, and the image is loaded with Glide from Config.IMAGE_URL_HOSPITAL plus the hospital id
 * and ".png". Two lists are kept: itemList holds every hospital, and filteritemList holds the rows
 * shown, which drive getItemCount and onBindViewHolder. The Filter from getFilter matches names
 * against itemList off the UI thread, then publishResults swaps filteritemList, switches
 * HospitalListActivity's static recycler_view and view_no_data, and refreshes. Row taps reach the
 * OnItemClickListener through the holder's bind.
 */
package apps.vcast.bop.bookmyop.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import apps.vcast.bop.bookmyop.HospitalListActivity;
import apps.vcast.bop.bookmyop.R;
import apps.vcast.bop.bookmyop.model.HospitalData;
import apps.vcast.bop.bookmyop.utilities.Config;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for the hospital list, filterable by hospital name.
 */
public class HospitalListDataAdapter extends RecyclerView.Adapter<HospitalListDataAdapter.DataDetailViewHolders> implements Filterable {

    /**
     * Complete list; every filter pass scans this one, so a new query narrows from all hospitals,
     * not from the previous result.
     */
    private List<HospitalData> itemList;
    private Context context;

    private OnItemClickListener listener;
    /**
     * Rows currently shown; starts as the same reference as itemList and is replaced only in
     * publishResults.
     */
    private List<HospitalData> filteritemList;


    /**
     * Receives the HospitalData of the tapped row, as captured at bind time.
     */
    public interface OnItemClickListener {
        void onItemClick(HospitalData hospitalData);
    }

    public HospitalListDataAdapter(Context context, List<HospitalData> itemList, OnItemClickListener listener) {
        this.itemList = itemList;
        this.context = context;
        this.listener = listener;
        this.filteritemList = itemList;

    }


    @Override
    public DataDetailViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hospital_list_item, null);
        return new DataDetailViewHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(DataDetailViewHolders holder, int position) {

        // The position indexes filteritemList, so after filtering it may not match the hospital's
        // place in itemList.
        final HospitalData data = filteritemList.get(position);


        holder.hospitalName.setText(data.getHospitalName());
        holder.hospitalCategory.setText(data.getHospitalCategory());
        holder.hospitalAddress.setText(data.getHospitalAddress());

        // For a hospital id of "12" this gives IMAGE_URL_HOSPITAL followed by "12.png".
        String image_url = Config.IMAGE_URL_HOSPITAL +  data.getHospitalId() + ".png";
        System.out.println("hhghg"+image_url);

        // Both callbacks hide the progress bar, so it goes away on failure as well as on success;
        // returning false leaves Glide to set the drawable or the error state on the ImageView
        // itself.
        Glide.with(context).load(image_url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }

        }).placeholder(R.drawable.hospital_card).into(holder.hospitalImage);
        // Rebinding on every call matters because holders are recycled; without it a reused row
        // would report the hospital it showed before.
        holder.bind(filteritemList.get(position), listener);

    }

    @Override
    public int getItemCount() {
        return this.filteritemList.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding only sets values.
     */
    public class DataDetailViewHolders extends RecyclerView.ViewHolder {
        TextView hospitalName, hospitalCategory, hospitalAddress;
        ImageView hospitalImage;
        ProgressBar progressBar;

        public DataDetailViewHolders(View itemView) {
            super(itemView);
            hospitalName = itemView.findViewById(R.id.hospital_name);
            hospitalCategory = itemView.findViewById(R.id.hospital_category);
            hospitalAddress = itemView.findViewById(R.id.hospital_address);
            hospitalImage = itemView.findViewById(R.id.hospital_image);
            progressBar = itemView.findViewById(R.id.progress_bar);

        }

        /**
         * The listener is captured together with this row's data, so a click reports the hospital
         * bound last.
         */
        public void bind(final HospitalData hospitalData, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(hospitalData);
                }
            });
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();

                List<HospitalData> filtered;
                // An empty query restores the full list instead of matching every name.
                if (charString.isEmpty()) {
                    filtered = itemList;
                } else {
                    ArrayList<HospitalData> filteredList = new ArrayList<>();
                    for (HospitalData row : itemList) {
                        // Case-insensitive substring match: the query "care" matches "City Care
                        // Hospital".
                        if (row.getHospitalName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    filtered = filteredList;
                }

                // Built in a local list on the worker thread; the adapter's list changes only in
                // publishResults, on the UI thread.
                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Non-empty results show the list and hide view_no_data; an empty result does the
                // reverse.
                filteritemList = (ArrayList<HospitalData>) filterResults.values;
                if (filteritemList.size() > 0) {
                    HospitalListActivity.recycler_view.setVisibility(View.VISIBLE);
                    HospitalListActivity.view_no_data.setVisibility(View.GONE);
                } else {
                    HospitalListActivity.recycler_view.setVisibility(View.GONE);
                    HospitalListActivity.view_no_data.setVisibility(View.VISIBLE);
                }

                // A full refresh is used because the new list can differ from the old one in any
                // row.
                notifyDataSetChanged();
            }
        };
    }
}
