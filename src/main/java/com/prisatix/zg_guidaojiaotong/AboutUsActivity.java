/*
 * Shows the company contact details that the launching Intent passes as a serialized AboutUsInfo
 * under "aboutUs". Each field is shown as given, or as a placeholder text when it is null or
 * empty. The telephone and mobile entries, when present, open the dialer with the number filled in
 * when tapped. The return button finishes the activity.
 */
package com.prisatix.zg_guidaojiaotong;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.garraren.eneity.AboutUsInfo;

public class AboutUsActivity extends Activity {

	private Button returnBtn;
	private TextView nameTXT;
	private TextView telTXT;
	private TextView mobileTXT;
	private TextView faxTXT;
	private TextView emailTXT;
	private TextView addressTXT;
	private TextView appdesTXT;
	/**
	 * The default instance is replaced in onCreate by the Intent extra, so the extra must be
	 * present; with no extra the field becomes null and the first getter call throws.
	 */
	AboutUsInfo aboutUsInfo = new AboutUsInfo();
	Intent intent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_us);

		aboutUsInfo = (AboutUsInfo) getIntent().getSerializableExtra("aboutUs");

		returnBtn = (Button) findViewById(R.id.returnBtn);
		returnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AboutUsActivity.this.finish();
			}
		});

		nameTXT = (TextView) findViewById(R.id.nameTXT);
		telTXT = (TextView) findViewById(R.id.telTXT);
		mobileTXT = (TextView) findViewById(R.id.mobileTXT);
		faxTXT = (TextView) findViewById(R.id.faxTXT);
		emailTXT = (TextView) findViewById(R.id.emailTXT);
		addressTXT = (TextView) findViewById(R.id.addressTXT);
		appdesTXT = (TextView) findViewById(R.id.appdesTXT);

		// The same test is repeated for each field: null or "" shows "暂无" instead of the value.
		if (aboutUsInfo.getContactName() != null
				&& !"".equals(aboutUsInfo.getContactName())) {
			nameTXT.setText(aboutUsInfo.getContactName());
		} else {
			nameTXT.setText("暂无");
		}

		if (aboutUsInfo.getContactTel() != null
				&& !"".equals(aboutUsInfo.getContactTel())) {
			telTXT.setText(aboutUsInfo.getContactTel());

			// The listener is attached only when a number exists, so a placeholder entry does
			// nothing when tapped.
			telTXT.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// ACTION_DIAL only opens the dialer with the number filled in, and the user
					// still has to place the call.
					intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + aboutUsInfo.getContactTel()));
					startActivity(intent);
				}
			});
		} else {
			telTXT.setText("暂无");
		}

		if (aboutUsInfo.getContactMobile() != null
				&& !"".equals(aboutUsInfo.getContactMobile())) {
			mobileTXT.setText(aboutUsInfo.getContactMobile());

			mobileTXT.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + aboutUsInfo.getContactMobile()));
					startActivity(intent);
				}
			});
		} else {
			mobileTXT.setText("暂无");
		}

		if (aboutUsInfo.getContactFax() != null
				&& !"".equals(aboutUsInfo.getContactFax())) {
			faxTXT.setText(aboutUsInfo.getContactFax());
		} else {
			faxTXT.setText("暂无");
		}

		if (aboutUsInfo.getContactEmail() != null
				&& !"".equals(aboutUsInfo.getContactEmail())) {
			emailTXT.setText(aboutUsInfo.getContactEmail());
		} else {
			emailTXT.setText("暂无");
		}

		if (aboutUsInfo.getContactAddress() != null
				&& !"".equals(aboutUsInfo.getContactAddress())) {
			addressTXT.setText(aboutUsInfo.getContactAddress());
		} else {
			addressTXT.setText("暂无");
		}

		if (aboutUsInfo.getAppDes() != null
				&& !"".equals(aboutUsInfo.getAppDes())) {
			appdesTXT.setText(aboutUsInfo.getAppDes());
		} else {
			appdesTXT.setText("暂无");
		}
	}

}
