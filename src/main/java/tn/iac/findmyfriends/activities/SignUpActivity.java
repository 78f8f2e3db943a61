/*
 * Collects email, name, country, password and gender for registration, checks each one locally and
 * sends request code 3 through NetCheck only when all of them pass. The country field suggests
 * entries from the list Countries returns, but any text of three or more characters is accepted.
 * Values are copied into public static fields on each register tap, before validation, so they
 * hold what was last typed even when a submit is rejected.
 */
package tn.iac.findmyfriends.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import tn.iac.findmyfriends.R;
import tn.iac.findmyfriends.connection.NetCheck;
import tn.iac.findmyfriends.countries.Countries;

public class SignUpActivity extends Activity
{
	/**
	 * Loaded once when the class is initialized and shared by every instance of this screen.
	 */
	private static String[] COUNTRIES = Countries.getCountries();
	private TextView linkLogin;
	private EditText password;
	private EditText email;
	private EditText userName;
	private RadioButton radioMale;
	private RadioButton radioFemale;
	private Button register;
	private AutoCompleteTextView country;
	public static String USER_NAME_VAL;
	public static String USER_EMAIL_VAL;
	public static String USER_PASSWORD_VAL;
	/**
	 * Taken from the checked radio button's label; when neither is checked it keeps the value from
	 * an earlier tap.
	 */
	public static String USER_GENDER_VAL;
	public static String USER_COUNTRY_VAL;
	private OnClickListener listenerLinkLogin;
	private OnClickListener listenerRegister;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up_screen);
		initComponents();
	}

	private void initComponents()
	{
		country = (AutoCompleteTextView) findViewById(R.id.etUserCountry);
		// The dropdown only offers suggestions; it does not limit what can be typed.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, COUNTRIES);
		country.setAdapter(adapter);
		linkLogin = (TextView) findViewById(R.id.link_to_login);
		email = (EditText) findViewById(R.id.etEmail);
		userName = (EditText) findViewById(R.id.etUserName);
		password = (EditText) findViewById(R.id.etPass);
		radioMale = (RadioButton) findViewById(R.id.radioMale);
		radioFemale = (RadioButton) findViewById(R.id.radioFemale);
		register = (Button) findViewById(R.id.btnSingUp);
		initListeners();
		linkLogin.setOnClickListener(listenerLinkLogin);
		register.setOnClickListener(listenerRegister);
	}

	private void initListeners()
	{
		listenerLinkLogin = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getApplicationContext(), SignInActivity.class);
				startActivity(intent);
				finish();
			}
		};
		listenerRegister = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clears errors from the last attempt, including the gender error shown on the
				// female button.
				email.setError(null);
				password.setError(null);
				userName.setError(null);
				country.setError(null);
				radioFemale.setError(null);
				USER_EMAIL_VAL = email.getText().toString().trim();
				USER_PASSWORD_VAL = password.getText().toString().trim();
				USER_NAME_VAL = userName.getText().toString().trim();
				USER_COUNTRY_VAL = country.getText().toString().trim();
				if (radioMale.isChecked())
				{
					// The button's visible label becomes the gender value, so changing that text
					// changes what is stored.
					USER_GENDER_VAL = radioMale.getText().toString().trim();
				}
				else if (radioFemale.isChecked())
				{
					USER_GENDER_VAL = radioFemale.getText().toString().trim();
				}
				else
				{
					// The gender error is attached to the female button, the view chosen to show
					// it.
					radioFemale.setError("Select a gender!");
				}
				// Only the first invalid field in this chain gets an error. Email is checked
				// first, then name, country and password; with no gender nothing is sent.
				if (!isValidEmail(USER_EMAIL_VAL))
				{
					email.setError(getResources().getString(R.string.error_email));
				}
				else if (!isValidUserName(USER_NAME_VAL))
				{
					userName.setError("At least 3 characters.");
				}
				else if (!isValidCountry(USER_COUNTRY_VAL))
				{
					country.setError("At least 3 characters.");
				}
				else if (!isValidPassword(USER_PASSWORD_VAL))
				{
					password.setError(getResources().getString(R.string.error_password));
				}
				else if (!radioMale.isChecked() && !radioFemale.isChecked())
				{
					// No gender: its error is already shown on the female button.
				}
				else
				{
					// Request code 3 is registration; the sign-in screen uses 1 and 4.
					NetAsync(3);
				}
			}
		};
	}

	public static final boolean isValidEmail(CharSequence target)
	{
		// Same rule as on the sign-in screen: null or empty fails first, then the full text must
		// match the email pattern.
		if (TextUtils.isEmpty(target) || !Patterns.EMAIL_ADDRESS.matcher(target).matches())
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	public static final boolean isValidPassword(CharSequence target)
	{
		// Eight or more characters after trimming; the content itself is not checked.
		return target.length() >= 8;
	}

	public static final boolean isValidUserName(CharSequence target)
	{
		// Length must exceed 2, so "Al" fails and "Ali" passes.
		if (target.length() > 2)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public static final boolean isValidCountry(CharSequence target)
	{
		// Same length-only rule as names, so "USA" passes even if it is not in the suggestion
		// list.
		if (target.length() > 2)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public void NetAsync(int number_request)
	{
		// Each tap that passes validation starts a new NetCheck with this activity and the code.
		new NetCheck(this, number_request).execute();
	}
}
