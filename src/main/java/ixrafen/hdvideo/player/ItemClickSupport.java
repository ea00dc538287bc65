/*
 * Turns taps and long presses on RecyclerView rows into callbacks that carry the row's adapter
 * position. attach keeps one instance per RecyclerView in the view's tag. A child-attach listener
 * puts the internal listeners on each row view as it enters the window. Those listeners map the
 * view back to its ViewHolder and pass its position on.
 */
package ixrafen.hdvideo.player;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class ItemClickSupport {
	final RecyclerView recyclerView;
	ItemClickListener itemClickListener;
	ItemLongClickListener itemLongClickListener;

	View.OnClickListener internalClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (itemClickListener != null) {
				// getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an adapter update
				// is pending, and that value is passed on unchanged.
				RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
				itemClickListener.onItemClick(holder.getAdapterPosition());
			}
		}
	};

	View.OnLongClickListener internalLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			if (itemLongClickListener != null) {
				RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
				return itemLongClickListener.onItemLongClick(holder.getAdapterPosition());
			}
			// Returning false leaves the long press unconsumed when no listener is set.
			return false;
		}

	};

	// installs the click listeners on each child view as it is attached
	private RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {

		@Override
		public void onChildViewDetachedFromWindow(View view) {
		}

		@Override
		public void onChildViewAttachedToWindow(View view) {
			// Listeners go only on rows attached after a callback is set, so rows already on
			// screen get none until they are attached again.
			if (itemClickListener != null) {
				view.setOnClickListener(internalClickListener);
			}

			if (itemLongClickListener != null) {
				view.setOnLongClickListener(internalLongClickListener);
			}

		}
	};

	private ItemClickSupport(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
		// Storing the instance in the tag is how attach finds it on later calls.
		recyclerView.setTag(R.id.item_click_support, this);
		recyclerView.addOnChildAttachStateChangeListener(attachListener);
	}

	// returns the instance already stored in the view's tag, or creates one
	public static ItemClickSupport attach(RecyclerView view) {
		ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
		if (support == null) {
			support = new ItemClickSupport(view);
		}

		return support;
	}

	public interface ItemClickListener {
		void onItemClick(int position);
	}

	public interface ItemLongClickListener {
		boolean onItemLongClick(int position);
	}
}
