/*
 * Callback that passes a chosen service name and sub-service to its listener.
 */
package apps.vcast.bop.bookmyop;

public  interface bookAgainItemClickListener{
    void onClick(String serviceName, String subService);
}
