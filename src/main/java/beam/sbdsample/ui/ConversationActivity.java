/*
 * Shows the message thread with one recipient, who is passed in as an intent extra, and lets the
 * user send new text to that recipient. onCreate wires the views and then loads the thread from
 * MessageModel into a ConversationAdapter. The same query runs again after a successful send, on
 * resume and whenever an SBDEvent arrives, and each time the new cursor goes to the adapter. The
 * activity listens on the EventBus only between onStart and onStop, and it closes the cursor it
 * holds when it leaves.
 */
package beam.sbdsample.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import beam.sbdsample.R;
import beam.sbdsample.constants.CommonConstants;
import beam.sbdsample.events.SBDEvent;
import beam.sbdsample.model.MessageModel;
import beam.sbdsample.sip.SipManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ConversationActivity extends Activity implements View.OnClickListener {

	/**
	 * Intent extra key for the conversation partner; when the extra is absent, recipient stays
	 * null.
	 */
	public final static String EXTRA_RECIPIENT           = "recipient";

	private ImageButton btnSend;
	private TextView messageLength;
	private TextView txtRecipientName;
	private TextView txtRecipientNumberOrEmail;
	private String recipient;
	private LinearLayout sendLayout;

	private ConversationAdapter conversationAdapter;
	private ListView lstMessage;
	private EditText etMessage;
	private MessageModel mMessageModel;
	private Cursor mCursor;
	private SipManager mSipManager;
	private final String TAG = ConversationActivity.class.getCanonicalName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_conversation);
		setTitle(R.string.string_message_newmess);
		mMessageModel = new MessageModel(getBaseContext());

		Intent intent = getIntent();
		if (intent != null && intent.hasExtra(EXTRA_RECIPIENT)) {
			recipient = intent.getStringExtra(EXTRA_RECIPIENT);
		}

		// setUI must run before setList, because setList writes into txtRecipientName and
		// txtRecipientNumberOrEmail, which setUI looks up.
		setupSip();
		setUI();
		setList();
	}

	private void setList() {
		// mark the conversation with this recipient as read
		ContentValues cValues = new ContentValues();
		cValues.put("read_flag", MessageModel.READ);
		mMessageModel.updateMessage(cValues, "recipient_number = ? ", new String[]{recipient});
		txtRecipientName.setText(recipient);
		mCursor = mMessageModel.getConversation(recipient, CommonConstants.SIP_USERNAME);

		if (mCursor != null && mCursor.getCount() > 0)
			mCursor.moveToLast();

		txtRecipientNumberOrEmail.setVisibility(View.GONE);
		conversationAdapter = new ConversationAdapter(getBaseContext(), mCursor, CursorAdapter.FLAG_AUTO_REQUERY);

		lstMessage = (ListView) findViewById(R.id.conversationList);
		lstMessage.setAdapter(conversationAdapter);
		conversationAdapter.changeCursor(mCursor);
		// Transcript mode keeps the list pinned to the newest message as rows are added, and the
		// setSelection below opens the view at the last row; with 5 messages, getCount() - 1
		// selects index 4.
		lstMessage.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		lstMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView,
									View view, int row, long arg3) {
				Log.d(TAG, "lstMessage onItemClick");
			}
		});
		lstMessage.setSelection(lstMessage.getCount() - 1);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The cursor is closed and set to null here, so onDestroy, which checks for null, does not
		// close it a second time.
		if (mCursor != null) {
			Log.d("onBackPressed()", "Closing Cursor");
			mCursor.close();
			mCursor = null;
		}
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etMessage.getApplicationWindowToken(), 0);
		return super.onTouchEvent(event);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// This re-queries only once setList has produced a cursor. The new cursor reaches the
		// adapter even when it has no rows, which closes the one it replaces.
		if(mCursor!=null) {
			mCursor = mMessageModel.getConversation(recipient, CommonConstants.SIP_USERNAME);
			conversationAdapter.changeCursor(mCursor);
		}
		// the SBDMT conversation is receive-only
		if(recipient!=null && recipient.equals("SBDMT")) {
			sendLayout.setVisibility(View.GONE);
		}


	}

	@Override
	public void onStart() {
		super.onStart();
		// Registering in onStart and unregistering in onStop ties the subscription to the started
		// state, so onSBDReceivedEvent is delivered only while the activity is started.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (mCursor != null) {
			Log.d("onDestroy()", "Closing Cursor");
			mCursor.close();
			mCursor = null;
		}
		Log.d(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnConversationBack:
			onBackPressed();
			break;

		case R.id.btnSend:
			if (!etMessage.getText().toString().equals("")) {
				// A true return from sendSMS leads to a fresh query, which the adapter takes in
				// place of its old cursor so the new message appears; on false the typed text is
				// still cleared.
				if(mSipManager.sendSMS(etMessage.getText().toString(), recipient, null))
				{
					mCursor = mMessageModel.getConversation(
							recipient, CommonConstants.SIP_USERNAME);
					conversationAdapter.changeCursor(mCursor);
				}
				etMessage.setText("");
				messageLength.setText("0/1000");
			}
			else {
				// This is only reachable if the button is clicked with empty text, because the
				// watcher keeps btnSend disabled while etMessage is empty.
				Toast.makeText(getApplicationContext(), getText(R.string.toast_textmessage_empty_message),Toast.LENGTH_SHORT).show();
			}
			break;

		}
	}

	private void setupSip()
	{
		mSipManager = SipManager.getInstance();
	}

	private void setUI() {
		txtRecipientName = (TextView) findViewById(R.id.txtRecipientName);
		txtRecipientNumberOrEmail = (TextView) findViewById(R.id.txtRecipientNumberOrEmail);
		messageLength = (TextView) findViewById(R.id.messageLenght);
		sendLayout = (LinearLayout) findViewById(R.id.sendLayout);
		btnSend = (ImageButton) findViewById(R.id.btnSend);
		ImageButton btnConversationBack = (ImageButton) findViewById(R.id.btnConversationBack);
		ImageButton btnClearAll = (ImageButton) findViewById(R.id.btnClearAll);

		btnClearAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Deletes through MessageModel and then detaches the adapter's cursor so the list
				// empties at once; CursorAdapter.changeCursor closes the cursor it replaces.
				mMessageModel.deleteAllMessages();
				conversationAdapter.changeCursor(null);
				conversationAdapter.notifyDataSetChanged();
			}
		});
		txtRecipientNumberOrEmail.setText(recipient);
		btnSend.setOnClickListener(this);
		// Starts disabled; the watcher below enables it once etMessage holds at least one
		// character.
		btnSend.setEnabled(false);
		btnConversationBack.setOnClickListener(this);

		etMessage = (EditText) findViewById(R.id.edTxMessage);

		InputFilter[] FilterArray = new InputFilter[1];
		// LengthFilter caps input at 1000 characters, the same limit the counter shows.
		FilterArray[0] = new InputFilter.LengthFilter(1000);
		etMessage.setFilters(FilterArray);

		etMessage.addTextChangedListener(new TextWatcher() {

			@Override
			@SuppressLint("SetTextI18n")
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Builds the counter from the current length, so 42 characters gives "42/1000";
				// the filter stops growth at 1000, where the else branch shows "1000/1000".
				if (etMessage.length() < 1000) {
					messageLength.setText(etMessage.length() + "/1000");

				} else {
					messageLength
							.setText("1000/1000");
				}
				if(etMessage.length()==0)
				{
					btnSend.setEnabled(false);
				}
				else
				{
					btnSend.setEnabled(true);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		Log.d(TAG, "setUI completed");
	}

	@Subscribe
	public void onSBDReceivedEvent(SBDEvent event)
	{
		// With a plain @Subscribe, EventBus calls this on the posting thread, which may not be the
		// main thread, so the query and the list updates are posted to the UI thread, where views
		// may be touched.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mCursor = mMessageModel.getConversation(recipient, CommonConstants.SIP_USERNAME);
				lstMessage.setAdapter(conversationAdapter);
				conversationAdapter.changeCursor(mCursor);
				// Scrolls to the newest row after the new cursor is bound.
				lstMessage.setSelection(lstMessage.getCount() - 1);
			}
		});
	}
}
