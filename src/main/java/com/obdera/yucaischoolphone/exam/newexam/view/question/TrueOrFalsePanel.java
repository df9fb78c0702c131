/*
 * True-or-false variant that keeps all single-choice selection behavior and differs only in the
 * option type string it reports.
 */
package com.obdera.yucaischoolphone.exam.newexam.view.question;

import android.content.Context;

public class TrueOrFalsePanel extends SingleChoicePanel {

	public TrueOrFalsePanel(Context context) {
		super(context);
	}
	
	public TrueOrFalsePanel(Context context, boolean compact) {
		super(context, compact);
	}

	@Override
	public String getOptionType() {
		return "TRUE_OR_FALSE";
	}
}
