package com.quadelia.multipay;

import android.view.View;

/**
 * The footer tabs every MultiPay screen has (their layouts name these methods in android:onClick), and the
 * highlight of the screen's own tab.
 */
public interface IMenuButtonClick {

	void homeButtonClick(View v);

	void multiPayButtonClick(View v);

	void aboutButtonClick(View v);

	void contactButtonClick(View v);

	void setActiveFooterBtn();
}
