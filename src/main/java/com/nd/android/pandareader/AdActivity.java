/*
 * Shows a promotional screen with fixed offer text and button labels, plus an image read from a
 * fixed storage path when that file exists.
 */
package com.nd.android.pandareader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.wscc.R;

import java.io.File;

public class AdActivity  extends Activity implements View.OnClickListener{
	
	private String adImagePath ="/sdcard/ad.jpg";//广告图片路径

	private ImageView adImage;
	private Button refuseButton, confirmButton;
	private TextView adText;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		refuseButton = (Button) findViewById(R.id.btn_refuse);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		adImage = (ImageView) findViewById(R.id.iv_ad);
		adText = (TextView) findViewById(R.id.tv_adWord);
		
		refuseButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		
		adText.setText("圣诞狂欢，未示例看护p猫看护ping5星，您将获得200礼券赠猫看护ping5星，您将获得200礼券赠ing5星，您将获得200礼券赠送!");

		refuseButton.setText("残忍拒绝");
		confirmButton.setText("赠5星(+300礼券)");

		// When no file exists at adImagePath nothing is decoded, and the image view keeps its
		// layout default.
		if(new File(adImagePath).exists()){
			BitmapFactory.Options options = new BitmapFactory.Options(); 
			options.inJustDecodeBounds = true;
			
			Bitmap bm = BitmapFactory.decodeFile(adImagePath);
			adImage.setImageBitmap(bm);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the refuse button has a case here; it closes the screen.
		switch(v.getId()){
		case R.id.btn_refuse:
			finish();
			break;
		}

	}

}
