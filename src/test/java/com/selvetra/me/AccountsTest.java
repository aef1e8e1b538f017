/*
 * Drives sign-up, log-in, password reset, phone verification, social sign-in and sign-out under
 * Robolectric through UserProcess and its tagged fragments, UpdatePhone, SocialActivity and Intro,
 * then checks the shared preferences and the server's records read back through ApiServer. Every
 * click and keystroke goes through the helpers at the end, which poll Flow until the fragment with
 * the given tag is resumed and the view exists, so no step touches a screen that is not shown yet.
 * Flow.followTo starts the activity the app asked for, so each chain of screens is walked one
 * intent at a time. Some tests create server accounts directly with post, and two point a static
 * URL in gmc at a list the server cannot give, restoring it in finally.
 */
package com.selvetra.me;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import fragments.Drawer_Menu_intro;
import gcmPush.MainGCM;
import methods.gmc;
import stub.api.ApiServer;
import syteTec.DBdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Test
    public void signUpStoresUserAndGoesToPhoneVerification() throws Exception {
        // choice() starts UserProcess and returns only once the UserLoginChoice fragment shows its
        // log-in button.
        UserProcess up = choice();
        click(up, "UserLoginChoice", R.id.btn_signup);
        type(up, "SignUp", R.id.edt_nick, "سارة");
        type(up, "SignUp", R.id.edt_email, "sara@example.com");
        type(up, "SignUp", R.id.edt_password, "secret1");
        click(up, "SignUp", R.id.btn_signup);
        // Sign-up must lead straight to UpdatePhone; followTo fails after Flow's 20 second limit
        // if no such start is asked for.
        UpdatePhone phone = Flow.followTo(UpdatePhone.class);
        // The e-mail sign-up path passes 119 as the sender extra, while the phone tile in a later
        // test passes 117.
        assertEquals(119, phone.getIntent().getIntExtra("sender", 0));
        // ApiServer.user gives the stored record as JSON, so the user id kept on the device must
        // be the id the server assigned.
        JSONObject user = new JSONObject(ApiServer.user("sara@example.com"));
        assertEquals(user.getInt("id"), Flow.prefs().getInt(gmc.sp_userID, -1));
        assertEquals("sara@example.com", Flow.prefs().getString(gmc.sp_email, null));
        assertEquals("سارة", Flow.prefs().getString(gmc.sp_nickname, null));
        // No stored preference value may equal the password.
        assertFalse(Flow.prefs().getAll().containsValue("secret1"));
        assertTrue(up.isFinishing());
    }

    @Test
    public void signUpRefusesEmptyOrMalformedFieldsAndTakenEmail() {
        UserProcess up = choice();
        click(up, "UserLoginChoice", R.id.btn_signup);
        type(up, "SignUp", R.id.edt_password, "secret1");
        // The e-mail is still empty on this click; the following steps carry on in the same SignUp
        // fragment.
        click(up, "SignUp", R.id.btn_signup);
        type(up, "SignUp", R.id.edt_email, "sara@");
        click(up, "SignUp", R.id.btn_signup);
        // A malformed e-mail is refused on the device, so the toast is already the latest one
        // after click's 100 ms settle.
        assertEquals(up.getString(R.string.invalidemail), ShadowToast.getTextOfLatestToast());
        type(up, "SignUp", R.id.edt_email, "new@example.com");
        type(up, "SignUp", R.id.edt_password, "123");
        click(up, "SignUp", R.id.btn_signup);
        assertEquals(up.getString(R.string.invalidpass), ShadowToast.getTextOfLatestToast());
        // The short password was refused before any request, so the server holds no record for
        // that e-mail.
        assertNull(ApiServer.user("new@example.com"));
        type(up, "SignUp", R.id.edt_email, "demo@example.com");
        type(up, "SignUp", R.id.edt_password, "secret1");
        click(up, "SignUp", R.id.btn_signup);
        // The seed account already owns this e-mail, so the refusal arrives with the server's
        // reply and has to be waited for.
        Flow.waitForToast(up.getString(R.string.error_signup));
        // getNextStartedActivity returning null shows that no screen was asked for after the
        // refusal.
        assertNull(shadowOf(Flow.app()).getNextStartedActivity());
    }

    @Test
    public void logInWithRightPasswordReachesIntroAndWrongOneStays() {
        UserProcess up = choice();
        click(up, "UserLoginChoice", R.id.btn_login);
        type(up, "Login", R.id.edt_email, "demo@example.com");
        type(up, "Login", R.id.edt_password, "wrong12");
        click(up, "Login", R.id.btn_login);
        // The wrong password is refused by the server, so the toast comes only after its reply.
        Flow.waitForToast(up.getString(R.string.error_login));
        // The progress panel must be hidden again after the failure, leaving the form usable for
        // the second try.
        assertEquals(View.GONE, view(up, "Login", R.id.llv_pbload).getVisibility());
        assertNull(shadowOf(Flow.app()).getNextStartedActivity());
        // Only the password changes; the e-mail typed before stays in the same Login fragment.
        type(up, "Login", R.id.edt_password, "demo123");
        click(up, "Login", R.id.btn_login);
        Flow.followTo(Intro.class);
        // These values are the seed user's: id 1 and operator 1.
        assertEquals(1, Flow.prefs().getInt(gmc.sp_userID, -1));
        assertEquals("تجربة", Flow.prefs().getString(gmc.sp_nickname, null));
        assertEquals(1, Flow.prefs().getInt(gmc.sp_opID, -1));
        assertFalse(Flow.prefs().getAll().containsValue("demo123"));
    }

    @Test
    public void forgottenPasswordChecksTheCodeAndTheNewPasswordLogsIn() throws Exception {
        // Registers the account on the server directly, with the e-mail form-encoded so that its
        // at sign travels as %40.
        post(gmc.URL_SignUp, "name=reset&email=reset%40example.com&password=old1234&phone=0");
        UserProcess up = choice();
        click(up, "UserLoginChoice", R.id.btn_login);
        click(up, "Login", R.id.txt_forgotPass);
        type(up, "ForgotPassword", R.id.edt_email, "reset@example.com");
        click(up, "ForgotPassword", R.id.btn_submit);
        // The anonymous check reads the activity through this final copy.
        final UserProcess a = up;
        Flow.waitFor("code panel", new Flow.Check() {
            public boolean ok() {
                return view(a, "ForgotPassword", R.id.llv_code).getVisibility() == View.VISIBLE;
            }
        });
        // The reset code is taken from the last message the server sent to that address by keeping
        // only its digits.
        String code = ApiServer.lastMessage("reset@example.com").replaceAll("[^0-9]", "");
        type(up, "ForgotPassword", R.id.edt_code, "0000");
        click(up, "ForgotPassword", R.id.btn_cont);
        // A wrong code is rejected on the device right away, so the latest toast can be read
        // without waiting.
        assertEquals(up.getString(R.string.wrongCode), ShadowToast.getTextOfLatestToast());
        type(up, "ForgotPassword", R.id.edt_code, code);
        click(up, "ForgotPassword", R.id.btn_cont);
        type(up, "ResetPassword", R.id.edt_pass, "new1234");
        click(up, "ResetPassword", R.id.llv_submit);
        // The success toast comes with the server's reply; after it the Login fragment is shown
        // again, which the next steps rely on.
        Flow.waitForToast(up.getString(R.string.sendSuccessfully));
        type(up, "Login", R.id.edt_email, "reset@example.com");
        type(up, "Login", R.id.edt_password, "new1234");
        click(up, "Login", R.id.btn_login);
        // Logging in with the new password can only succeed if the server stored it.
        Flow.followTo(Intro.class);
        assertEquals("reset@example.com", Flow.prefs().getString(gmc.sp_email, null));
    }

    @Test
    public void turningThePhoneWhileAPasswordRequestIsPendingLetsTheResetGoOn() throws Exception {
        post(gmc.URL_SignUp, "name=turn&email=turn%40example.com&password=old1234&phone=0");
        final ActivityController<UserProcess> c = Robolectric.buildActivity(UserProcess.class).setup();
        click(c.get(), "UserLoginChoice", R.id.btn_login);
        click(c.get(), "Login", R.id.txt_forgotPass);
        type(c.get(), "ForgotPassword", R.id.edt_email, "turn@example.com");
        // performClick is used without a settle so that the reset request is still in flight when
        // the activity is rebuilt.
        view(c.get(), "ForgotPassword", R.id.btn_submit).performClick();
        // recreate destroys and rebuilds the activity; the fragments come back by tag, so the
        // helpers find them on c.get().
        c.recreate();
        // The second submit on the rebuilt activity must still bring up the code panel.
        click(c.get(), "ForgotPassword", R.id.btn_submit);
        Flow.waitFor("code panel", new Flow.Check() {
            public boolean ok() {
                return view(c.get(), "ForgotPassword", R.id.llv_code).getVisibility() == View.VISIBLE;
            }
        });
        String code = ApiServer.lastMessage("turn@example.com").replaceAll("[^0-9]", "");
        type(c.get(), "ForgotPassword", R.id.edt_code, code);
        click(c.get(), "ForgotPassword", R.id.btn_cont);
        type(c.get(), "ResetPassword", R.id.edt_pass, "new1234");
        // Same pattern for the new password: submit, rebuild at once, then submit again on the new
        // instance.
        view(c.get(), "ResetPassword", R.id.llv_submit).performClick();
        c.recreate();
        click(c.get(), "ResetPassword", R.id.llv_submit);
        // Reaching the Login fragment shows the reset finished on the rebuilt activity.
        await(c.get(), "Login", R.id.btn_login);
        // The server's record holds the new password, so the reset went through despite both
        // rebuilds.
        assertEquals("new1234", new JSONObject(ApiServer.user("turn@example.com")).getString("password"));
    }

    @Test
    public void phoneVerificationFillsTheSmsCodeInAndStoresTheNumber() throws Exception {
        // signedUp registers the account on the server and writes its e-mail and id into the
        // preferences, as a prior sign-up would.
        int id = signedUp("phone@example.com");
        final UpdatePhone up = Flow.start(UpdatePhone.class,
                new Intent(Flow.app(), UpdatePhone.class).putExtra("sender", 119));
        // The operator list has to be loaded, with exactly one entry, before the number can be
        // sent.
        Flow.waitFor("operator list", new Flow.Check() {
            public boolean ok() {
                Spinner ops = (Spinner) view(up, "SmsVerfication", R.id.spn_ops);
                return ops.getAdapter() != null && ops.getAdapter().getCount() == 1;
            }
        });
        type(up, "SmsVerfication", R.id.edt_phone, "07901112233");
        click(up, "SmsVerfication", R.id.btn_submit);
        // The number is sent only after the positive button of the confirmation dialog is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.waitFor("code panel", new Flow.Check() {
            public boolean ok() {
                return view(up, "SmsVerfication", R.id.llv_code).getVisibility() == View.VISIBLE;
            }
        });
        // The number typed as 07901112233 is addressed as 9647901112233: the leading 0 dropped and
        // 964 put in front, which the stored values below confirm.
        String sms = ApiServer.lastMessage("9647901112233");
        // The server's message arrives split into two parts with a concatenation header; the code
        // must be found in the joined text.
        Flow.smsFrom("1234", sms, " \u0634\u0643\u0631\u0627"); // a message of two parts
        // starts drains the queue of started intents, so Intro starts are kept here to be counted
        // again at the end.
        final List<Intent> intros = new ArrayList<>();
        Flow.waitFor("start of Intro", new Flow.Check() {
            public boolean ok() {
                // addAll returns true as soon as at least one Intro intent has been collected.
                return intros.addAll(Flow.starts(Intro.class));
            }
        });
        Flow.start(Intro.class, intros.get(0));
        // The SMS code field is filled with the digits of the server's message, without the user
        // typing them.
        assertEquals(sms.replaceAll("[^0-9]", ""),
                ((EditText) view(up, "SmsVerfication", R.id.edt_code)).getText().toString());
        assertEquals("9647901112233", Flow.prefs().getString(gmc.sp_phone, null));
        assertEquals(1, Flow.prefs().getInt(gmc.sp_opID, -1));
        JSONObject user = new JSONObject(ApiServer.user("phone@example.com"));
        assertEquals("9647901112233", user.getString("phone"));
        // The server record keeps its id, so the existing user was updated rather than a new one
        // made.
        assertEquals(id, user.getInt("id"));
        // Reopened with sender 117, the screen must show the sending panel and hide the code panel
        // left over from before.
        final UpdatePhone again = Flow.start(UpdatePhone.class,
                new Intent(Flow.app(), UpdatePhone.class).putExtra("sender", 117));
        assertEquals(View.VISIBLE, await(again, "SmsVerfication", R.id.llv_sending).getVisibility());
        assertEquals(View.GONE, view(again, "SmsVerfication", R.id.llv_code).getVisibility());
        Flow.waitFor("operator list again", new Flow.Check() {
            public boolean ok() {
                return ((Spinner) view(again, "SmsVerfication", R.id.spn_ops)).getAdapter() != null;
            }
        });
        // Across the whole test Intro was asked for exactly once, counting starts seen before and
        // after the reopening.
        assertEquals(1, intros.size() + Flow.starts(Intro.class).size());
    }

    @Test
    public void phoneTileSkipWithNoOperatorLoadedSaysSoAndWorksOnceTheListLoads() {
        String list = gmc.URL_AllOperators;
        // Points the operator list at an address the server cannot answer, so no operator ever
        // loads.
        gmc.URL_AllOperators = gmc.NourSite + "noSuchList";
        final UpdatePhone up;
        try {
            click(choice(), "UserLoginChoice", R.id.rlv_phone);
            up = Flow.followTo(UpdatePhone.class);
            assertEquals(117, up.getIntent().getIntExtra("sender", 0));
            // Lets the failing request finish before the skip is tried.
            Flow.settle(500);
            // Skipping with no operator loaded must show error_send and start nothing.
            click(up, "SmsVerfication", R.id.btn_skip);
            assertEquals(up.getString(R.string.error_send), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(Flow.app()).getNextStartedActivity());
        } finally {
            // Restored in finally so later steps and tests use the real list.
            gmc.URL_AllOperators = list;
        }
        // A skip with no operator loaded asks for the list again, which now loads from the
        // restored address.
        click(up, "SmsVerfication", R.id.btn_skip);
        Flow.waitFor("operator list", new Flow.Check() {
            public boolean ok() {
                return ((Spinner) view(up, "SmsVerfication", R.id.spn_ops)).getAdapter() != null;
            }
        });
        // With the list loaded, skip goes on to Intro, storing operator 1 and the phone as "0".
        click(up, "SmsVerfication", R.id.btn_skip);
        Flow.followTo(Intro.class);
        assertEquals(1, Flow.prefs().getInt(gmc.sp_opID, -1));
        assertEquals("0", Flow.prefs().getString(gmc.sp_phone, null));
    }

    @Test
    public void googleSignInSignsUpTheDeviceAccountAndGoesToPhoneVerification() throws Exception {
        // A device account of the Google type is what the Google tile signs up with.
        shadowOf(AccountManager.get(Flow.app())).addAccount(new Account("gmail.user@example.com", "com.google"));
        UserProcess up = choice();
        click(up, "UserLoginChoice", R.id.rlv_google);
        SocialActivity social = Flow.followTo(SocialActivity.class);
        // The Google tile passes 1 as the sender extra to SocialActivity.
        assertEquals(1, social.getIntent().getIntExtra("sender", 0));
        UpdatePhone phone = Flow.followTo(UpdatePhone.class);
        assertEquals(gmc.i_SocialSignUp, phone.getIntent().getIntExtra("sender", 0));
        JSONObject user = new JSONObject(ApiServer.user("gmail.user@example.com"));
        assertEquals(user.getInt("id"), Flow.prefs().getInt(gmc.sp_userID, -1));
        // Both the social screen and the choice screen finish after handing over to UpdatePhone.
        assertTrue(social.isFinishing() && up.isFinishing());
    }

    @Test
    public void facebookAndTwitterSignInOrCancelWithoutAnAccount() throws Exception {
        AccountManager am = AccountManager.get(Flow.app());
        UserProcess up = choice();
        // With no Twitter account on the device, SocialActivity finishes by itself and starts
        // nothing.
        click(up, "UserLoginChoice", R.id.rlv_twitter);
        SocialActivity social = Flow.followTo(SocialActivity.class);
        settleUntilFinished(social);
        assertNull(shadowOf(Flow.app()).getNextStartedActivity());

        shadowOf(am).addAccount(new Account("fb.user@example.com", "com.facebook.auth.login"));
        click(up, "UserLoginChoice", R.id.rlv_face);
        Flow.followTo(SocialActivity.class);
        Flow.followTo(UpdatePhone.class);
        assertNotNull(ApiServer.user("fb.user@example.com"));

        // addAccountExplicitly stores the account with an e-mail in its user data, which Twitter
        // sign-in uses as the user's e-mail.
        Account tw = new Account("tw_user", "com.twitter.android.auth.login");
        am.addAccountExplicitly(tw, null, null);
        am.setUserData(tw, "email", "tw.user@example.com");
        // A new choice screen is started here for the Twitter attempt.
        up = choice();
        click(up, "UserLoginChoice", R.id.rlv_twitter);
        Flow.followTo(SocialActivity.class);
        Flow.followTo(UpdatePhone.class);
        // The account name becomes the user's name on the server.
        assertEquals("tw_user", new JSONObject(ApiServer.user("tw.user@example.com")).getString("name"));
        assertEquals("tw.user@example.com", Flow.prefs().getString(gmc.sp_email, null));
    }

    @Test
    public void signOutWipesTheUserAndReturnsToSignUp() {
        // Granted before Intro starts, as the READ_PHONE_STATE permission.
        shadowOf(Flow.app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        Flow.signedIn();
        final Intro intro = Flow.start(Intro.class);
        // Waits until the loader is hidden and categories are cached in DBdata, so the sign-out
        // below has something to wipe.
        Flow.waitFor("cached home", new Flow.Check() {
            public boolean ok() {
                return intro.findViewById(R.id.rlv_loader).getVisibility() != View.VISIBLE
                        && !DBdata.getInstance(intro).return_all_Categories().isEmpty();
            }
        });
        Drawer_Menu_intro drawer = (Drawer_Menu_intro) intro.getSupportFragmentManager().findFragmentById(R.id.dr_layout);
        ListView menu = (ListView) ((android.view.ViewGroup) drawer.getView()).getChildAt(0);
        // The drawer's menu list is the fragment view's first child; item 5 is the sign-out entry
        // this test taps.
        shadowOf(menu).performItemClick(5);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.followTo(MainGCM.class);
        // Sign-out empties every preference and the cached categories.
        assertTrue(Flow.prefs().getAll().isEmpty());
        assertTrue(DBdata.getInstance(Flow.app()).return_all_Categories().isEmpty());
        assertTrue(intro.isFinishing());
        // From MainGCM the app goes on to Splash and from there to the sign-up screen.
        Flow.followTo(Splash.class);
        Flow.followTo(UserProcess.class);
    }

    // ---------------------------------------------------------------- helpers

    /** The sign-in choice screen, as the launcher leaves a new user on it. */
    private static UserProcess choice() {
        final UserProcess up = Flow.start(UserProcess.class);
        Flow.waitFor("sign-in choices", new Flow.Check() {
            public boolean ok() {
                // The log-in button existing means the UserLoginChoice fragment is resumed and
                // laid out.
                return view(up, "UserLoginChoice", R.id.btn_login) != null;
            }
        });
        return up;
    }

    /** A view of the fragment with that tag once the fragment is shown, or null. */
    private static View view(AppCompatActivity a, String tag, int id) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        // Gives null until the fragment is found, resumed and has a view, so polling callers never
        // reach into a detached or stale fragment.
        return f == null || !f.isResumed() || f.getView() == null ? null : f.getView().findViewById(id);
    }

    private static View await(final AppCompatActivity a, final String tag, final int id) {
        Flow.waitFor(tag + " view", new Flow.Check() {
            public boolean ok() {
                // Polls through Flow, failing the test after 20 seconds if the view never appears.
                return view(a, tag, id) != null;
            }
        });
        return view(a, tag, id);
    }

    private static void click(AppCompatActivity a, String tag, int id) {
        await(a, tag, id).performClick();
        // Running the main looper for 100 ms lets the click's posted work and fragment
        // transactions happen before the next step.
        Flow.settle(100);
    }

    private static void type(AppCompatActivity a, String tag, int id, String text) {
        ((EditText) await(a, tag, id)).setText(text);
    }

    private static void settleUntilFinished(final Activity a) {
        Flow.waitFor("finish", new Flow.Check() {
            public boolean ok() {
                return a.isFinishing();
            }
        });
    }

    /** A user who signed up earlier on the server, signed in on this device. */
    private static int signedUp(String email) throws Exception {
        // Creates the account on the server; the e-mail is URL-encoded because it goes into a form
        // body.
        JSONObject reply = new JSONObject(post(gmc.URL_SignUp, "name=u&password=pass123&phone=0&email="
                + URLEncoder.encode(email, "UTF-8")));
        // The new id is read from the reply's success object under UserID.
        int id = reply.getJSONObject("success").getInt("UserID");
        // commit writes synchronously, so the values are visible to the activity started next.
        Flow.prefs().edit().putString(gmc.sp_email, email).putInt(gmc.sp_userID, id).commit();
        return id;
    }

    private static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput makes HttpURLConnection send the form as a POST body.
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(form.getBytes(StandardCharsets.UTF_8));
        out.close();
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies the reply in 4096-byte chunks until read returns 0 or -1, then decodes it as
        // UTF-8.
        for (int n; (n = c.getInputStream().read(buf)) > 0; ) in.write(buf, 0, n);
        return in.toString("UTF-8");
    }
}
