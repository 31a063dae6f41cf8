/*
 * Adapter for the handout tab's expandable list, holding TreeNodes that are replaced as a whole
 * through UpdateTreeNode. Each click handler works out new flags or counts from the bound maps on
 * the UI thread and posts the database writes to workHandler. It ends by sending Refresh_end to
 * uiHandler, and recalculate is the shared ending for selection changes. Rows are addressed in the
 * table by each group's groupposition value, not by their list index.
 */
package com.zalrovik.mycourse;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zalrovik.cloudclassroom.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The handout tab's tree: one group per course row of teachingData, one child per handout. A
 * group's button selects or clears all its handouts and its -/+ set how many copies of each; a
 * child's button selects one handout. The change is written on the worker handler's thread, the
 * row's pay is worked out again, and then the fragment's ui handler gets Refresh_end, which reads
 * the table back and hands the new tree to UpdateTreeNode.
 */
public class TListViewAdapter extends BaseExpandableListAdapter {

	/**
	 * A course row's map plus its handout maps in list order. The child index is the slot in the
	 * flag arrays passed to changeChildbtn.
	 */
	public static class TreeNode {
		public Map<String, String> parent;
		public List<Map<String, String>> childs = new ArrayList<Map<String, String>>();
	}

	/** The tab this tree belongs to; the handout tab passes 0. */
	private int type;
	private Zyq_TeachingDataUtils dataUtils;
	private Handler uiHandler;
	/**
	 * Its thread runs every database write and pay calculation posted from the click listeners.
	 */
	private Handler workHandler;
	private LayoutInflater inflater;
	/**
	 * It starts empty, so no groups show until UpdateTreeNode is called.
	 */
	private List<TreeNode> treeNodes = new ArrayList<TreeNode>();
	/**
	 * Index 0 is drawn for flag "1" (selected) and index 1 for anything else.
	 */
	public int[] image = { R.drawable.the_radio_yes, R.drawable.the_radio_no };

	public TListViewAdapter(Context context, int type,
			Zyq_TeachingDataUtils dataUtils, Handler uiHandler,
			Handler workHandler) {
		this.type = type;
		this.dataUtils = dataUtils;
		this.uiHandler = uiHandler;
		this.workHandler = workHandler;
		this.inflater = LayoutInflater.from(context);
	}

	public List<TreeNode> GetTreeNode() {
		return treeNodes;
	}

	public void UpdateTreeNode(List<TreeNode> nodes) {
		// Only the reference is swapped. Nothing here notifies the list view, so the caller must
		// do that for new rows to show.
		treeNodes = nodes;
	}

