package apps.vcast.bop.bookmyop;

/**
 * Receives the doctor_id and op_id of the clicked item as strings.
 */
public interface CancelItemClickListener {
    void onClick(String doctor_id, String op_id);
}
