/*
 * Runs one login verification from start to finish. It posts the caller's parameters to the
 * "login" path behind a progress dialog, parses the reply into SLoginVerify and turns the result
 * code into listener callbacks or dialogs. A success with an enabled activation prompt first needs
 * a code, which is posted to "activate"; the prompt is shown again after each error. A network
 * failure gives one retry dialog, and any later failure goes straight to the listener. The last
 * parsed reply is kept in loginVerify, because dialog buttons and the activation request read it
 * after the login callback has returned.
 */
package com.s.plugin.platform.request;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.s.core.common.SDataCenter;
import com.s.core.common.SProgressDialogHandler;
import com.s.core.common.SUtils;
import com.s.core.entity.SError;
import com.s.core.entity.SHttpEntityBase;
import com.s.core.helper.SAPKUpdateHelper;
import com.s.core.language.SLanguage;
import com.s.core.network.SHttpUtils;
import com.s.core.network.SRequest;
import com.s.core.network.SRequestListenner;
import com.s.plugin.platform.entity.SErrorPlatform;
import com.s.plugin.platform.entity.SLoginVerify;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户登录验证结果处理类
 *
 */
public final class SLoginVerifyHandler extends SProgressDialogHandler
{
	/**
	 * A preferences file and key that record that the platform-protect dialog has been shown at
	 * least once on this device.
	 */
	private static final String SPPP_SP_NAME = "_sppp_name_";

	private static final String SPPP_KEY = "_sppp_key_";
	
	/**
	 * Marks a network failure, as opposed to a server code, so that showDialog labels the button
	 * "retry".
	 */
	private static final int ERROR_REQUEST_FAILED = -1;
	
	private SLoginVerifyListener loginVerifyListener;
	
	private SLoginVerify loginVerify;
	
	private Map<String, String> params;
	
	/**
	 * Set when the user taps retry and never cleared. After one retry, every network failure goes
	 * to the listener without a dialog.
	 */
	private boolean isRetried;
	
	/**
	 * A single input field used by every activation dialog, so text typed earlier is still there
	 * when the dialog is shown again.
	 */
	private EditText _activateCodeEditText;
	
	public SLoginVerifyHandler(Context context, Map<String, String> params, SLoginVerifyListener loginVerifyListener)
	{
		super(context);
		
		this.params = params;
		
		this.loginVerifyListener = loginVerifyListener;
		
		// The request starts as soon as the handler is built. The caller needs no further call.
		asyncExecute();
	}
	
	private void asyncExecute()
	{  
		SLanguage language = SLanguage.getInstance();
		showProgressDialog(language.getLocalizedString("loading"));
		
		SHttpUtils.requestWithPath(getContext(), SRequest.POST, "login", params, new SRequestListenner()
		{
			
			@Override
			public void onSuccess(String response)
			{
				dismissProgressDialog();
				
				// Kept in a field because dialog buttons and requestActivate read it after this
				// callback returns.
				loginVerify = new SLoginVerify(response);
				
				if (loginVerify.success)
				{
					SLoginVerify.SLoginActivate activate = loginVerify.activate;
					
					// 需要激活码提示
					if ((activate != null) && (activate.STATUS_ENABLED == activate.status))
					{
						// The listener's success is held back until the activation code is
						// accepted or the prompt is cancelled.
						showActivate(activate);
					}
					else
					{
						loginVerifyListener.onLoginVerifySuccess(loginVerify);
					}
				}
				else
				{
					switch (loginVerify.code)
					{
						case SLoginVerify.LOGIN_TOKEN_TIME_OUT:
							{
								loginVerifyListener.onLoginVerifyFailure(new SError(SLoginVerify.LOGIN_TOKEN_TIME_OUT, "登录token超时"));
								break;
							}
						case SLoginVerify.LOGIN_PLATFORM_PROTECT:
							{
								// The dialog appears when the key is not yet stored or when
								// showMessageBox is true. Otherwise cancelAction is applied
								// silently, just as if cancel had been pressed. For example, on a
								// later login with popout_type 0 and cancel_act 1, the listener
								// gets a failure and no dialog is shown.
								SharedPreferences settings = getContext().getSharedPreferences(SPPP_SP_NAME, Context.MODE_PRIVATE);
								// 首次提示或需要弹框时显示对话框
                                if (!(settings.getBoolean(SPPP_KEY, false) && !loginVerify.platformProtect.showMessageBox))
								{
									showDialog(loginVerify.code, loginVerify.title, loginVerify.message);

									SharedPreferences.Editor editor = settings.edit();
									editor.putBoolean(SPPP_KEY, true);
									editor.commit();
								}
								else if (loginVerify.platformProtect.cancelAction == 0)
								{
									loginVerifyListener.onLoginVerifySuccess(loginVerify);
								}
								else if (loginVerify.platformProtect.cancelAction == 1)
								{
									// This uses the token-timeout code with a localized message,
									// the same error as the dialog's cancel path.
									loginVerifyListener.onLoginVerifyFailure(new SError(SLoginVerify.LOGIN_TOKEN_TIME_OUT, SLanguage.getInstance().getLocalizedString("error_login_fail")));
								}
								else if (loginVerify.platformProtect.cancelAction == 2)
								{
									exitApp();
								}
								
								break;
							}
						default:
							// Every other code, including LOGIN_NEW_VERSION and LOGIN_LIMIT, goes
							// to showDialog, which picks the button text and the action from the
							// code.
							showDialog(loginVerify.code, loginVerify.title, loginVerify.message);
							break;
					}
				}
			}

			@Override
			public void onFailure(int errorCode, String message)
			{
				dismissProgressDialog();

				// The first network failure offers a retry. Once isRetried is set, the listener
				// receives the platform login failure instead.
				if (!isRetried)
				{
					showDialog(ERROR_REQUEST_FAILED, SLanguage.getInstance().getLocalizedString("hint"),
							message);
				}
				else
				{
					loginVerifyListener.onLoginVerifyFailure(SErrorPlatform.getLoginFailure());
				}
			}
		});
	}
	
