package com.midarel.lib.utils.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.midarel.lib.ui.widget.ActionSheetDialog;
import com.midarel.lib.ui.widget.AlertDialog;

import java.util.ArrayList;

/**
 * Caches one one-button and one two-button dialog, each rebuilt when a caller with another Context
 * (another screen) asks for it.
 */
public class DialogLoaderHelper {

	private static AlertDialog oneButtonAlertDialog;
	private static AlertDialog twoButtonAlertDialog;
	public static final String OK = "确定";
	public static final String CANCEL = "取消";
	

	public static void showToast(Context cxt,String str){
		// A null context or an empty message shows nothing.
		if(cxt!=null && !TextUtils.isEmpty(str)){
			Toast.makeText(cxt, str, Toast.LENGTH_SHORT).show();
		}

	}

	public static ProgressDialog showProgressDialog(Context cxt, String strloading){
		// The title is null; the caller keeps the returned dialog and dismisses it.
		return ProgressDialog.show(cxt, null, strloading);
	}

	/**
	 * 弹出只有一个确定按钮的dialog
	 * @param cxt
	 * @param title
	 * @param content
	 * @param listener
	 */
	public static void showAlertDialogPositive(Context cxt, String title, String content, View.OnClickListener listener){
		// Later calls from the same cxt reuse the cached dialog and reset its title, text and
		// listener, overwriting what it showed before; another cxt gets a new dialog.
		if(oneButtonAlertDialog==null || oneButtonAlertDialog.getContext()!=cxt){
			oneButtonAlertDialog = new AlertDialog(cxt)
			.builder()
			.setTitle(title)
			.setMsg(content)
			.setPositiveButton(OK, listener);
			oneButtonAlertDialog.show();
		}else{
			oneButtonAlertDialog.setTitle(title).setMsg(content).setPositiveButton(OK, listener);
			oneButtonAlertDialog.show();
		}
	}

	/**
	 * 弹出只有一个确定按钮的dialog，可自定义按钮文字
	 * @param cxt
	 * @param title
	 * @param content
	 * @param btnPositiveContent
	 * @param listener
	 */
	public static void showAlertDialogPositive(Context cxt, String title, String content, String btnPositiveContent, View.OnClickListener listener){
		if(oneButtonAlertDialog==null || oneButtonAlertDialog.getContext()!=cxt){
			oneButtonAlertDialog = new AlertDialog(cxt)
			.builder()
			.setTitle(title)
			.setMsg(content)
			.setPositiveButton(btnPositiveContent, listener);
			oneButtonAlertDialog.show();
		}else{
			oneButtonAlertDialog.setTitle(title).setMsg(content).setPositiveButton(btnPositiveContent, listener);
			oneButtonAlertDialog.show();
		}
	}


	/**
	 * 弹出确定、取消两个按钮的dialog
	 * @param cxt
	 * @param title
	 * @param content
	 * @param confirmListener
	 * @param cancelListener
	 */
	public static void showAlertDialog(Context cxt, String title, String content, View.OnClickListener confirmListener, View.OnClickListener cancelListener){
		if(twoButtonAlertDialog==null || twoButtonAlertDialog.getContext()!=cxt){
			twoButtonAlertDialog = new AlertDialog(cxt)
					.builder()
					.setTitle(title)
					.setMsg(content)
					.setPositiveButton(OK, confirmListener)
					.setNegativeButton(CANCEL, cancelListener);
			twoButtonAlertDialog.show();
		}else{
			// Both buttons are reset on reuse, so the listeners from an earlier call are replaced.
			twoButtonAlertDialog.setTitle(title).setMsg(content).setPositiveButton(OK, confirmListener).setNegativeButton(CANCEL, cancelListener);
			twoButtonAlertDialog.show();
		}

	}

	/**
	 * 弹出两个按钮的dialog，可以自定义按钮文字
	 * @param cxt
	 * @param title
	 * @param content
	 * @param btnPositiveContent
	 * @param btnNegativeContent
	 * @param confirmListener
	 * @param cancelListener
	 */
	public static void showAlertDialog(Context cxt, String title, String content, String btnPositiveContent, String btnNegativeContent, View.OnClickListener confirmListener, View.OnClickListener cancelListener){
		// This shares twoButtonAlertDialog with the OK/CANCEL variant, so custom labels last only
		// until the next call sets them again.
		if(twoButtonAlertDialog==null || twoButtonAlertDialog.getContext()!=cxt){
			twoButtonAlertDialog = new AlertDialog(cxt)
					.builder()
					.setTitle(title)
					.setMsg(content)
					.setPositiveButton(btnPositiveContent, confirmListener)
					.setNegativeButton(btnNegativeContent, cancelListener);
			twoButtonAlertDialog.show();
		}else{
			twoButtonAlertDialog.setTitle(title).setMsg(content).setPositiveButton(btnPositiveContent, confirmListener).setNegativeButton(btnNegativeContent, cancelListener);
			twoButtonAlertDialog.show();
		}

	}

    /**
     * 底部弹出列表dialog
     * @param cxt
     * @param itemList
     */
    public static void showActionSheetDialog(Context cxt, ArrayList<ActionSheetDialog.SheetItem> itemList){
        // Builds a new sheet on every call without caching it, with cancel and outside-touch
        // dismissal turned off.
        new ActionSheetDialog(cxt)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItemList(itemList)
                .show();
    }

}
