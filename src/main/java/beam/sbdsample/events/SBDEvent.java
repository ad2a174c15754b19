/*
 * Declares no fields or methods, so instances carry no data.
 */
package beam.sbdsample.events;

public class SBDEvent {
}
