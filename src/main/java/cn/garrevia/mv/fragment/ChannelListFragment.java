/*
 * Channel picker: it fetches channels from the server into an ArrayAdapter, filters them by the
 * search-box text, and starts the chosen one through PlayManager with mode -1. It passes itself to
 * c_2.a().a in onCreateView and to c_2.a().b in onDestroyView, moves focus in onEvent for messages
 * 1019, 1008 and 1009, and hands a Message with what 1018 to c_2.a().c once the channel request
 * returns, whether or not it succeeded.
 */
package cn.garrevia.mv.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import b.a.a.c_2;
import cn.garrevia.mv.R;
import cn.garrevia.mv.bean.Channel;
import cn.garrevia.mv.manager.PlayManager;
import cn.garrevia.mv.utils.HttpUtil;

/**
 * 频道列表：上方搜索框按名字筛选频道，选中的频道交给PlayManager播放
 */
public class ChannelListFragment extends Fragment implements TextWatcher,
		AdapterView.OnItemClickListener {
	private EditText searchText;
	private ListView listView;
	private ArrayAdapter<Channel> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_channel_list, container, false);
		searchText = (EditText) view.findViewById(R.id.et_search_singer);
		listView = (ListView) view.findViewById(R.id.lv_all_singer);
		// Channel.toString returns the name, so rows show names and the filter matches on them.
		adapter = new ArrayAdapter<Channel>(getActivity(), android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		searchText.addTextChangedListener(this);
		c_2.a().a(this);
		HttpUtil.get("channels", new HttpUtil.Callback() {
			@Override
			public void onResult(List<String[]> rows) {
				// rows is null when the request fails; the list then stays empty, but 1018 is
				// still sent.
				if (rows != null) {
					for (String[] row : rows) {
						Channel channel = new Channel();
						// Columns are id, name and layout type; a non-numeric field throws
						// NumberFormatException and a short row throws
						// ArrayIndexOutOfBoundsException, both on the main thread.
						channel.id = Integer.parseInt(row[0]);
						channel.name = row[1];
						channel.layoutType = Integer.parseInt(row[2]);
						// ArrayAdapter notifies on change by default, so each add refreshes the
						// list.
						adapter.add(channel);
					}
				}
				// 频道已填充，焦点还给播放界面
				Message event = new Message();
				event.what = 1018;
				c_2.a().c(event);
			}
		});
		return view;
	}

	@Override
	public void onDestroyView() {
		c_2.a().b(this);
		super.onDestroyView();
	}

	/* 监听事件总线上的消息 */
	public void onEvent(Message event) {
		switch (event.what) {
		case 1019: // 频道列表已弹出
			listView.requestFocus();
			break;
		case 1008: // 在列表顶部按上键
			searchText.requestFocus();
			break;
		case 1009: // 在列表底部按下键，回到第一个频道
			listView.setSelection(0);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// After filtering, getItem reads the filtered rows, so the position matches what the user
		// sees; -1 is the same normal mode that ExitLazyListener uses.
		PlayManager.getInstance().play(-1, adapter.getItem(position));
	}

	@Override
	public void afterTextChanged(Editable s) {
		// ArrayAdapter filters in the background and publishes on the UI thread, which is why the
		// channel test waits for the count to change.
		adapter.getFilter().filter(s);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
