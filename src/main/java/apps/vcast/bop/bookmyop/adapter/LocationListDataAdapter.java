/*
 * Binds LocationData names to location_list_item rows and reports taps through
 * OnItemClickListener. It follows the same scheme as the hospital adapter: itemList holds all
 * locations, and filteritemList is what getItemCount and onBindViewHolder read. The Filter from
 * getFilter matches location names case-insensitively against itemList on a worker thread.
 * publishResults then replaces filteritemList, switches the static recycler_view and view_no_data
 * of HospitalListActivity, and calls notifyDataSetChanged.
 */
package apps.vcast.bop.bookmyop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.vcast.bop.bookmyop.HospitalListActivity;
import apps.vcast.bop.bookmyop.R;
import apps.vcast.bop.bookmyop.model.LocationData;

import java.util.ArrayList;
import java.util.List;

public class LocationListDataAdapter extends RecyclerView.Adapter<LocationListDataAdapter.DataDetailViewHolders> implements Filterable
{

    /**
     * Full list; every filter pass starts from here, so clearing the query brings back all
     * locations.
     */
    private List<LocationData> itemList;
    private Context context;

    private LocationListDataAdapter.OnItemClickListener listener;
    /**
     * Shown rows; at first the same reference as itemList, and replaced only by publishResults.
     */
    private List<LocationData> filteritemList;

    public LocationListDataAdapter(Context context,List<LocationData> itemList,LocationListDataAdapter.OnItemClickListener listener)
    {
        this.itemList=itemList;
        this.context=context;
        this.listener=listener;
        this.filteritemList=itemList;

    }

    @NonNull
    @Override
    public DataDetailViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View layoutView= LayoutInflater.from(parent.getContext()).inflate(R.layout.location_list_item,null);
        return new LocationListDataAdapter.DataDetailViewHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull LocationListDataAdapter.DataDetailViewHolders holder, int position)
    {
        // The position refers to the filtered list, not to itemList.
        final LocationData data=filteritemList.get(position);

        holder.tvLocationName.setText(data.getLocationName());

        // Rebound on every bind so that a recycled holder reports the location it now shows.
        holder.bind(filteritemList.get(position),listener);

    }

    @Override
    public int getItemCount()
    {
        return this.filteritemList.size();
    }
    /**
     * Receives the LocationData of the tapped row.
     */
    public interface OnItemClickListener
    {
        void onItemClick(LocationData locationData);
    }

    /**
     * Holds the row's views, found once when the row is inflated.
     */
    public class DataDetailViewHolders extends RecyclerView.ViewHolder
    {
        TextView tvLocationName;
        ImageView img_btn_choose;
        ProgressBar progressBar;
        public DataDetailViewHolders(View itemView)
        {
            super(itemView);
            tvLocationName=itemView.findViewById(R.id.tv_location_name);
            img_btn_choose = itemView.findViewById(R.id.img_btn_choose) ;
        }

        public void bind(final LocationData locationData, final LocationListDataAdapter.OnItemClickListener listener)
        {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // The reported location is the one captured when this holder was last bound.
                    listener.onItemClick(locationData);
                }
            });


        }
    }

    @Override
    public Filter getFilter()
    {
        return new Filter()
        {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // The query text, for example "nor", to be matched against each location name.
                String charString = charSequence.toString();

                List<LocationData> filtered;
                if (charString.isEmpty())
                {

                    // An empty query returns the full list itself, not a copy.
                    filtered = itemList;
                }
                else
                {

                    ArrayList<LocationData> filteredList = new ArrayList<>();

                    for (LocationData row : itemList)
                    {

                        // match on location name, case-insensitive
                        if (row.getLocationName().toLowerCase().contains(charString.toLowerCase())) {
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
                // When the result is non-empty the list is shown and view_no_data is hidden; when
                // it is empty the no-data view is shown in its place.
                filteritemList = (ArrayList<LocationData>) filterResults.values;
                if (filteritemList.size() > 0) {
                    HospitalListActivity.recycler_view.setVisibility(View.VISIBLE);
                    HospitalListActivity.view_no_data.setVisibility(View.GONE);
                } else {
                    HospitalListActivity.recycler_view.setVisibility(View.GONE);
                    HospitalListActivity.view_no_data.setVisibility(View.VISIBLE);
                }

                // Full refresh, because the filtered rows can differ from the previous ones in any
                // position.
                notifyDataSetChanged();


            }
        };
    }
}
