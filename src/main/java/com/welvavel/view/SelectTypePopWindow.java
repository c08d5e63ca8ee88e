/*
 * A full width popup listing strings. setList must be called to give the ListView an adapter.
 * Tapping a row passes its text to selectType with kind 1 and dismisses. Cancel or an outside tap
 * dismisses without a call.
 */
package com.welvavel.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welvavel.kangzai.R;

import java.util.List;

/**
 * Lists what setList gave; a tap hands the item to selectType with kind 1.
 */
public class SelectTypePopWindow extends PopupWindow {
	/**
	 * Kept so that setList can build the adapter.
	 */
	private Context ctx;
	private ListView listView;

	public SelectTypePopWindow(Context ctx, final SelectTypePopLister lister) {
		super(LayoutInflater.from(ctx).inflate(R.layout.pop_select_type, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.ctx = ctx;
		listView = getContentView().findViewById(R.id.listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition returns the ArrayAdapter's String item, so this cast holds for
				// the adapter that setList sets.
				lister.selectType(1, (String) parent.getItemAtPosition(position));
				dismiss();
			}
		});
		getContentView().findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
	}

	public void setList(List<String> list) {
		// Each call replaces the previous adapter. Rows use item_city and put the text in its name
		// view.
		listView.setAdapter(new ArrayAdapter<String>(ctx, R.layout.item_city, R.id.name, list));
	}

	public interface SelectTypePopLister {
		void selectType(int kind, String value);
	}
}
