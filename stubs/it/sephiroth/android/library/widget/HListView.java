/* Stand-in for the HListView library, which no registry serves: a horizontal list on the framework's Gallery, whose selected item gets the selector as background. */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

public class HListView extends Gallery {
	private int selector;

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS); // the list, not an item, holds the focus
		setAnimationDuration(0); // keys move the selection at once, as in a list
	}

	public void setSelector(int resId) {
		selector = resId;
	}

	@Override
	protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params,
			boolean preventRequestLayout) {
		// Put on each item; the library draws it itself.
		child.setBackgroundResource(selector);
		return super.addViewInLayout(child, index, params, preventRequestLayout);
	}
}
