/*
 * Lists doctors with a photo, name and designation, lets the user search them by name, and starts
 * a booking from a button on each row. The shown list starts as the same object as the full list
 * and is replaced by each filter result on the UI thread. A row has two click paths: a tap on the
 * row goes to the caller's OnItemClickListener, and the Book Now button opens TokenSelectActivity
 * directly with the doctor's ids. After filtering, HospitalListActivity's static list and no-data
 * views are switched according to whether anything matched.
 */
package apps.vcast.bop.bookmyop.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.vcast.bop.bookmyop.HospitalListActivity;
import apps.vcast.bop.bookmyop.R;
import apps.vcast.bop.bookmyop.TokenSelectActivity;
import apps.vcast.bop.bookmyop.model.DoctorData;
import apps.vcast.bop.bookmyop.utilities.Config;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class DoctorListDataAdapter extends RecyclerView.Adapter<DoctorListDataAdapter.DataDetailViewHolders> implements Filterable {
    /**
     * All doctors as given; every search starts from this list.
     */
    private List<DoctorData> itemList;
    /**
     * Doctors currently shown; the positions passed to onBindViewHolder index into this list.
     */
    private List<DoctorData> filteritemList;
    private Context context;
    private OnItemClickListener listener;
    public interface OnItemClickListener{
        void onItemClick(DoctorData doctorData);

    }
    public DoctorListDataAdapter(Context context, List<DoctorData> itemList, OnItemClickListener listener) {
        this.itemList = itemList;
        this.context = context;
        this.listener = listener;
        filteritemList = itemList;
    }
    @NonNull
    @Override
    public DataDetailViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.doctor_list_item, null);
        return new DataDetailViewHolders(layoutView);
    }

    @Override
    public void onBindViewHolder( DataDetailViewHolders holder, int position) {
        // Declared final so the button listener below captures the doctor for this particular
        // bind.
        final DoctorData data = filteritemList.get(position);

        holder.tv_doctor_name.setText(data.getDoctorName());
        holder.tv_doctor_specialisation.setText(data.getDesignationName());

        // The photo is fetched by the doctor's getId value with a .png suffix under the configured
        // base URL, not by getDoctorId.
        String image_url = Config.IMAGE_URL_DOCTORS+data.getId()+".png";

                // Both callbacks hide the spinner and return false, so Glide continues its normal
                // handling. The placeholder profile image shows until the load ends.
                Glide.with(context).load(image_url)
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
                        . placeholder(R.drawable.doctor_profile_new) // Placeholder image
                        .into(holder.doctor_image);


        holder.btn_book_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When there is no context, a tap does nothing.
                if (context != null) {
                    Intent bookingIntent = new Intent(context, TokenSelectActivity.class);
                    // The new-task flag lets the start succeed even when context is not an
                    // Activity.
                    bookingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Two different ids are sent: doctor_id comes from getDoctorId, and
                    // doctor_image_id comes from getId, which is the id used for the photo URL
                    // above. have_op_number is passed through as the doctor's own string.
                    Bundle args = new Bundle();
                    args.putString("doctor_id", data.getDoctorId());
                    args.putString("doctor_image_id", data.getId());
                    args.putString("have_op_number", data.getHaveOpNumber());
                    bookingIntent.putExtras(args);
                    context.startActivity(bookingIntent);

                    // The slide animation applies only when context is an Activity, since
                    // overridePendingTransition is an Activity method.
                    if (context instanceof Activity) {
                        ((Activity) context).overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }
            }
        });
        // The row tap and the button tap are separate paths: a tap on the button is consumed by
        // the button and never reaches this row listener.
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

                List<DoctorData> filtered;
                // An empty query restores the full list object itself.
                if (searchString.isEmpty()) {
                    filtered = itemList;
                } else {
                    List<DoctorData> tempFilteredList = new ArrayList<>();

                    // Each doctor is kept if the query appears anywhere in the name, ignoring
                    // case; for example, "ab" keeps any name containing "ab" or "AB".
                    for (DoctorData model : itemList) {

                        // search by doctor name
                        if (model.getDoctorName().toLowerCase().contains(searchString.toLowerCase())) {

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
                filteritemList = (ArrayList<DoctorData>) filterResults.values;

                // Any match shows the list and hides the no-data view; no match does the reverse.
                // Both views are static fields on HospitalListActivity.
                if (filteritemList.size() > 0) {
                    HospitalListActivity.recycler_view.setVisibility(View.VISIBLE);
                    HospitalListActivity.view_no_data.setVisibility(View.GONE);
                } else {
                    HospitalListActivity.recycler_view.setVisibility(View.GONE);
                    HospitalListActivity.view_no_data.setVisibility(View.VISIBLE);
                }

                // Rebinds all rows, since the new list may differ at any position.
                notifyDataSetChanged();

            }
        };
    }

public class DataDetailViewHolders extends RecyclerView.ViewHolder  {
    TextView tv_doctor_name,tv_doctor_specialisation;
    ImageView doctor_image;
    Button btn_book_now;
    ProgressBar progressBar;


    public DataDetailViewHolders(View itemView) {
        super(itemView);
        tv_doctor_name = itemView.findViewById(R.id.tv_doctor_name);
        tv_doctor_specialisation = itemView.findViewById(R.id.tv_doctor_specialisation);
        doctor_image = itemView.findViewById(R.id.doctor_image);
        btn_book_now = itemView.findViewById(R.id.btn_book_now);
        progressBar = itemView.findViewById(R.id.progress_bar);


    }

    /**
     * The listener is reattached on every bind, so a tap reports the doctor this holder now shows.
     */
    public void bind(final DoctorData doctorData, final OnItemClickListener listener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(doctorData);

            }
        });
    }
}

}
