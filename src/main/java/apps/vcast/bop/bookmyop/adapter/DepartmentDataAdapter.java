/*
 * Lists hospital departments as tiles with an image, a name and a check mark on one chosen
 * department, and filters them by department name. The mark is stored as a full-list index. Each
 * bind finds the row's item in itemList with indexOf and compares the result with that index, so
 * the mark stays with the department when a search changes the shown positions. A row tap notifies
 * the caller's listener and then calls setSelectedPosition, which redraws every row.
 */
package apps.vcast.bop.bookmyop.adapter;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.vcast.bop.bookmyop.R;
import apps.vcast.bop.bookmyop.model.CategoriesData;
import apps.vcast.bop.bookmyop.utilities.Config;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class DepartmentDataAdapter extends RecyclerView.Adapter<DepartmentDataAdapter.DataDetailViewHolders> implements Filterable {
    private List<CategoriesData> itemList;
    private List<CategoriesData> filteritemList;
    private Context context;
    private OnItemClickListener listener;
    /**
     * This is an index into itemList, the full list, so a search keeps the mark on the chosen
     * department. It starts at 0, so the first row is marked before any tap.
     */
    private int selectedPosition = 0;


    public interface OnItemClickListener {
        void onItemClick(CategoriesData item);
    }
    public DepartmentDataAdapter(Context context, List<CategoriesData> itemList, OnItemClickListener listener) {
        this.itemList = itemList;
        this.context = context;
        this.listener = listener;
        this.filteritemList = itemList;
    }
    @NonNull
    @Override
    public DataDetailViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_list_item, null);

        return new DataDetailViewHolders(layoutView);
    }

    @Override
    public void onBindViewHolder( DataDetailViewHolders holder, int position) {
        // position indexes the filtered list; the mark check below converts the item back to its
        // full-list index.
        CategoriesData data = filteritemList.get(position);

        holder.tvCategoryName.setText(data.getDepartmentName());
        // The image URL is the configured department base URL plus the item's image name, joined
        // with no separator.
        String imageUrl = Config.IMAGE_URL_DEPARTMENTS+data.getDepartmentImage();

        // indexOf matches with equals and returns the first hit, so if two entries are equal, only
        // the first of them can carry the mark.
        if (itemList.indexOf(data) == selectedPosition) {
            holder.img_selected_item.setVisibility(View.VISIBLE);
        } else {
            holder.img_selected_item.setVisibility(View.GONE);
        }

        // Both callbacks only hide the spinner and return false, so Glide still applies the loaded
        // image or its own failure handling. The placeholder shows until then.
        Glide.with(context)
                .load(imageUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        // Handle failure
                        holder.progressBar.setVisibility(View.GONE); // Hide ProgressBar
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Handle success
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                . placeholder(R.drawable.doctor_booking) // Placeholder image
                .into(holder.categoryImage);
        // The click is rebound on every bind, so a recycled holder reports the department it
        // currently shows.
        holder.bind(filteritemList.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return filteritemList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String searchString = charSequence.toString();

                List<CategoriesData> filtered;
                if (searchString.isEmpty()) {
                    // An empty query returns the full list object itself.
                    filtered = itemList;
                } else {
                    List<CategoriesData> tempFilteredList = new ArrayList<>();

                    // Each department is kept if its name contains the query, ignoring case; for
                    // example, "card" keeps "Cardiology".
                    for (CategoriesData model : itemList) {

                        // search by department name
                        if (model.getDepartmentName().toLowerCase().contains(searchString.toLowerCase())) {

                            tempFilteredList.add(model);
                        }
                    }

                    filtered = tempFilteredList;
                }

                // Built in a local list on the worker thread; the adapter's list changes only in
                // publishResults, on the UI thread.
                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Unlike the two other adapters, this one toggles no empty-state view: zero
                // matches just leave an empty list on screen.
                filteritemList = (ArrayList<CategoriesData>) filterResults.values;


                notifyDataSetChanged();

            }
        };
    }

    public class DataDetailViewHolders extends RecyclerView.ViewHolder  {
        TextView tvCategoryName;
        ImageView categoryImage;
        ImageView img_selected_item;
        ProgressBar progressBar;

        public DataDetailViewHolders(View itemView) {
            super(itemView);
            tvCategoryName = itemView.findViewById(R.id.tv_category_name);
            categoryImage = itemView.findViewById(R.id.category_image);
            progressBar = itemView.findViewById(R.id.progress_bar);
            img_selected_item = itemView.findViewById(R.id.img_selected_item);
        }

        /**
         * The listener runs before the mark moves.
         */
        public void bind(final CategoriesData categoriesData, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(categoriesData);
                    // The index comes from itemList, not from the adapter position, so it still
                    // identifies the same department after the filter changes.
                    setSelectedPosition(itemList.indexOf(categoriesData));
                }
            });
        }
    }
    /**
     * Takes a full-list index. Every row is redrawn because the shown positions of the old and new
     * marked rows are not tracked.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }
}
