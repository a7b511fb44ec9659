package apps.vcast.bop.bookmyop;

/**
 * Receives the op_id of the clicked item and the tapped action ("Cancel" or "Shift") as strings.
 */
public interface CancelItemClickListener {
    void onClick(String opId, String action);
}
