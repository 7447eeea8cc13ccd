/*
 * Shows a ColorPicker view inside an alert dialog that starts at the given color. Pressing OK
 * passes the picker's current color to the caller's listener. Cancel only dismisses the dialog.
 */
package com.beldanex.generator;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ColorPickerDialog extends AlertDialog {

	private ColorPicker colorPickerView;
	private final OnColorSelectedListener onColorSelectedListener;

    @SuppressLint("NewApi")
	public ColorPickerDialog(final Context context, final int initialColor,
			final OnColorSelectedListener onColorSelectedListener) {

		super(context);

		this.onColorSelectedListener = onColorSelectedListener;

        RelativeLayout relativeLayout = new RelativeLayout(context);
        // Before Jelly Bean setBackground is unavailable, so the older setBackgroundDrawable is
        // used there.
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion < Build.VERSION_CODES.JELLY_BEAN){
            relativeLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.backgound_item_menu));
        } else{
            relativeLayout.setBackground(context.getResources().getDrawable(R.drawable.backgound_item_menu));
        }
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);


        // The picker fills the layout and is centred in it.
        colorPickerView = new ColorPicker(context);
        colorPickerView.setColor(initialColor);
        relativeLayout.addView(colorPickerView, layoutParams);

        // Both buttons share one listener, which tells them apart by the which argument.
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok),onClickListener);
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), onClickListener);
        setView(relativeLayout);
    }

	private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, final int which) {

            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:

                    // The color is read only when OK is pressed, so changes made before Cancel are
                    // never reported.
                    int selectedColorRGB = colorPickerView.getColor();
                    onColorSelectedListener.onColorSelected(selectedColorRGB);
                    break;
               case DialogInterface.BUTTON_NEGATIVE:
                   dialog.dismiss();
                   break;
            }
        }
    };
    /**
     * Callback for the color chosen when OK is pressed.
     */
    public interface OnColorSelectedListener {
        public void onColorSelected(int color);
    }
}
