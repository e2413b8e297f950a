package com.dalrira.jingpai.flip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

/**
 * Shows one page of an adapter at a time and turns to the page before it with a flip, as a
 * countdown card does. Besides the page shown it keeps the page under it (index - 1) bound and
 * ready, so the adapter is asked for a page one step ahead of the one shown.
 */
public class FlipViewController extends FrameLayout {
	private static final int FLIP_DURATION = 400;

	private BaseAdapter adapter;
	private int selection = 0;
	/**
	 * The page shown, the page under it, and a page view free for reuse.
	 */
	private View current, under, spare;
	private AnimatorSet flipping;

	public FlipViewController(Context context) {
		super(context);
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		setSelection(0);
	}

	/**
	 * Shows page index at once (kept within the adapter's pages), with index - 1 made ready
	 * under it.
	 */
	public void setSelection(int index) {
		if (adapter == null) {
			return;
		}
		endFlip();
		int count = adapter.getCount();
		if (count == 0) {
			return;
		}
		if (index < 0) {
			index = 0;
		} else if (index >= count) {
			index = count - 1;
		}
		selection = index;
		View old = current;
		current = adapter.getView(selection, old, this);
		showAsCurrent(current, old);
		View oldUnder = under;
		under = null;
		if (oldUnder == null) {
			oldUnder = spare;
			spare = null;
		}
		if (selection > 0) {
			under = adapter.getView(selection - 1, oldUnder, this);
			showAsUnder(under, oldUnder);
		} else if (oldUnder != null) {
			removeView(oldUnder);
			spare = oldUnder;
		}
	}

	/**
	 * Flips from the page shown to the one before it. The new page is shown as the old one turns
	 * away, and the page before that is made ready under it. At the first page nothing moves.
	 */
	public void startFlip() {
		if (adapter == null || under == null || selection <= 0) {
			return;
		}
		endFlip();
		final View leaving = current;
		current = under;
		current.setVisibility(View.VISIBLE);
		selection--;
		under = null;
		if (selection > 0) {
			View reuse = spare;
			spare = null;
			under = adapter.getView(selection - 1, reuse, this);
			showAsUnder(under, reuse);
		}
		// the leaving page stays on top while it turns down and fades
		bringChildToFront(leaving);
		leaving.setPivotX(leaving.getWidth() / 2f);
		leaving.setPivotY(leaving.getHeight());
		flipping = new AnimatorSet();
		flipping.playTogether(ObjectAnimator.ofFloat(leaving, "rotationX", 0f, -90f),
				ObjectAnimator.ofFloat(leaving, "alpha", 1f, 0f));
		flipping.setDuration(FLIP_DURATION);
		flipping.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				removeView(leaving);
				leaving.setRotationX(0f);
				leaving.setAlpha(1f);
				spare = leaving;
				flipping = null;
			}
		});
		flipping.start();
	}

	private void endFlip() {
		if (flipping != null) {
			flipping.end();
		}
	}

	private void showAsCurrent(View page, View old) {
		if (old != null && old != page) {
			removeView(old);
		}
		if (page.getParent() == null) {
			addView(page);
		}
		page.setVisibility(View.VISIBLE);
		bringChildToFront(page);
	}

	private void showAsUnder(View page, View old) {
		if (old != null && old != page) {
			removeView(old);
		}
		if (page.getParent() == null) {
			addView(page, 0);
		}
		// hidden until its turn, so the two pages do not show through each other
		page.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows the current page again when the screen comes back.
	 */
	public void onResume() {
		if (current != null) {
			current.setVisibility(View.VISIBLE);
			requestLayout();
		}
	}

	/**
	 * Finishes a flip under way, so the screen stops on a whole page.
	 */
	public void onPause() {
		endFlip();
	}
}
