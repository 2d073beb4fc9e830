// Stand-in for the Xiaoneng customer-service SDK's chat screen cn.xiaoneng.activity.ChatActivity: shows the current
// session's page title and messages, and keeps what the user sends in the session (no agent answers here).
package cn.xiaoneng.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.xiaoneng.uiapi.Ntalker;
import cn.xiaoneng.uiapi.OnMsgUrlClickListener;
import cn.xiaoneng.uicore.XNSDKUICore;

public class ChatActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final XNSDKUICore.ChatSessionData session = XNSDKUICore.getInstance().getCurrentChatSessionData();
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, session.messages);

		TextView title = new TextView(this);
		title.setText(session._chatParams.startPageTitle);
		ListView list = new ListView(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String text = adapter.getItem(position);
				OnMsgUrlClickListener listener = Ntalker.getExtendInstance().message().getOnMsgUrlClickListener();
				// Only a message that is a web address as a whole reaches the listener, and always
				// as type 1; unlike the SDK, this stub never reports mail addresses (2) or phone
				// numbers (3) found in messages.
				if (listener != null && Patterns.WEB_URL.matcher(text).matches()) {
					listener.onClickUrlorEmailorNumber(1, text);
				}
			}
		});
		final EditText input = new EditText(this);
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				if (text.length() > 0) {
					adapter.add(text);
					input.setText("");
				}
			}
		});

		LinearLayout bar = new LinearLayout(this);
		bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(send);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(title);
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(bar);
		setContentView(root);
	}
}
