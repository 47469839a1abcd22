/*
 * Walks the consent screens. AuthAgreement stores KEY_AUTH_AGREEMENT and opens PhoneNumberAgree,
 * which goes on to IntroA only once its checkbox is ticked. Once consent is stored, each screen
 * forwards at once on the next start. A Build.TAGS value containing test-keys, which
 * RootingUtil.isDeviceRooted treats as rooted, makes AuthAgreement show a refusal dialog and
 * ignore its yes button.
 */
package com.obmerel.android.sisefocus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Build;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class AuthAgreementTest extends AppTestCase {

	@Test
	public void consentLeadsThroughPhoneNumberAgreementToIntro() {
		AuthAgreement auth = Robolectric.buildActivity(AuthAgreement.class).setup().get();
		auth.findViewById(R.id.btn_yes).performClick();
		assertEquals(PhoneNumberAgree.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("KEY_AUTH_AGREEMENT", false));

		PhoneNumberAgree agree = Robolectric.buildActivity(PhoneNumberAgree.class).setup().get();
		agree.findViewById(R.id.btn_agree).performClick();
		// Agreeing without the checkbox is refused with a toast, and nothing is started.
		assertEquals("개인정보 수집에 동의하셔야 됩니다.", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());

		agree.findViewById(R.id.btn_checkbox_agree).performClick();
		agree.findViewById(R.id.btn_agree).performClick();
		assertEquals(IntroA.class.getName(), nextStarted().getComponent().getClassName());

		// both consents are kept, so the next start goes straight on to IntroA
		Robolectric.buildActivity(AuthAgreement.class).setup();
		assertEquals(PhoneNumberAgree.class.getName(), nextStarted().getComponent().getClassName());
		Robolectric.buildActivity(PhoneNumberAgree.class).setup();
		assertEquals(IntroA.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void rootedDeviceIsRefused() {
		// Build.TAGS is a static final field, so it is replaced by reflection. A test-keys entry
		// in it is enough for isDeviceRooted.
		ReflectionHelpers.setStaticField(Build.class, "TAGS", "release-keys,test-keys");
		try {
			AuthAgreement auth = Robolectric.buildActivity(AuthAgreement.class).setup().get();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("루팅된 단말기에서는 앱이 실행되지 않습니다.", shadowOf(dialog).getMessage().toString());
			auth.findViewById(R.id.btn_yes).performClick();
			assertNull(nextStarted());
		} finally {
			// Restores the tags value, since static fields outlive the test and later tests would
			// otherwise see a rooted device.
			ReflectionHelpers.setStaticField(Build.class, "TAGS", "robolectric");
		}
	}
}
