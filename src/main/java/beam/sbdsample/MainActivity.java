/*
 * Handles logging in and out of a SIP session and switches the screen between a login form and the
 * messaging and subscription buttons. onCreate wires the buttons and calls initializeSip, which
 * starts SipServiceHelper and resumes the engine of the SipManager singleton. Login runs
 * RequestLoginLoader off the UI thread, and the connected layout appears only when a
 * SIPConnectionEvent arrives over EventBus while the activity is started. shutdown unregisters,
 * stops the engine and the service, and resets the screen to the login form; logout follows it
 * with initializeSip so a new login can run.
 */
package beam.sbdsample;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import beam.sbdsample.constants.CommonConstants;
import beam.sbdsample.events.SIPConnectionEvent;
import beam.sbdsample.sip.SipManager;
import beam.sbdsample.sip.SipServiceHelper;
import beam.sbdsample.ui.ConversationActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends Activity {

	private final String TAG = MainActivity.class.getSimpleName();

	private EditText etTimeout;
	private EditText etUser;
	private EditText etPassword;
	private Button btnLogin;
	private Button btnLogout;
	private Button btnMessagingMO;
	private Button btnMessagingMT;
	private Button btnSubscriptions;
	private LinearLayout llLoginArea;

	/**
	 * Kept so that shutdown stops the same service intent that initializeSip started.
	 */
	private Intent sipService;
	/**
	 * Null until initializeSip runs, so shutdown checks it before use.
	 */
	private SipManager mSipManager;

	/**
	 * Created lazily by the first login and reused after that; it is dismissed by a connection
	 * event or by a failed registration.
	 */
	private ProgressDialog loginProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		etTimeout = (EditText) findViewById(R.id.etTimeout);
		etUser = (EditText) findViewById(R.id.etUser);
		etPassword = (EditText) findViewById(R.id.etPassword);
		btnMessagingMO = (Button) findViewById(R.id.btnMessagingMO);
		btnMessagingMT = (Button) findViewById(R.id.btnMessagingMT);
		llLoginArea = (LinearLayout) findViewById(R.id.llLoginArea);
		Button btnExit = (Button) findViewById(R.id.btnExit);
		btnSubscriptions = (Button) findViewById(R.id.btnSubscriptions);

		btnSubscriptions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(getApplicationContext(), SubscriptionsActivity.class));
			}
		});

		btnLogout = (Button) findViewById(R.id.btnLogout);
		btnLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tears everything down and then starts the service and resumes the engine again,
				// so the next login press has a running engine to register with.
				shutdown();
				initializeSip();
			}
		});
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A timeout that is not a decimal integer is refused with a toast. The timeout is
				// applied before each login, so an edited value takes effect without restarting.
				try {
					mSipManager.setSipRegTimeout(Integer.parseInt(etTimeout.getText().toString()));
				} catch (NumberFormatException e) {
					Toast.makeText(getApplicationContext(), "Invalid timeout", Toast.LENGTH_SHORT).show();
					return;
				}
				new RequestLoginLoader().execute();
			}
		});

		btnMessagingMO.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ConversationActivity.class);
				// The MO and MT buttons open the same ConversationActivity and differ only in this
				// recipient value.
				intent.putExtra("recipient", "SBDMO");
				startActivity(intent);
			}
		});

		btnMessagingMT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ConversationActivity.class);
				intent.putExtra("recipient", "SBDMT");
				startActivity(intent);
			}
		});

		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shutdown();
				finish();
			}
		});

		// Starts the service and engine at creation, so a login can be attempted right away.
		initializeSip();
	}

	private void initializeSip() {

		sipService = new Intent(getApplicationContext(), SipServiceHelper.class);
		startService(sipService);

		mSipManager = SipManager.getInstance();
		// Uses the timeout field's initial text; the login button parses and applies it again on
		// each press.
		mSipManager.setSipRegTimeout(Integer.parseInt(etTimeout.getText().toString()));
		// Hands the engine a reference to this activity.
		mSipManager.getEngine().setMainActivity(this);
		mSipManager.engineResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Connection events are received only between onStart and onStop; events posted while the
		// activity is stopped never reach it.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Shutdown all sip services
	 */
	private void shutdown() {

		// The null checks let shutdown run even if initializeSip never ran. The session is
		// unregistered before the engine is stopped.
		if (mSipManager != null) {
			mSipManager.unRegister();
			mSipManager.engineStop();
			mSipManager.getEngine().stop();
		}

		if (sipService != null) {
			stopService(sipService);
		}

		// Leaves the screen in the same state as the disconnected branch of
		// updateConnectionStateUI.
		btnMessagingMO.setVisibility(View.GONE);
		btnMessagingMT.setVisibility(View.GONE);
		btnSubscriptions.setVisibility(View.GONE);
		btnLogin.setVisibility(View.VISIBLE);
		btnLogout.setVisibility(View.GONE);
		etTimeout.setVisibility(View.VISIBLE);
		llLoginArea.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		shutdown();
		super.onDestroy();
	}

	/**
	 * Sets up UI elements based on current connection state
	 */
	private void updateConnectionStateUI(boolean state) {

		Log.w(TAG, "Connection changed: state = " + state);
		// False shows the login form with the timeout field, and true shows the MO, MT and
		// subscription buttons with logout; each branch hides what the other shows.
		if (!state) {
			Toast.makeText(getApplicationContext(), "Disconnected", Toast.LENGTH_SHORT).show();
			btnSubscriptions.setVisibility(View.GONE);
			btnMessagingMO.setVisibility(View.GONE);
			btnMessagingMT.setVisibility(View.GONE);
			btnLogin.setVisibility(View.VISIBLE);
			btnLogout.setVisibility(View.GONE);
			etTimeout.setVisibility(View.VISIBLE);
			llLoginArea.setVisibility(View.VISIBLE);
			Log.w(TAG, "Set UI to login state");
		} else {
			Toast.makeText(getApplicationContext(), "Connected", Toast.LENGTH_SHORT).show();
			btnMessagingMO.setVisibility(View.VISIBLE);
			btnSubscriptions.setVisibility(View.VISIBLE);
			btnMessagingMT.setVisibility(View.VISIBLE);
			btnLogin.setVisibility(View.GONE);
			btnLogout.setVisibility(View.VISIBLE);
			etTimeout.setVisibility(View.GONE);
			llLoginArea.setVisibility(View.GONE);
			Log.i(TAG, "Set UI to messaging state");
		}
	}

	@Subscribe
	public void onSIPConnectionEvent(final SIPConnectionEvent event) {
		Log.d(TAG, "SIPConnectionEvent received, connected: " + event.connected);
		// EventBus runs a plain @Subscribe method on the posting thread, so the view changes are
		// moved to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateConnectionStateUI(event.connected);
				// The dialog is still null if a connection event arrives before any login has been
				// pressed.
				if (loginProgressDialog != null) {
					loginProgressDialog.dismiss();
				}
			}
		});
	}

	/**
	 * When the user presses the login button, this task registers in the background while a progress dialog is shown
	 */
	private class RequestLoginLoader extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Read from the fields on the UI thread in onPreExecute, so doInBackground never touches
		 * views.
		 */
		private String user, pass;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The first login creates and shows the dialog; later logins reuse it and show it
			// again only if it was dismissed.
			if (loginProgressDialog == null) {
				loginProgressDialog = new ProgressDialog(MainActivity.this);
				loginProgressDialog.setMessage(getString(R.string.dialog_please_wait));
				loginProgressDialog.setIndeterminate(false);
				loginProgressDialog.setCancelable(false);
				loginProgressDialog.show();
			}
			if (!loginProgressDialog.isShowing()) {
				loginProgressDialog.show();
			}

			user = etUser.getText().toString();
			pass = etPassword.getText().toString();
			// Stores the username in a shared static field before registration starts.
			CommonConstants.SIP_USERNAME = user;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Log.d(TAG, "Registering");
			// The blocking register call runs here, and its Boolean result goes to onPostExecute.
			return mSipManager.register(user, pass);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// if connected there is no need to change the UI because the event bus will send us
			// the event onSIPConnectionEvent
			if (!result) {
				Toast.makeText(getApplicationContext(), "Failed to connect", Toast.LENGTH_SHORT).show();
				if (loginProgressDialog != null) {
					loginProgressDialog.dismiss();
				}
			}
		}
	}
}
