/*
 * Lets the user choose between personal and company membership registration. Each choice opens its
 * registration screen and finishes this one, so going back from there does not return here; the
 * return button simply closes this screen.
 */
package com.prisatix.zg_guidaojiaotong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

//注册
public class RegisterActivity extends Activity implements OnClickListener{
	private Button returnBtn;
	private RelativeLayout registerProRel;//个人会员
	private RelativeLayout registerComRel;//企业会员
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		returnBtn=(Button) findViewById(R.id.returnBtn);
		registerProRel=(RelativeLayout) findViewById(R.id.registerProRel);
		registerComRel=(RelativeLayout) findViewById(R.id.registerComRel);
		
		returnBtn.setOnClickListener(this);
		registerProRel.setOnClickListener(this);
		registerComRel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.returnBtn:
				finish();
				break;
			case R.id.registerProRel:{//个人会员注册
				Intent intent=new Intent(RegisterActivity.this,RegPerMemActivity.class);
				startActivity(intent);
				// Finishing right after startActivity takes this chooser off the back stack, so
				// Back from the registration screen goes to the screen before it.
				finish();
			}
			break;
			case R.id.registerComRel:{//企业会员注册
				Intent intent=new Intent(RegisterActivity.this,RegCompanyActivity.class);
				startActivity(intent);
				finish();
			}
			break;
			default:
				break;
		}
	}

}
