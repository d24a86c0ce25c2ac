/*
 * Builds a non-cancelable certification dialog in the constructor but shows nothing until show()
 * is called, which also wires the confirm button. Confirm checks the trimmed name and ID number,
 * then posts them with the user id to the "certification" path while a progress dialog shows. A
 * successful reply with data closes the dialog and gives the listener real_name_status as text.
 * Any other reply, or a network failure, shows a toast and leaves the dialog open for another try.
 */
package com.s.core.certificate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.s.core.common.SProgressDialogHandler;
import com.s.core.common.SUtils;
import com.s.core.entity.SHttpEntityBase;
import com.s.core.language.SLanguage;
import com.s.core.network.SHttpUtils;
import com.s.core.network.SRequest;
import com.s.core.network.SRequestListenner;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证窗口：填写姓名和身份证号，提交到服务器，返回认证状态
 */
public final class SCertificationDialog extends SProgressDialogHandler
{
	private final String userId;

	private final SVerifyListener listener;

	private final EditText nameEditText;

	private final EditText idEditText;

	private final AlertDialog dialog;

	public SCertificationDialog(Activity activity, String userId, SVerifyListener listener)
	{
		super(activity);
		this.userId = userId;
		this.listener = listener;

		SLanguage language = SLanguage.getInstance();
		nameEditText = new EditText(activity);
		nameEditText.setHint(language.getLocalizedString("real_name"));
		idEditText = new EditText(activity);
		idEditText.setHint(language.getLocalizedString("id_number"));
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(nameEditText);
		layout.addView(idEditText);

		// Cancel keeps its null listener, so it closes the dialog without calling the listener.
		dialog = new AlertDialog.Builder(activity)
				.setTitle(language.getLocalizedString("certification"))
				.setView(layout)
				.setCancelable(false)
				.setPositiveButton(language.getLocalizedString("confirm"), null)
				.setNegativeButton(language.getLocalizedString("cancel"), null)
				.create();
	}

	public void show()
	{
		// This must come before getButton, because AlertDialog creates its button views only when
		// it is first shown.
		dialog.show();
		// The positive button is set here so that an empty field keeps the dialog open.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String name = nameEditText.getText().toString().trim();
				String idNumber = idEditText.getText().toString().trim();
				// Example: a name of three spaces trims to "", so the empty-field toast shows and
				// nothing is sent.
				if(name.length() <= 0 || idNumber.length() <= 0)
				{
					SUtils.showToast(getContext(), SLanguage.getInstance().getLocalizedString("certification_empty"));
					return;
				}
				requestCertification(name, idNumber);
			}
		});
	}

	private void requestCertification(String name, String idNumber)
	{
		// Every reply path below dismisses this progress dialog first.
		showProgressDialog(SLanguage.getInstance().getLocalizedString("loading"));
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", userId);
		params.put("name", name);
		params.put("idcard", idNumber);
		// Uses the uncached overload, so a failed submission is not stored for resending.
		SHttpUtils.requestWithPath(getContext(), SRequest.POST, "certification", params, new SRequestListenner()
		{
			@Override
			public void onSuccess(String response)
			{
				dismissProgressDialog();
				SHttpEntityBase entity = new SHttpEntityBase(response);
				// A reply with errno 0 but no data object still counts as a failure and shows
				// entity.message.
				if(entity.success && entity.jsonData != null)
				{
					dialog.dismiss();
					// optInt falls back to 0 when real_name_status is missing; the int then
					// becomes text, e.g. 1 becomes "1".
					listener.onSuccess(entity.jsonData.optInt("real_name_status", 0) + "");
				}
				else
				{
					SUtils.showToast(getContext(), entity.message);
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMessage)
			{
				dismissProgressDialog();
				SUtils.showToast(getContext(), errorMessage);
			}
		});
	}
}
