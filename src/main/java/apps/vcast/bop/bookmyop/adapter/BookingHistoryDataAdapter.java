/*
 * Shows the user's booked appointments in a RecyclerView and narrows them by hospital name. The
 * constructor keeps the full list and points the shown list at that same object. The Filter builds
 * a new list off the UI thread, and publishResults swaps it in, so onBindViewHolder and
 * getItemCount read only the shown list. Each bound row formats the appointment date and compares
 * it with today to choose "finished" or "confirmed". It also wires four buttons: two report back
 * through the CancelItemClickListener, and two start another screen with the row's fields as
 * extras.
 */
package apps.vcast.bop.bookmyop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.vcast.bop.bookmyop.CancelItemClickListener;
import apps.vcast.bop.bookmyop.DownloadInvoiceActivity;
import apps.vcast.bop.bookmyop.HospitalListActivity;
import apps.vcast.bop.bookmyop.R;
import apps.vcast.bop.bookmyop.TokenSelectActivity;
import apps.vcast.bop.bookmyop.model.BookingHistoryData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BookingHistoryDataAdapter extends RecyclerView.Adapter<BookingHistoryDataAdapter.DataDetailViewHolders> implements Filterable {
    /**
     * Full, unfiltered bookings as passed in. Every search starts from this list, so a narrow
     * search followed by a wider one still finds rows the first search dropped.
     */
    private List<BookingHistoryData> itemList;
    /**
     * Rows currently displayed. It starts as the very same object as itemList and is replaced by
     * each filter result. Positions given to onBindViewHolder index into this list, not into
     * itemList.
     */
    private List<BookingHistoryData> filteritemList;
    private Context context;
    private OnItemClickListener listener;
        /**
         * Receives the Cancel and Shift taps together with the booking's op id; the adapter does
         * nothing else for those two actions.
         */
        CancelItemClickListener itemClickListener;

    public interface OnItemClickListener{
        void onItemClick(BookingHistoryData bookingHistoryData);

    }
    /**
     * Only references are stored and no copy is made, so both lists are the caller's list until
     * the first filter result replaces filteritemList.
     */
    public BookingHistoryDataAdapter(Context context, List<BookingHistoryData> itemList,CancelItemClickListener itemClickListener) {
    this.itemList = itemList;
    this.context = context;
    this.itemClickListener=itemClickListener;
    filteritemList = itemList;
    }
    @NonNull
    @Override
    public DataDetailViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.booking_history_list_item, null);
        return new DataDetailViewHolders(layoutView);
    }

    @Override
    public void onBindViewHolder( DataDetailViewHolders holder, int position) {
        // position counts within the filtered list, so while a search is active, position 0 is the
        // first match rather than the first booking.
        final BookingHistoryData data = filteritemList.get(position);


        holder.tv_hospital_name.setText(data.getHospitalName());
        holder.tv_doctor_name.setText(data.getDoctorName());
        holder.tv_patient_name.setText("booked by:"+data.getPatientName());
        holder.tv_token_no.setText(data.getTokenNo());
        holder.tv_op_no.setText("Op No:"+data.getOpNumber());

        // The op number string "0" hides the label. Any other value shows it with the "Op No:"
        // prefix. Both branches set visibility because a recycled holder may still be hidden from
        // an earlier "0" row.
        if (data.getOpNumber().equals("0")){
            holder.tv_op_no.setVisibility(View.GONE);
        }else {
            holder.tv_op_no.setVisibility(View.VISIBLE);
            holder.tv_op_no.setText("Op No:"+data.getOpNumber());
        }


        // The stored date is read as year-month-day digits, and the same parser is used twice
        // below: once for the day-and-month label and once for the year.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Date date = inputFormat.parse(data.getDate());
            // Output is the two-digit day followed by the locale's short month name, such as "05
            // Mar" in an English locale.
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM", Locale.getDefault());
            String formattedDate = outputFormat.format(date);
            
            // Set the formatted date to your TextView
            holder.tv_appointment_date.setText(formattedDate);
        } catch (ParseException e) {
            // When the date fails to parse, the label keeps whatever text the recycled view
            // already held; the user sees no error.
            e.printStackTrace();
        }

        // Set Year
        try {
            Date date = inputFormat.parse(data.getDate());

            // The year is read through a Calendar in the default time zone and shown as plain
            // digits by concatenating it with an empty string.
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int year = cal.get(Calendar.YEAR);

            // Set the year to your TextView
            holder.tv_year.setText(year+"");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Listeners are reassigned on every bind, so a recycled holder always acts on the booking
        // it currently shows.
        holder.btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Cancel and Shift buttons differ only in the action string sent alongside the
                // op id: "Cancel" here, "Shift" below.
                itemClickListener.onClick(data.getOpId(),"Cancel");
            }
        });


        holder.btn_shift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onClick(data.getOpId(),"Shift");
            }
        });

        holder.btn_book_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rebooking opens token selection for the same doctor. The row's op number is sent
                // under the key have_op_number.
                Bundle args = new Bundle();
                args.putString("doctor_id", data.getDoctorId());
                args.putString("have_op_number", data.getOpNumber());

                // No FLAG_ACTIVITY_NEW_TASK is added here; the activity is started directly from
                // the adapter's context.
                Intent intent = new Intent(context, TokenSelectActivity.class );
                intent.putExtras(args);
                context.startActivity(intent);
            }

        });

        holder.btn_invoice_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nine booking fields are copied as string extras under these keys. They include
                // both the appointment date (op_date) and the date the booking was made
                // (booked_date).
                Bundle args = new Bundle();

                args.putString("doctor_name", data.getDoctorName());
                args.putString("op_number", data.getOpNumber());
                args.putString("patient_name", data.getPatientName());
                args.putString("hospital_name", data.getHospitalName());
                args.putString("token_no", data.getTokenNo());
                args.putString("op_date", data.getDate());
                args.putString("amount", data.getAmount());
                args.putString("hospital_address", data.getHospitalAddress());
                args.putString("booked_date", data.getBookingDate());

                Intent intent = new Intent(context, DownloadInvoiceActivity.class );
                intent.putExtras(args);
                context.startActivity(intent);
            }

        });
        String date = data.getDate();

        // Parse the selected date
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Date selectedDate = dateFormat.parse(date);
            // Today is formatted and parsed back through the same pattern, which drops the time of
            // day. Both sides are then midnight, so the comparison is by whole days: yesterday
            // gives a negative result, today gives 0, tomorrow a positive one.
            int comparison = selectedDate.compareTo(dateFormat.parse(dateFormat.format(new Date())));

            // For a past appointment the status reads finished. Cancel, shift and both layouts are
            // hidden, and the status takes the text_view tint with white text.
            if (comparison < 0) {
                // Selected date is before the current time
                holder.btn_status.setText("finished");
                holder.btn_cancel.setVisibility(View.GONE);
                holder.btn_shift.setVisibility(View.GONE);
                holder.ll_bottom_layout.setVisibility(View.GONE);
                holder.ll_active_status.setVisibility(View.GONE);
                // Set the text color of the button to white
                holder.btn_status.setTextColor(context.getResources().getColor(R.color.white));
                ColorStateList colorStateList = ColorStateList.valueOf(context.getResources().getColor(R.color.text_view));
                holder.btn_status.setBackgroundTintList(colorStateList);

            } else if (comparison > 0) {
                // Selected date is after the current time
                holder.btn_status.setText("confirmed");
                // Each control is made visible explicitly because a recycled holder may come from
                // a finished row that hid them.
                holder.btn_cancel.setVisibility(View.VISIBLE);
                holder.btn_shift.setVisibility(View.VISIBLE);
                holder.ll_bottom_layout.setVisibility(View.VISIBLE);
                holder.ll_active_status.setVisibility(View.VISIBLE);

                ColorStateList colorStateList = ColorStateList.valueOf(context.getResources().getColor(R.color.blue_dark));
                holder.btn_status.setBackgroundTintList(colorStateList);
                holder.btn_status.setTextColor(context.getResources().getColor(R.color.white));

            } else {
                // Today counts as upcoming: it gets the same visible controls, text and blue_dark
                // tint as a future booking, so a booking can still be cancelled or shifted on its
                // own day.
                holder.btn_cancel.setVisibility(View.VISIBLE);
                holder.btn_shift.setVisibility(View.VISIBLE);
                holder.ll_bottom_layout.setVisibility(View.VISIBLE);
                holder.ll_active_status.setVisibility(View.VISIBLE);
                // Selected date is today
                holder.btn_status.setText("confirmed");

                ColorStateList colorStateList = ColorStateList.valueOf(context.getResources().getColor(R.color.blue_dark));
                holder.btn_status.setBackgroundTintList(colorStateList);
                holder.btn_status.setTextColor(context.getResources().getColor(R.color.white));

            }
        } catch (ParseException e) {
            // If the date fails to parse, the status text, tint and button visibility all stay as
            // the recycled view had them.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts only the shown rows, so the count drops to the number of matches while a search
        // is active.
        return filteritemList.size();
    }


    
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Matching is a case-insensitive substring test on the hospital name only; for
                // example, "city" matches both "City Care" and "Metro City Hospital".
                String searchString = charSequence.toString();
                // Built here on the filter thread; publishResults sets it as the shown list.
                List<BookingHistoryData> filteredList;

                // An empty query hands back itemList itself rather than a copy, which restores the
                // full list.
                if (searchString.isEmpty()) {
                    filteredList = itemList;
                } else {
                    List<BookingHistoryData> tempFilteredList = new ArrayList<>();

                    for (BookingHistoryData model : itemList) {

                        // search by hospital name
                        if (model.getHospitalName().toLowerCase().contains(searchString.toLowerCase())) {

                            tempFilteredList.add(model);
                        }
                    }

                    filteredList = tempFilteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // This runs on the UI thread, which is where bind and count read the shown list,
                // so the swap happens here and not in performFiltering.
                filteritemList = (ArrayList<BookingHistoryData>) filterResults.values;

                // The empty state lives in static views on HospitalListActivity, so this toggles
                // that screen's list and no-data view whichever screen hosts the adapter.
                if (filteritemList.size() > 0) {
                    HospitalListActivity.recycler_view.setVisibility(View.VISIBLE);
                    HospitalListActivity.view_no_data.setVisibility(View.GONE);
                } else {
                    HospitalListActivity.recycler_view.setVisibility(View.GONE);
                    HospitalListActivity.view_no_data.setVisibility(View.VISIBLE);
                }

                // Every row is rebound because the new list may differ at any position.
                notifyDataSetChanged();

            }
        };
    }

