/*
 * Shared constants; SIP_REG_TIMEOUT is mutable, set by SipManager.setSipRegTimeout and read by
 * register.
 */
package beam.sbdsample.constants;

public class CommonConstants {

    public static final String SBD_MO = "SBDMO";
    public static final String SBD_MT = "SBDMT";
    public static String SIP_USERNAME = "sbd-user";
    public static int SIP_REG_TIMEOUT = 300;

}
