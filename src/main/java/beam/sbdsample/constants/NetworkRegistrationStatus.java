/*
 * String codes "0" to "4" for network registration states; they are strings, so compare them with
 * equals, not as numbers.
 */
package beam.sbdsample.constants;

public class NetworkRegistrationStatus {
    // NETWORK REG STATUS
    public static final String REGISTERED = "1";
    public static final String UNREGISTERED = "0";
    public static final String SEARCHING = "2";
    public static final String DENIED = "3";
    public static final String UNKNOWN = "4";
}
