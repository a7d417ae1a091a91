/*
 * Click handler that switches the container between GONE and VISIBLE; because only GONE turns
 * visible, an INVISIBLE container becomes GONE.
 */
package rallania.ui;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * 切换指定ConstraintLayout的可见性
 */
public final class ToggleVisibilityClickListener implements View.OnClickListener
{

	public final ConstraintLayout container;

	public ToggleVisibilityClickListener(ConstraintLayout container)
	{
		this.container = container;
	}

	@Override
	public final void onClick(View view)
	{
		container.setVisibility(container.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
	}
}
