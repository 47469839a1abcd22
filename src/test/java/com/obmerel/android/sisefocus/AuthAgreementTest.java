package com.obmerel.android.sisefocus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthAgreementTest {

	@Test
	public void launcherShowsConsentButton() {
		AuthAgreement a = Robolectric.buildActivity(AuthAgreement.class).setup().get();
		Button yes = (Button) a.findViewById(R.id.btn_yes);
		assertNotNull(yes);
		assertEquals("동의하고 시작하기", yes.getText().toString());
	}
}
