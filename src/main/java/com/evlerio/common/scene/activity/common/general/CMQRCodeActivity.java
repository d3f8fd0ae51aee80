/*
 * Shows a QR code image built from a string passed in the launching intent, with an optional title
 * and prompt text beside it. createContent inflates the layout, findViews binds the image and
 * prompt views, and initData fills them from the intent extras. initData writes into those views,
 * so findViews must have run first.
 */
package com.evlerio.common.scene.activity.common.general;

import android.graphics.Bitmap;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlerio.common.R;
import com.evlerio.common.scene.activity.common.base.CMStepActivity;
import com.evlerio.common.scene.helper.common.CMQRCodeManager;

public class CMQRCodeActivity extends CMStepActivity
{
	public static final String TAG = "CMQRCodeActivity";

	/**
	 * Intent extra keys. Each extra is optional, and a missing one leaves the matching title or
	 * view as the layout defines it.
	 */
	public static final String EX_TITLE = "title";
	public static final String EX_QRCODE = "qrcode";
	public static final String EX_PROMPT = "prompt";
	
	private ImageView qrcodeImageView;
	private TextView promptTextView;


	@Override
	protected void setListener()
	{

	}

	@Override
	protected void createContent()
	{
		setContentView(R.layout.activity_cm_qrcode);
	}

	@Override
	protected void findViews()
	{
		qrcodeImageView = (ImageView) findViewById(R.id.img_qrcode);
		promptTextView = (TextView) findViewById(R.id.txt_qrcode_prompt);
	}

	@Override
	protected void initData()
	{
		String title = getIntent().getStringExtra(EX_TITLE);
		String qrcode = getIntent().getStringExtra(EX_QRCODE);
		String prompt = getIntent().getStringExtra(EX_PROMPT);
		
		if(title != null)
		{
			setTitle(title);
		}
		
		if(qrcode != null)
		{
			// The bitmap is generated from the raw extra string. When there is no qrcode extra,
			// the image view is never set.
			Bitmap bitmap = CMQRCodeManager.createImage(qrcode);
			qrcodeImageView.setImageBitmap(bitmap);
		}
		
		if(prompt != null)
		{
			promptTextView.setText(prompt);
		}
	}
	
	@Override
	public void loadData()
	{

	}

	@Override
	public void free()
	{

	}
	
	@Override
	protected boolean onHandleMessage(Message msg)
	{
		return super.onHandleMessage(msg);
	}
}
