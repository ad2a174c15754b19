/*
 * Shows battery, signal strength, SBD registration and network registration values. onResume
 * replays the last events cached in SubscriptionEventData's static fields through the same
 * handlers that EventBus calls, so the screen is filled on entry, and live events received between
 * onStart and onStop update it. Each handler posts its text change to the UI thread and shows "-"
 * when the event is null.
 */
package beam.sbdsample;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import beam.sbdsample.events.BatteryStatusSubscriptionEvent;
import beam.sbdsample.events.NetworkRegSubscriptionEvent;
import beam.sbdsample.events.SBDRegStatusSubscriptionEvent;
import beam.sbdsample.events.SignalStrengthSubscriptionEvent;
import beam.sbdsample.subscription.SubscriptionEventData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SubscriptionsActivity extends Activity {

	private TextView tvNetworkRegValue;
	private TextView tvSignalStrengthValue;
	private TextView tvSBDRegStatusValue;
	private TextView tvBatteryValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscriptions);

		tvNetworkRegValue = (TextView) findViewById(R.id.tvNetworkRegValue);
		tvSignalStrengthValue = (TextView) findViewById(R.id.tvSignalStrengthValue);
		tvSBDRegStatusValue = (TextView) findViewById(R.id.tvSBDRegStatusValue);
		tvBatteryValue = (TextView) findViewById(R.id.tvBatteryValue);
	}

	@Override
	public void onResume() {
		super.onResume();

		// A cached field that has no event yet is null, and its handler then shows "-".
		onBatteryStatusSubscriptionEvent(SubscriptionEventData.batteryStatusSubscriptionEvent);
		onSignalStrengthSubscriptionEvent(SubscriptionEventData.signalStrengthSubscriptionEvent);
		onSBDRegStatusSubscriptionEvent(SubscriptionEventData.sbdRegStatusSubscriptionEvent);
		onNetworkRegSubscriptionEvent(SubscriptionEventData.networkRegSubscriptionEvent);
	}

	@Override
	public void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		// Unregisters before super.onStop, so no event is delivered once the activity starts
		// stopping.
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	@Subscribe
	public void onBatteryStatusSubscriptionEvent(final BatteryStatusSubscriptionEvent event) {
		// Returns early when the view has not been bound yet, for example for an event that
		// arrives before onCreate has run.
		if (tvBatteryValue == null) {
			return;
		}

		// Moved to the UI thread because an EventBus subscriber in the default mode runs on the
		// posting thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (event != null) {
					// The capacity text gets a percent sign appended, so "80" is shown as "80%".
					String batteryPercent = event.strBatteryCapacity + "%";
					tvBatteryValue.setText(batteryPercent);
				} else {
					tvBatteryValue.setText("-");
				}
			}
		});
	}

	@Subscribe
	public void onSignalStrengthSubscriptionEvent(final SignalStrengthSubscriptionEvent event) {
		if (tvSignalStrengthValue == null) {
			return;
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (event != null) {
					// Shown out of five, so a value of 3 reads "3 / 5".
					String signal = event.value + " / 5";
					tvSignalStrengthValue.setText(signal);
				} else {
					tvSignalStrengthValue.setText("-");
				}
			}
		});
	}

	@Subscribe
	public void onSBDRegStatusSubscriptionEvent(final SBDRegStatusSubscriptionEvent event) {
		if (tvSBDRegStatusValue == null) {
			return;
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (event != null) {
					// Codes "0" to "3" map to string resources; any other code is shown raw, so
					// "7" becomes "Status: 7".
					switch (event.status) {
						case "0":
							tvSBDRegStatusValue.setText(R.string.subscription_regstatus_unregistered);
							break;
						case "1":
							tvSBDRegStatusValue.setText(R.string.subscription_regstatus_registering);
							break;
						case "2":
							tvSBDRegStatusValue.setText(R.string.subscription_regstatus_registered);
							break;
						case "3":
							tvSBDRegStatusValue.setText(R.string.subscription_regstatus_detaching);
							break;
						default:
							String status = "Status: " + event.status;
							tvSBDRegStatusValue.setText(status);
					}
				} else {
					tvSBDRegStatusValue.setText("-");
				}
			}
		});
	}

	@Subscribe
	public void onNetworkRegSubscriptionEvent(final NetworkRegSubscriptionEvent event) {
		if (tvNetworkRegValue == null) {
			return;
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (event != null) {
					// This table differs from the SBD one: here "1" means registered and "2" means
					// searching, and "3" maps to denied instead of detaching.
					switch (event.status) {
						case "0":
							tvNetworkRegValue.setText(R.string.subscription_regstatus_unregistered);
							break;
						case "1":
							tvNetworkRegValue.setText(R.string.subscription_regstatus_registered);
							break;
						case "2":
							tvNetworkRegValue.setText(R.string.subscription_regstatus_searching);
							break;
						case "3":
							tvNetworkRegValue.setText(R.string.subscription_regstatus_denied);
							break;
						default:
							String status = "Status: " + event.status;
							tvNetworkRegValue.setText(status);
					}
				} else {
					tvNetworkRegValue.setText("-");
				}
			}
		});
	}
}
