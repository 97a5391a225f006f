/*
 * Builds a dialog from the alert_dialog layout using the publicDialog style. The close image and
 * the updateKnow view each simply dismiss it.
 */
package com.rendanex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.rendanex.activity.R;

public class MyUpdateDialog extends Dialog implements View.OnClickListener {

	private ImageView imageView = null;

	public MyUpdateDialog(Context context) {
		super(context, R.style.publicDialog);
        // The view is inflated with a null parent because setContentView below attaches it to the
        // dialog window.
        View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
        
        this.setContentView(view);
        
        imageView = (ImageView)view.findViewById(R.id.closeImageView);
        imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyUpdateDialog.this.dismiss();
			}
		});
        
        view.findViewById(R.id.updateKnow).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyUpdateDialog.this.dismiss();
			}
		});
        
        // Touching outside does not close the dialog, so the two views wired above are the
        // on-screen ways to dismiss it.
        setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