/**
 * Looks up each child view once per inflated row, so each bind only sets values.
 */
public class DataDetailViewHolders extends RecyclerView.ViewHolder  {
    TextView tv_hospital_name,tv_doctor_name,tv_appointment_date, tv_token_no,tv_op_no,tv_patient_name,tv_year;
    Button btn_cancel,btn_shift,btn_book_again,btn_invoice_download,btn_status;
    LinearLayout ll_bottom_layout,ll_active_status;


    public DataDetailViewHolders(View itemView) {
        super(itemView);
        tv_hospital_name = itemView.findViewById(R.id.tv_hospital_name);
        tv_doctor_name = itemView.findViewById(R.id.tv_doctor_name);
        tv_patient_name = itemView.findViewById(R.id.tv_patient_name);
        tv_appointment_date = itemView.findViewById(R.id.tv_appointment_date);
        tv_token_no = itemView.findViewById(R.id.tv_token_no);
        tv_op_no = itemView.findViewById(R.id.tv_op_no);
        tv_year = itemView.findViewById(R.id.tv_year);
        btn_status = itemView.findViewById(R.id.btn_status);
        btn_cancel = itemView.findViewById(R.id.btn_cancel);
        btn_shift = itemView.findViewById(R.id.btn_shift);
        btn_book_again = itemView.findViewById(R.id.btn_book_again);
        ll_bottom_layout = itemView.findViewById(R.id.ll_bottom_layout);
        ll_active_status = itemView.findViewById(R.id.ll_active_status);
        btn_invoice_download = itemView.findViewById(R.id.btn_invoice_download);


    }
}

}
