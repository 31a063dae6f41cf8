// Small working replacement for the expandable action list widget (com.way.itemexpandable, not served).
// A ListView whose rows each hold an action area: a click on the row (or on its view with the id
// "expandable_toggle_button", if the row has one) opens that row's area and closes the one open before;
// a second click closes it. The area is the row's view with the id "expandable", else the parent of
// the action buttons, else the buttons themselves. Clicks on the buttons given to
// setItemActionListener are reported with the row's position.
package com.way.itemexpandable;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ActionSlideExpandableListView extends ListView {

	/**
	 * Told which action button of which row was clicked.
	 */
	public interface OnActionClickListener {
		public void onClick(View itemView, View clickedView, int position);
	}

	private OnActionClickListener listener;
	private int[] buttonIds = new int[0];
	private ActionAdapter actionAdapter;
	private int openPosition = -1;
	private int areaId = -1, toggleId = -1;

	public ActionSlideExpandableListView(Context context) {
		super(context);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sets the listener told of clicks on the views with these ids in every row.
	 */
	public void setItemActionListener(OnActionClickListener listener, int... buttonIds) {
		this.listener = listener;
		this.buttonIds = buttonIds == null ? new int[0] : buttonIds;
		if (actionAdapter != null) {
			actionAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		openPosition = -1;
		actionAdapter = adapter == null ? null : new ActionAdapter(adapter);
		super.setAdapter(actionAdapter);
	}

	/**
	 * Opens the action area of the row at this adapter position, or closes it when it is open.
	 */
	public void toggle(int position) {
		openPosition = openPosition == position ? -1 : position;
		if (actionAdapter != null) {
			actionAdapter.notifyDataSetChanged();
		}
	}

	private int idNamed(String name) {
		return getResources().getIdentifier(name, "id", getContext().getPackageName());
	}

	private void findIds() {
		if (areaId == -1) {
			areaId = idNamed("expandable");
			toggleId = idNamed("expandable_toggle_button");
		}
	}

	private class ActionAdapter extends BaseAdapter {
		private final ListAdapter wrapped;

		ActionAdapter(ListAdapter wrapped) {
			this.wrapped = wrapped;
			wrapped.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return wrapped.getCount();
		}

		@Override
		public Object getItem(int position) {
			return wrapped.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return wrapped.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return wrapped.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return wrapped.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return wrapped.getViewTypeCount();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return wrapped.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return wrapped.isEnabled(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final View row = wrapped.getView(position, convertView, parent);
			if (row == null) {
				return row;
			}
			// action buttons: report clicks with this row's position
			View firstButton = null;
			for (int id : buttonIds) {
				final View button = row.findViewById(id);
				if (button == null) {
					continue;
				}
				if (firstButton == null) {
					firstButton = button;
				}
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onClick(row, v, position);
						}
					}
				});
			}
			// action area: shown only on the open row
			int visibility = position == openPosition ? View.VISIBLE : View.GONE;
			findIds();
			View area = areaId == 0 ? null : row.findViewById(areaId);
			if (area == null && firstButton != null) {
				ViewParent buttonParent = firstButton.getParent();
				if (buttonParent != row && buttonParent instanceof View) {
					area = (View) buttonParent;
				}
			}
			if (area != null) {
				area.setVisibility(visibility);
			} else {
				for (int id : buttonIds) {
					View button = row.findViewById(id);
					if (button != null) {
						button.setVisibility(visibility);
					}
				}
			}
			// toggle: the row's toggle button, else the row itself
			View toggle = toggleId == 0 ? null : row.findViewById(toggleId);
			if (toggle == null) {
				toggle = row;
			}
			toggle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(position);
				}
			});
			return row;
		}
	}
}
