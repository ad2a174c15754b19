/*
 * String codes for SBD service registration; REGISTERED is "2" here but "1" in
 * NetworkRegistrationStatus.
 */
package beam.sbdsample.constants;

public class SBDRegistrationStatus {

	//SBD SERVICE STATUS

	public static final String UNREGISTERED = "0";

	public static final String REGISTERING = "1";

	public static final String REGISTERED = "2";

	public static final String DETACHING = "3";

}
