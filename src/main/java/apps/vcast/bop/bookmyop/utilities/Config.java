/*
 * Builds every server URL the app calls as static strings when the class is loaded. Each base URL
 * goes through at(), which swaps the fixed host prefix for the bookmyop.api.host property, and
 * endpoint paths are appended to BASE_URL, which itself extends ROOT_URL. Fields initialize in the
 * order written, so a base must be declared above the strings that use it, and the property is
 * read only once, at class load.
 */
package apps.vcast.bop.bookmyop.utilities;

public class  Config {

    /** The system property bookmyop.api.host (e.g. http://127.0.0.1:8080) points the app at another host. */
    private static String at(String url) {
        return url.replace("https://api.example", System.getProperty("bookmyop.api.host", "https://api.example"));
    }

    public static String ROOT_URL = at("https://api.example/new/");
    /**
     * These fields are not final, so assigning ROOT_URL at run time leaves BASE_URL and every
     * endpoint already built from it on the old value.
     */
    public static String BASE_URL = ROOT_URL + "Apis/";

    /**
     * The image bases are passed through at() one by one because they do not derive from ROOT_URL.
     */
    public static String IMAGE_URL_DEPARTMENTS = at("https://api.example/hospital/images/department_icons/");
    public static String IMAGE_URL_HOSPITAL = at("https://api.example/hospital//uploads//hospitals/cover/");
    public static String IMAGE_URL_DOCTORS = at("https://api.example/hospital/uploads/users/doctors/");
    public static String IMAGE_URL_ADVERTISE = at("https://api.example/new/assets2/images/advertisement/");

    public static String USER_OTP_REG = BASE_URL + "generate_otp";
    public static String USER_OTP_VER = BASE_URL + "verify_otp";
    public static String USER_REGISTER_DEVICE = BASE_URL + "save_fcm_token";
    /**
     * Resending uses the same generate_otp path as USER_OTP_REG.
     */
    public static String USER_RESEND_OTP = BASE_URL + "generate_otp";
    public static String USER_PROFILE_REGISTER = BASE_URL + "register";
    public static String USER_PROFILE_UPDATE = BASE_URL + "profileEdit";

    public static String GET_LOCATION_LIST = BASE_URL + "load_locations";
    public static String GET_HOSPITAL_LIST = BASE_URL + "load_hospitals";
    public static String GET_DEPARTMENT_LIST = BASE_URL + "load_departments";
    public static String GET_DOCTORS_LIST = BASE_URL + "load_doctors";
    public static String GET_DOCTOR_OP_TIME = BASE_URL + "get_timetable";
    public static String GET_DOCTOR_OP_TIMINGS = BASE_URL + "get_doctor_timings";
    public static String GET_AVAILABLE_TOKENS = BASE_URL + "getAvailableToken";
    public static String GET_PROFILE = BASE_URL + "get_profile";
    public static String CHECK_TOKEN_HOLD_STATUS = BASE_URL + "checkTokenHoldStatus";

    public static String BOOK_FOR_MYSELF = BASE_URL + "bookForMyself"; //// Book token for yourself
    public static String BOOK_FOR_OTHERS = BASE_URL + "bookForOther";  /// Book token for others

    public static String GET_PAYMENT_DETAILS = BASE_URL + "get_payment_details ";
    public static String ORDER_ID_CREATION = BASE_URL + "orderIdCreation ";
    public static String PAYMENT_CONFIRMATION_DETAILS = BASE_URL + "paymentConfirmationDetails "; //// Update payment details
    public static String PAY_AT_HOSPITAL = BASE_URL + "PayAtHospital"; //// Pay at hospital

    public static String GET_OP_HISTORY = BASE_URL + "opHistory "; /////// Get booking history
    public static String CANCEL_SHIFT_OP = BASE_URL + "cancel_shiftOPrequest "; ///// To cancel or shift token op

    public static String GET_APP_VERSION = BASE_URL + "version"; /// App Version update
    public static String GET_ADVERTISEMENT = BASE_URL + "approved_advertisements"; //// Get advertisments
    public static String SAVE_ADVERTISEMENT = BASE_URL + "save_advertisement_response";

    public static String GET_EMAIL_ID = BASE_URL + "getEmailId";
}
