package tn.iac.findmyfriends.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import tn.iac.findmyfriends.R;
import tn.iac.findmyfriends.connection.NetCheck;

/**
 * A fragment class representing the Edit profile dialog window.
 * 
 */

public class EditUserDialog extends DialogFragment {
	private EditText edit_username;
	private AutoCompleteTextView edit_country;
	private RadioButton radioMale, radioFemale;
	private Button submit;
	private String unameOld,countryOld,genderOld;
	public static String EMAIL;
	public static String USER_NAME;
	public static String COUNTRY;
	public static String GENDER;

	/**
	 * Empty constructor, with which the framework restores the dialog from its arguments.
	 */
	public EditUserDialog() {
	}

	/**
	 * Class constructor
	 * 
	 * @param email
	 * @param uname
	 * @param country
	 * @param gender
	 */
	public EditUserDialog(String email, String uname, String country,
			String gender) {
		// EMAIL is static and shared across instances; the old values stay per instance, in the
		// arguments, and are used only to prefill the form.
		EMAIL = email;
		Bundle args = new Bundle();
		args.putString("email", email);
		args.putString("uname", uname);
		args.putString("country", country);
		args.putString("gender", gender);
		setArguments(args);
	}

	/**
	 * Create the dialog.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		EMAIL = getArguments().getString("email");
		unameOld = getArguments().getString("uname");
		countryOld = getArguments().getString("country");
		genderOld = getArguments().getString("gender");

		// Import the XML layout file to be shown on the screen.
		View view = inflater.inflate(R.layout.custom_edit_profile, container);
		edit_username = (EditText) view.findViewById(R.id.username_edit_profile);
		edit_country = (AutoCompleteTextView) view.findViewById(R.id.country_edit_profile);
		radioMale = (RadioButton) view.findViewById(R.id.radioMale_edit_profile);
		radioFemale = (RadioButton) view.findViewById(R.id.radioFemale_edit_profile);
		submit = (Button) view.findViewById(R.id.btnEdit);

		// Fill in the edit texts.
		edit_username.setText(unameOld);
		edit_country.setText(countryOld);
		// genderOld must not be null. Any value other than "Male" (ignoring case), even an empty
		// one, checks Female.
		if(genderOld.equalsIgnoreCase("Male")){
			radioMale.setChecked(true);
		}else{
			radioFemale.setChecked(true);
		}
		// Set a listener to the submit button.
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				USER_NAME = edit_username.getText().toString().trim();
				COUNTRY = edit_country.getText().toString().trim();
				// Reset on each click so that, with neither radio checked, the empty value fails
				// the check below.
				GENDER = "";
				if(radioMale.isChecked()) GENDER = "Male";
				if(radioFemale.isChecked()) GENDER = "Female";
				// Dismissed before validation, so invalid input closes the dialog without a
				// network check or any message.
				dismiss();
				// Name and country each need at least 2 characters after trimming; code 6 is then
				// passed to NetCheck.
				if (USER_NAME.length() >= 2 && COUNTRY.length() >= 2 && !GENDER.isEmpty()) {
					// Check for network connectivity.
					NetAsync(6);
				}
			}

		});

		getDialog().setTitle(getResources().getString(R.string.app_name));
		return view;
	}

	/**
	 * AsyncTask to check whether Internet connection is available or not.
	 * 
	 * @param i
	 */
	public void NetAsync(int i) {
		new NetCheck(getActivity(), i).execute();

	}

}