	private void showActivate(final SLoginVerify.SLoginActivate activate)
	{
		final DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				switch (which)
				{
					case DialogInterface.BUTTON_NEGATIVE:
					{
						dialog.dismiss();
						
						// An empty url only closes the dialog. The listener is told of the cancel
						// either way.
						if (!activate.url.isEmpty())
						{
							SUtils.openURL(getContext(), activate.url);
						}
						
						loginVerifyListener.onActivateCanceled();
					}
					break;
					case DialogInterface.BUTTON_POSITIVE:
					{
						String cardNo = _activateCodeEditText.getText().toString();
						// With empty input, the toast is shown and the dialog stays open for
						// another try.
						if (null != cardNo && cardNo.length() > 0)
						{
							dialog.dismiss();
							
							requestActivate(cardNo);
						}
						else
						{
							SUtils.showToast(getContext(), "激活码输入不能为空");
						}
					}
					break;
				}
			}
		};
		
		// The field is created on first use. On later uses it must be removed from its old
		// dialog's layout, because a view can have only one parent.
		if (_activateCodeEditText == null)
		{
			_activateCodeEditText = new EditText(getContext());
			_activateCodeEditText.setMaxLines(1);
		}
		else if (_activateCodeEditText.getParent() != null)
		{
			// 再次显示时从上一个对话框中移除
			((ViewGroup) _activateCodeEditText.getParent()).removeView(_activateCodeEditText);
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		
		builder.setTitle(activate.title);
		builder.setMessage(activate.message);
		builder.setView(_activateCodeEditText);
		builder.setCancelable(false);
		builder.setPositiveButton(activate.confirmTitle == null ? SLanguage
				.getInstance().getLocalizedString("confirm") : activate.confirmTitle, buttonListener);
		builder.setNegativeButton(activate.cancelTitle == null ? SLanguage
				.getInstance().getLocalizedString("cancel") : activate.cancelTitle, buttonListener);
		// getButton returns the button only after the dialog is shown, so this override must come
		// after show().
		final AlertDialog dialog = builder.show();
		// 激活码为空时不关闭对话框：只有onClick中输入了激活码才会dismiss
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				buttonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
			}
		});
	}
	
	/**
	 * 显示自定义的提示对话框界面
	 */
	private void showDialog(final int code, final String title, final String message)
	{
		SLanguage language = SLanguage.getInstance();
		
		String positiveButton = language.getLocalizedString("confirm");
		
		// The button text follows the code. For example, 30002 gives "update_now", -1 gives
		// "retry", and any other code keeps "confirm".
		switch (code)
		{
			case ERROR_REQUEST_FAILED:
				{
					positiveButton = language.getLocalizedString("retry");
					break;
				}
			case SLoginVerify.LOGIN_NEW_VERSION:
				{
					positiveButton = language.getLocalizedString("update_now");
					break;
				}
			case SLoginVerify.LOGIN_LIMIT:
				{
					positiveButton = language.getLocalizedString("confirm");
					break;
				}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				
				switch (code)
				{
					case ERROR_REQUEST_FAILED:
						{
							// The flag is set before the new request, so a second network failure
							// skips this dialog.
							isRetried = true;
							
							asyncExecute();
							break;
						}
					case SLoginVerify.LOGIN_NEW_VERSION:
						{
							// When isUpdateBySelf is true, the SDK handles the update itself, by
							// opening a browser or downloading in-app. Otherwise the update info
							// is handed to the game through onGameUpdate.
							if (loginVerify.isUpdateBySelf)
							{
								if (loginVerify.openType == SLoginVerify.OPEN_TYPE_BROWSER)
								{
									SUtils.openURL(getContext(), loginVerify.appUpdateInfo.url);
								}
								else if (SLoginVerify.OPEN_TYPE_IN_APP == loginVerify.openType)
								{
									// SD卡目录
									String cardPath = Environment.getExternalStorageDirectory()
											+ "/" + "SDownload" + "/";
									// 创建目录
									File file = new File(cardPath);

									if (!file.exists())
									{
										file.mkdir();
									}

									// The target path is the external storage root, then
									// SDownload, then the app's short name followed by
									// _update.apk.
									String cardFile = cardPath + SDataCenter.getInstance().getAppInfo().shortName + "_update.apk";

									SAPKUpdateHelper.downloadAPK(getContext(), cardFile, loginVerify.appUpdateInfo);
								}
							}
							else
							{
								loginVerifyListener.onGameUpdate(loginVerify.appUpdateInfo);
							}
							break;
						}
					case SLoginVerify.LOGIN_LIMIT:
						{
							// The game is told of the limit before the activity is finished and
							// the process ends.
							loginVerifyListener.onLoginVerifyFailure(new SError(SLoginVerify.LOGIN_LIMIT, message));
							
							exitApp();
							break;
						}
					case SLoginVerify.LOGIN_PLATFORM_PROTECT:
						{
							// The failure is reported first, and then the protect download URL is
							// opened.
							loginVerifyListener.onLoginVerifyFailure(SErrorPlatform.getLoginFailure());
							SUtils.openURL(getContext(), loginVerify.platformProtect.downloadURL);
							break;
						}
					default:
						break;
				}
			}
		});
		
		// A cancel button is added only for an optional update, and choosing it carries on with a
		// successful login. A forced update has only the update button, and the dialog cannot be
		// cancelled.
		if (SLoginVerify.LOGIN_NEW_VERSION == code && !loginVerify.appUpdateInfo.isForce)
		{
			// 检测到新版本，可选择
			builder.setNegativeButton(language.getLocalizedString("cancel"), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					loginVerifyListener.onLoginVerifySuccess(loginVerify);
				}
			});
		}
		else if (SLoginVerify.LOGIN_PLATFORM_PROTECT == code)
		{
			// 平台保护
			builder.setNegativeButton(language.getLocalizedString("cancel"),
					new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							
							// This is the same mapping as the silent path in onSuccess. Values
							// other than 0, 1 and 2 only close the dialog, and the listener is not
							// called.
							switch (loginVerify.platformProtect.cancelAction)
							{
								case 0:
								{
									loginVerifyListener.onLoginVerifySuccess(loginVerify);
									break;
								}
								case 1:
								{
									loginVerifyListener.onLoginVerifyFailure(new SError(SLoginVerify.LOGIN_TOKEN_TIME_OUT, SLanguage.getInstance().getLocalizedString("error_login_fail")));
									break;
								}
								case 2:
								{
								    // 退出, 关闭当前游戏
                                    exitApp();
									break;
								}
							}
						}
					});
		}
		
		builder.show();
	}
	
	private void requestActivate(String cardNo)
	{
		SLanguage language = SLanguage.getInstance();
		showProgressDialog(language.getLocalizedString("loading"));
		
		Map<String, String> data = new HashMap<String, String>();
		data.put("cardno", cardNo);
		// loginVerify.user comes from the successful login reply that led to showActivate.
		data.put("puid", loginVerify.user.platformUserId);
		
		SHttpUtils.requestWithPath(getContext(), SRequest.POST, "activate", data,
				new SRequestListenner()
				{
					
					@Override
					public void onSuccess(String response)
					{
						dismissProgressDialog();
						
						// The base entity is enough here, because only success and message are
						// read.
						SHttpEntityBase entity = new SHttpEntityBase(response);
						
						if (entity.success)
						{
							loginVerifyListener.onLoginVerifySuccess(loginVerify);
						}
						else
						{
							SUtils.showToast(getContext(), entity.message);
							// The same prompt is shown again, and the reused field still holds the
							// code that was typed.
							showActivate(loginVerify.activate);
						}
					}
					
					@Override
					public void onFailure(int errorCode, String message)
					{
						dismissProgressDialog();
						SUtils.showToast(getContext(), message);
						showActivate(loginVerify.activate);
					}
				});
	}

    /**
     * 结束程序
     */
	private void exitApp()
    {
        // The current activity is finished, and System.exit(0) then ends the whole process.
        Activity activity = (Activity) getContext();
        if (activity != null)
        {
            activity.finish();
        }

        // 关闭游戏
        System.exit(0);
    }
}
