/*
 * Turns the message store's entries for one conversation into plain text lines shown through an
 * ArrayAdapter. load empties the list, adds the reply entries and then the sent entries, and
 * notifies the adapter. The send button stores a new entry flagged as sent and reruns load, so the
 * list is rebuilt from the store rather than appended to.
 */
package com.nd.android.pandareader.bookshelf.usergrade;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.zone.personal.MessageHelper;
import com.nd.android.pandareader.zone.personal.MessageMetaDetail;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdMessageData;

import java.util.ArrayList;

/**
 * One private conversation of the account: the messages exchanged with the other user of the
 * "detail" entry, as the message store holds them. A message written here is kept in the store as
 * sent by the account ("user_id").
 */
public class SmsDetailActivity extends BaseActivity {
	/**
	 * The adapter's backing list; load changes it in place, so it must stay this same instance.
	 */
	private final ArrayList<String> lines = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private NdMessageData.Entry detail;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usergrade_sms_detail);
		userId = getIntent().getStringExtra(MessageMetaDetail.KEY_CODE_USER_ID);
		// If the extra is missing, detail stays null: the name label is blank, sending does
		// nothing and the list stays empty.
		detail = (NdMessageData.Entry) getIntent().getSerializableExtra(MessageMetaDetail.KEY_CODE_DETAIL_BUNDLE);
		((TextView) findViewById(R.id.name_label)).setText(detail == null ? "" : detail.sendNickName);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines);
		((ListView) findViewById(R.id.listView)).setAdapter(adapter);
		final EditText input = (EditText) findViewById(R.id.input_content);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				if (detail != null && !TextUtils.isEmpty(text)) {
					NdMessageData.Entry sent = new NdMessageData.Entry();
					// The new entry mirrors the received one: the account is the sender and
					// detail.sendId is the receiver.
					sent.sendId = userId;
					sent.recId = detail.sendId;
					sent.recNickName = detail.sendNickName;
					sent.content = text;
					sent.sendTime = System.currentTimeMillis();
					sent.flag = MessageHelper.FLAG_MESSAGE_SEND;
					new MessageHelper().addMessage(sent);
					input.setText("");
					load();
				}
			}
		});
		load();
	}

	private void load() {
		lines.clear();
		if (detail != null) {
			MessageHelper helper = new MessageHelper();
			addAll(helper.getResponeMessageEntrys(detail.sendId, userId));
			// With no stored replies, the intent's own message becomes the first line; nickname
			// "reader" and content "hi" give "reader: hi".
			if (lines.isEmpty() && !TextUtils.isEmpty(detail.content)) {
				lines.add(detail.sendNickName + ": " + detail.content);
			}
			addAll(helper.getSendMessageEntrys(userId, detail.sendId));
		}
		adapter.notifyDataSetChanged();
	}

	private void addAll(ArrayList<NdMessageData.Entry> entries) {
		if (entries != null) {
			for (NdMessageData.Entry entry : entries) {
				// Sent entries get a "> " prefix and others their sender's nickname and a colon,
				// so a sent "ok" shows as "> ok".
				lines.add((entry.flag == MessageHelper.FLAG_MESSAGE_SEND ? "> " : entry.sendNickName + ": ") + entry.content);
			}
		}
	}
}
