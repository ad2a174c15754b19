/*
 * Turns each row of the conversation cursor into a chat bubble, showing either the sent or the
 * received layout according to the row's message_type. newView inflates listitem_chatmessage once
 * per row view and stores its child views in a ViewHolder tag. bindView reads that tag and fills
 * in the message text, the time and a status line from the cursor's columns.
 */
package beam.sbdsample.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import beam.sbdsample.R;
import beam.sbdsample.model.MessageModel;

public class ConversationAdapter extends CursorAdapter {

	private static final String TAG = CursorAdapter.class.getSimpleName();

	ConversationAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);

	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		final String row_id = cursor.getString(cursor
				.getColumnIndex("message_id"));
		// The holder comes from the tag that newView set, so every view passed here must have been
		// created by newView.
		final ViewHolder holder = (ViewHolder) view.getTag();
		holder.btnSentFailed.setContentDescription(context
				.getString(R.string.message_status_failed));
		// The listener is replaced on each bind so that it captures the row_id of the row now
		// shown, not the one the recycled view last held; it only logs that id.
		holder.btnSentFailed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.d(TAG, "btnSentFailed onClick " + row_id);
			}

		});

		String sentStatus = null;

		// Any message_type other than "sent" is drawn as received. Both layouts get a visibility
		// on every bind, because a recycled view may last have shown the other kind.
		if (cursor.getString(
				cursor.getColumnIndex("message_type")).equals(
				"sent")) {

			// sent
			holder.layoutSentMessage.setVisibility(View.VISIBLE);
			holder.layoutReceivedMessage.setVisibility(View.GONE);
			holder.txtSentMessage.setText(cursor.getString(cursor
					.getColumnIndex("message")));

			// Status
			switch (cursor.getInt(cursor
					.getColumnIndex("status_flag"))) {
				case MessageModel.SBD_ACK_STATUS_SUCCESS:
					sentStatus = "Status: Sent";
					break;

				case MessageModel.SBD_ACK_STATUS_IN_PROGRESS:
					sentStatus = "Status: Sending";
					break;
				case MessageModel.SBD_ACK_STATUS_FAILED:
					sentStatus = "Status: Failed";
					break;
				case MessageModel.SBD_ACK_STATUS_ERROR:
					sentStatus = "Status: Error";
					break;
				case MessageModel.SBD_ACK_STATUS_FORBIDDEN:
					sentStatus = "Status: Forbidden";
					break;

			}
			sentStatus += "\nMessage Id: "
					+ cursor.getString(cursor
					.getColumnIndex("message_id"));
			sentStatus += "\nTime: "
					+ cursor.getString(cursor
					.getColumnIndex("time"));

			holder.txtSentMessageStatus.setText(sentStatus);

		} else {

			// incoming
			holder.layoutReceivedMessage.setVisibility(View.VISIBLE);
			holder.layoutSentMessage.setVisibility(View.GONE);
			holder.txtReceivedMessage.setText(cursor.getString(cursor
					.getColumnIndex("message")));
			// Received rows get a fixed status and only the time, with no message id.
			sentStatus = "Status: Received";
			sentStatus += "\nTime: "
					+ cursor.getString(cursor
					.getColumnIndex("time"));
			holder.txtReceivedMessageStatus.setText(sentStatus);

		}

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.listitem_chatmessage, parent, false);
		ViewHolder holder = new ViewHolder();

		holder.txtMessageDate = (TextView) v.findViewById(R.id.txtMessageDate);
		holder.layoutSentMessage = (LinearLayout) v.findViewById(R.id.layoutSentMessage);
		holder.txtSentTime = (TextView) v.findViewById(R.id.txtSentTime);
		holder.txtSentMessage = (TextView) v.findViewById(R.id.txtSentMessage);

		holder.layoutReceivedMessage = (LinearLayout) v.findViewById(R.id.layoutReceivedMessage);
		holder.txtReceiveTime = (TextView) v.findViewById(R.id.txtReceivedTime);
		holder.txtReceivedMessage = (TextView) v.findViewById(R.id.txtReceivedMessage);

		holder.btnSentFailed = (ImageButton) v.findViewById(R.id.btnSentFailed);

		holder.txtSentMessageStatus = (TextView) v.findViewById(R.id.txtSentMessageStatus);
		holder.txtReceivedMessageStatus = (TextView) v.findViewById(R.id.txtReceivedMessageStatus);
		v.setTag(holder);
		return v;
	}

	/**
	 * Caches the child views found in newView so that bindView does not search the layout on each
	 * bind.
	 */
	private class ViewHolder {

		TextView txtMessageDate;

		LinearLayout layoutSentMessage;
		TextView txtSentTime;
		TextView txtSentMessage;

		LinearLayout layoutReceivedMessage;
		TextView txtReceiveTime;
		TextView txtReceivedMessage;

		ImageButton btnSentFailed;
		TextView txtSentMessageStatus;
		TextView txtReceivedMessageStatus;


	}
}
