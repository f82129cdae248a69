// Stand-in for the customised Vitamio MediaController this app calls (StudyVideoActivity): the
// platform controller, kept on the anchor given to the constructor, plus a scale (full-screen)
// button that flips the scale state and tells an OnScaleListener.
package io.vov.vitamio.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

public class MediaController extends android.widget.MediaController {

	public interface OnScaleListener {
		void onScale(boolean scale);
	}

	private final View anchor;

	private final boolean showScale;

	private final ImageButton scaleButton;

	private boolean scale;

	private OnScaleListener scaleListener;

	/**
	 * @param fromXml accepted and not used: the platform controller always floats over its anchor
	 * @param showScale whether the scale button may be shown at all
	 * @param anchor the view the controller stays on, whatever anchor VideoView later offers
	 */
	public MediaController(Context context, boolean fromXml, boolean showScale, View anchor) {
		super(context);
		this.showScale = showScale;
		scaleButton = new ImageButton(context);
		scaleButton.setImageResource(android.R.drawable.ic_menu_crop);
		scaleButton.setContentDescription("scale");
		scaleButton.setVisibility(View.GONE);
		scaleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scale = !scale;
				if (scaleListener != null) {
					scaleListener.onScale(scale);
				}
			}
		});
		this.anchor = anchor;
		setAnchorView(anchor);
	}

	/** Anchors to the constructor's anchor when there is one, and puts the scale button on top. */
	@Override
	public void setAnchorView(View view) {
		super.setAnchorView(anchor != null ? anchor : view);
		if (scaleButton.getParent() == null) {
			addView(scaleButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		}
	}

	public void setOnScaleListener(OnScaleListener listener) {
		scaleListener = listener;
	}

	/** Records the full-screen state without telling the listener. */
	public void updateScale(boolean scale) {
		this.scale = scale;
	}

	public void setScaleButtonVisibility(int visibility) {
		scaleButton.setVisibility(showScale ? visibility : View.GONE);
	}
}