	@Override
	public int getGroupCount() {
		return treeNodes.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return treeNodes.get(groupPosition).childs.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return treeNodes.get(groupPosition).parent;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return treeNodes.get(groupPosition).childs.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are list positions and hasStableIds is false, so an id does not follow a row when
		// the tree is replaced.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Reused rows keep their old listeners until the ones set below replace them on each
			// bind.
			convertView = inflater.inflate(R.layout.shopping_car_group_item, null);
		}
		final TreeNode node = treeNodes.get(groupPosition);
		final Map<String, String> group = node.parent;
		((TextView) convertView.findViewById(R.id.shopping_group_title)).setText(group.get("title"));
		((TextView) convertView.findViewById(R.id.shopping_group_teacher)).setText(group.get("teacher"));
		((TextView) convertView.findViewById(R.id.shopping_group_pay)).setText(group.get("pay") + "  元");
		((TextView) convertView.findViewById(R.id.shopping_group_num)).setText(group.get("editnum"));
		Button select = (Button) convertView.findViewById(R.id.shopping_group_select);
		select.setBackgroundResource("1".equals(group.get("btn")) ? image[0] : image[1]);
		select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the group: btn "1" becomes "0", and anything else becomes "1". The same
				// flag goes to every handout.
				final String flag = "1".equals(group.get("btn")) ? "0" : "1";
				// groupposition is the row key the utils write to; a non-numeric value would throw
				// NumberFormatException in the click.
				final int position = Integer.parseInt(group.get("groupposition"));
				final String[] flags = new String[node.childs.size()];
				for (int i = 0; i < flags.length; i++) {
					flags[i] = flag;
				}
				workHandler.post(new Runnable() {
					@Override
					public void run() {
						// The group flag is written first, then the child flags, then recalculate
						// works out pay and refreshes.
						dataUtils.changeMyNBtn(flag, position);
						dataUtils.changeMyNCbtn(dataUtils.changeChildbtn(flags), position);
						recalculate(position);
					}
				});
			}
		});
		View.OnClickListener countListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-numeric editnum counts as 0, and minus stops at 0.
				int count = parseCount(group.get("editnum"));
				count = v.getId() == R.id.shopping_group_plus ? count + 1 : Math.max(0, count - 1);
				final String editnum = String.valueOf(count);
				final int position = Integer.parseInt(group.get("groupposition"));
				workHandler.post(new Runnable() {
					@Override
					public void run() {
						// The group's editnum is written before calculate_editnum applies it to
						// the handouts.
						dataUtils.changeMyEditnum(editnum, position);
						try {
							// gives every handout of the row this many copies and works out pay
							dataUtils.calculate_editnum(editnum, String.valueOf(position));
						} catch (Exception e) {
							// A failure is only logged; Refresh_end is still sent.
							e.printStackTrace();
						}
						uiHandler.sendEmptyMessage(Teaching_fragment.Refresh_end);
					}
				});
			}
		};
		convertView.findViewById(R.id.shopping_group_minus).setOnClickListener(countListener);
		convertView.findViewById(R.id.shopping_group_plus).setOnClickListener(countListener);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shopping_car_child_item, null);
		}
		final TreeNode node = treeNodes.get(groupPosition);
		Map<String, String> child = node.childs.get(childPosition);
		((TextView) convertView.findViewById(R.id.shopping_child_name)).setText(child.get("handout"));
		((TextView) convertView.findViewById(R.id.shopping_child_price)).setText(child.get("price") + "  元");
		((TextView) convertView.findViewById(R.id.shopping_child_num)).setText("x" + child.get("ceditnum"));
		Button select = (Button) convertView.findViewById(R.id.shopping_child_select);
		select.setBackgroundResource("1".equals(child.get("cbtn")) ? image[0] : image[1]);
		select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every child's current cbtn is copied and only the clicked one is flipped.
				final String[] flags = new String[node.childs.size()];
				boolean all = true;
				for (int i = 0; i < flags.length; i++) {
					flags[i] = node.childs.get(i).get("cbtn");
					if (i == childPosition) {
						flags[i] = "1".equals(flags[i]) ? "0" : "1";
					}
					all = all && "1".equals(flags[i]);
				}
				// The group becomes "1" only when all flags end up "1". For example, children
				// 1,0,1 with the middle one clicked give 1,1,1 and group "1".
				final String groupFlag = all ? "1" : "0";
				final int position = Integer.parseInt(node.parent.get("groupposition"));
				workHandler.post(new Runnable() {
					@Override
					public void run() {
						// Here the child flags are written before the group flag, the reverse of
						// the group button's order.
						dataUtils.changeMyNCbtn(dataUtils.changeChildbtn(flags), position);
						dataUtils.changeMyNBtn(groupFlag, position);
						recalculate(position);
					}
				});
			}
		});
		return convertView;
	}

	/** On the worker thread: the row's pay from its selected handouts, then a refresh. */
	private void recalculate(int position) {
		try {
			// A failed calculation is only logged; the refresh is still sent.
			dataUtils.calculate_number(String.valueOf(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sent from the worker thread; uiHandler handles Refresh_end on its own looper.
		uiHandler.sendEmptyMessage(Teaching_fragment.Refresh_end);
	}

	/**
	 * Returns 0 for null or non-numeric text, since Integer.parseInt throws NumberFormatException
	 * for both.
	 */
	private static int parseCount(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

}
