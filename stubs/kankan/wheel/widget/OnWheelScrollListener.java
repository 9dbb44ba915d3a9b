// Stand-in for android-wheel's scroll listener (kankan.wheel.widget.OnWheelScrollListener).
package kankan.wheel.widget;

public interface OnWheelScrollListener {
	/** The user started to move the wheel. */
	void onScrollingStarted(WheelView wheel);

	/** The wheel came to rest on its current item. */
	void onScrollingFinished(WheelView wheel);
}
