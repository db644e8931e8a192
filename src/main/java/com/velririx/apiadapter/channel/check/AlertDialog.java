/*
 * Base for themed dialogs whose content is a BaseDialogLayout, sized by that layout's own
 * getMyLayoutParams. init wires the layout's close button and the dialog's cancel event to the
 * subclass's onDismiss. A close click calls onDismiss and then dismiss; a cancel calls only
 * onDismiss, because cancelling already closes the dialog.
 */
package com.velririx.apiadapter.channel.check;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

/**
 * 对话框基类
 */
public abstract class AlertDialog extends Dialog
{
	private Button closeButton;

  public AlertDialog(BaseDialogLayout dialogLayout)
  {

    super(dialogLayout.getContext(),dialogLayout.getContext().getResources().getIdentifier("qk_game_style_loading", "style",dialogLayout.getContext().getPackageName()));
    this.setContentView(dialogLayout, dialogLayout.getMyLayoutParams());
    // init runs after setContentView so that findViewById can reach the close button in the
    // layout.
    init();
  }

  public void init()
  {
	  // The close button is found by the fixed id close_btn; if the layout has no such view, no
	  // close handler is set.
	  closeButton = (Button)this.findViewById(BaseDialogLayout.close_btn);
	  if (closeButton != null)
	  {
		  closeButton.setOnClickListener(new View.OnClickListener()
		  {
		      public final void onClick(View v)
		      {
		      	AlertDialog.this.onDismiss();
		        AlertDialog.this.dismiss();
		      }
		  });
	  }
	  // Back-press or outside-touch cancels come through here, so subclasses hear about those
	  // closes too.
	  this.setOnCancelListener(new OnCancelListener()
	  {
	      public final void onCancel(DialogInterface dialogInterface)
	      {
	      	AlertDialog.this.onDismiss();
	      }
	  });
  }
  
  public void show()
  {
     super.show();
  }
  
  public abstract void onDismiss();
  
}
