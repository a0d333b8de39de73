/*
 * Drives an expandable help list from AdBean entries. Each bean is one group that shows its title,
 * and every group has exactly one child that shows the same bean's content. Ids are plain
 * positions and are reported as unstable. Children cannot be selected, so only the groups respond,
 * by expanding and collapsing.
 */
package com.talsalia.mihutao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.talsalia.mihutao.R;
import com.talsalia.mihutao.entity.AdBean;

import java.util.List;

/**
 * Help centre entries: each title is a group that opens onto its content.
 */
public class HelpAdapter extends BaseExpandableListAdapter {

	private List<AdBean> list;
	private Context context;

	public HelpAdapter(List<AdBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Always one child per group, the content of that group's bean, whatever the data.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// childPosition is ignored because each group has only its one content child.
		return list.get(groupPosition).content;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// The ids come from positions and shift whenever the list changes, so the list view is
		// told not to rely on them.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Group and child views are inflated from their own layouts, so a reused view always
			// matches its kind.
			convertView = LayoutInflater.from(context).inflate(R.layout.help_group, parent, false);
		}
		((TextView) convertView.findViewById(R.id.help_title)).setText(list.get(groupPosition).title);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.help_child, parent, false);
		}
		((TextView) convertView.findViewById(R.id.help_content)).setText(list.get(groupPosition).content);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// false, so a tap on a help text does nothing; only a tap on the group title expands or
		// collapses it.
		return false;
	}
}
